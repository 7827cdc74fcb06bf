/*
 * Downloads one image over HTTP on a worker thread started by ResourceLoader.loadBitmap, decodes
 * it and delivers it through ResourceLoader.sendBitmap to the handler given at construction. When
 * useCache is set, the decoded bitmap is then written to bmpPath through
 * ResourceLoader.saveBitmap. The failure paths caught here deliver null, so the caller still gets
 * an answer.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class BitmapDownloadTask implements Runnable{
	final ResourceLoader owner;
	final String imageUrl;
	final int targetSpec;
	final Handler handler;
	final boolean useCache;
	final String bmpPath;

	BitmapDownloadTask(ResourceLoader owner,String imageUrl,int targetSpec,Handler handler,boolean useCache,String bmpPath)
	{
		this.owner = owner;
		this.imageUrl = imageUrl;
		this.targetSpec = targetSpec;
		this.handler = handler;
		this.useCache = useCache;
		this.bmpPath = bmpPath;
	}

	@Override
	public void run() {

		try
		{
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			// Only status 200 is decoded; any other status, such as 404, delivers a null bitmap.
			if(connection.getResponseCode() == 200)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = targetSpec;
	            Bitmap bmp = null;
	            // targetSpec becomes the sample size: 0 decodes at full size, while 4 gives about
	            // a quarter of the width and height.
	            if(targetSpec != 0){
	            	bmp = BitmapFactory.decodeStream(connection.getInputStream(), null, options);
	            }else{
	            	bmp = BitmapFactory.decodeStream(connection.getInputStream());
	            }
				owner.sendBitmap(handler, bmp);
				if(this.useCache)
				{
					owner.saveBitmap(this.bmpPath, bmp);
				}
				connection.disconnect();
			}
			else
			{
				owner.sendBitmap(handler, null);
				connection.disconnect();
			}
		}
		catch(OutOfMemoryError oow)
		{
			owner.sendBitmap(handler, null);
		}
		catch (MalformedURLException e) {
			owner.sendBitmap(handler, null);
		}
		catch(IOException f)
		{
			f.printStackTrace();
			owner.sendBitmap(handler, null);
		}
	
	}
}
