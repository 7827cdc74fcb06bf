// Stand-in for the zxing Android client's camera (com.google.zxing.camera.CameraManager), which no
// registry serves. The camera is a device, so this one takes its preview frame from the image file
// named by the system property "zxing.frame" (a PNG/JPG path); with no property or no readable file
// there is no frame.
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager
{
	private static CameraManager cameraManager;

	private Bitmap frame;

	public static void init(Context context)
	{
		if (cameraManager == null)
			cameraManager = new CameraManager();
	}

	public static CameraManager get()
	{
		return cameraManager;
	}

	/**
	 * Holder ignored, never throws; the zxing client opens the camera here and previews into the
	 * holder.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException
	{
		String path = System.getProperty("zxing.frame");
		frame = path == null ? null : BitmapFactory.decodeFile(path);
	}

	public void closeDriver()
	{
		frame = null;
	}

	/** The current preview frame, or null when there is none. */
	public Bitmap getFrame()
	{
		return frame;
	}
}
