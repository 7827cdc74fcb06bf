// Stand-in for the zxing Android client's decode handler (com.google.zxing.decoding.CaptureActivityHandler),
// which no registry serves: it decodes the stand-in camera's frame with zxing core on a background
// thread and hands a result to ZxingCaptureActivity.handleDecode on the main thread. No frame or no
// code found: nothing is handed on.
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.sellario.cloud.activity.ZxingCaptureActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler
{
	private static final int DECODE_SUCCEEDED = 1;

	private final ZxingCaptureActivity activity;
	private final Bitmap frame;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private Thread decodeThread;
	private volatile boolean quit;

	public CaptureActivityHandler(ZxingCaptureActivity activity, Vector decodeFormats, String characterSet)
	{
		super(Looper.getMainLooper());
		this.activity = activity;
		this.frame = CameraManager.get().getFrame();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		if (decodeFormats != null && !decodeFormats.isEmpty())
			hints.put(DecodeHintType.POSSIBLE_FORMATS, new Vector<BarcodeFormat>(decodeFormats));
		if (characterSet != null)
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		if (frame != null)
		{
			// Decodes the one stored frame once; the zxing client keeps requesting preview frames
			// and decoding each until a code is found.
			decodeThread = new Thread(new Runnable() {
				@Override
				public void run()
				{
					decode();
				}
			}, "zxing-decode");
			decodeThread.start();
		}
	}

	private void decode()
	{
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try
		{
			Result result = new MultiFormatReader().decode(bitmap, hints);
			if (!quit)
				Message.obtain(this, DECODE_SUCCEEDED, result).sendToTarget();
		}
		catch (NotFoundException e)
		{
			// no code in this frame
		}
	}

	@Override
	public void handleMessage(Message message)
	{
		// Passes the whole frame; the zxing client passes a greyscale bitmap rendered from the
		// decoded preview area.
		if (message.what == DECODE_SUCCEEDED && !quit)
			activity.handleDecode((Result) message.obj, frame);
	}

	/** Stops decoding and waits for the decode thread to end; nothing is handed on afterwards. */
	public void quitSynchronously()
	{
		quit = true;
		if (decodeThread != null)
		{
			try
			{
				decodeThread.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		removeMessages(DECODE_SUCCEEDED);
	}
}
