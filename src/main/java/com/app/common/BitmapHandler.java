/*
 * Runs on the looper of the thread that created it and passes each message's bitmap, which may be
 * null, with the requested URL to the callback.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler 
{
	
	final ResourceLoader owner;
	final 	BitmapCallback callback;
	final String url;

	BitmapHandler(ResourceLoader owner,BitmapCallback callback,String url)
	{
		this.owner = owner;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		Bitmap bmp = (Bitmap)msg.obj;		
	
		callback.onBitmapLoaded(bmp, this.url);

	}
}
