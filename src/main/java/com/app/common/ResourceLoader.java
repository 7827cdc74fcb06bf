/*
 * Entry point for network and image loading. Each request method creates a Handler on the calling
 * thread and starts the work on an AsyncTask, on TaskExecutor or on a new thread; the worker
 * reports back through that Handler, so results are handled on the requesting thread's looper. The
 * MSG_ constants are instance fields that handlers such as ResultHandler read through their owner
 * reference to decode message codes. loadBitmap serves a cached file directly and otherwise starts
 * a BitmapDownloadTask that can fill the cache.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sellario.b2c.vbasket.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class ResourceLoader {
	
	private static ResourceLoader instance;
	
	/**
	 * Created lazily on the first call; every later call returns the same instance.
	 */
	public static ResourceLoader getInstance(){
		if(instance == null){
			instance = new ResourceLoader();
		}
		return instance;
	}
	public final int MSG_ERROR = -110;
	public final int MSG_RESULT = 200;
	public final int MSG_PROGRESS = 201;
	public final int MSG_NUM = 202;
	public final int MSG_START = 203;
	public final int MSG_TOTAL_SIZE = 204;
	public final int MSG_COMPLETE = 205;

	void sendBitmap(Handler handler,Bitmap bitmap)
	{
		// obtainMessage makes this handler the target; what stays 0, and a null bitmap is how
		// failures reach BitmapHandler.
		Message msg = handler.obtainMessage();
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	void sendProgress(Handler handler,String message,int value)
	{
		Message msg = new Message();
		msg.what = this.MSG_PROGRESS;
		Bundle extras = new Bundle();
		extras.putString("message", message);
		extras.putInt("value", value);
		msg.setData(extras);
		handler.sendMessage(msg);
	}

	void sendError(Handler handler,String errorMessage,boolean showErrorLine)
	{
		Message msg = new Message();
		msg.what = this.MSG_ERROR;
		Bundle extras = new Bundle();
		// ResultHandler reads this "errorMessage" key when what is MSG_ERROR.
		extras.putString("errorMessage", errorMessage);
		msg.setData(extras);
		handler.sendMessage(msg);
		// With showErrorLine set, a fixed marker string is also posted through logMessage after
		// the error message is queued.
		if(showErrorLine) logMessage("Show.Error.Line");
	}

	final void logMessage(String msg)
	{
		// With no application instance, the log message is dropped.
		if(MyApplication.getInstance() != null)
		{
			MyApplication.getInstance().postMessage(msg);
		}
	}

	public AsyncTask startRequest(String url,ProgressMultipartEntity reqEntity,String cookie,ByteProgressCallback callback)
	{
		Handler handler = new UploadProgressHandler(this,callback);
		AsyncTask task = new PostTask(this,url,cookie,reqEntity,handler);
		// Executed with an empty argument array; the returned task lets the caller cancel it or
		// check its state.
		task.execute(new String[0]);
		return task;
	}

	public AsyncTask startDownload(String fileUrl,String saveFileName,TransferListener listener)
	{
		Handler handler = new ResultHandler(this,listener);
		AsyncTask task = new DownloadTask(this,handler,fileUrl,saveFileName);
		task.execute(new String[0]);
		return task;
	}

	public void dispatch(Handler handler,Message msg)
	{
		handler.sendMessage(msg);
	}
	

	public void saveBitmap(String path,Bitmap bmp)
	{
		try
		{
			File bmpPath = new File(path);
			bmpPath.createNewFile();
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(bmpPath);
			}
			catch(FileNotFoundException f)
			{
				f.printStackTrace();
			}

			// Always written as JPEG at quality 100, whatever the source format or file name.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch(Error error)
		{
			error.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void fetchText(String url,ResultCallback callback)
	{
		this.fetchTextWithEncoding(url, "UTF-8", callback);
	}
	
	public void submitJob(String url,RequestParams params,ResponseCallback callback){
		Handler handler = new PostResultHandler(this,callback);
		TaskExecutor.getInstance().execute(new HttpPostTask(this,handler,url,params));
	}

	public void fetchTextWithEncoding(String url,String textCoding,ResultCallback callback)
	{
		// Plain text fetches always pass zip as false.
		fetchUrl(url,false,textCoding,callback);
	}
	public void loadBitmap(String url,boolean useCache,int targetSpec,BitmapCallback callback)
	{

		// A null URL returns without any callback, so the caller is never notified.
		if(url == null)
		{
			return;
		}
		// Even on a cache hit the bitmap arrives as a queued message, so the callback never runs
		// inside loadBitmap itself.
		final Handler handler = new BitmapHandler(this,callback,url);

		// cache file name is the URL without scheme, with path and port separators flattened
		String name = url;
		name = name.replaceAll("http://", "");
		name = name.replaceAll("/", "_");
		name = name.replaceAll(":", "_");

		final String bmpPath = AppConfig.picCacheDir+name;
		File tempFile = new File(bmpPath);
		// The cache is read only when useCache is true and the file exists; with useCache false
		// the image is always downloaded and never saved.
		boolean cache = useCache && tempFile.exists();
		if(cache)
		{
			Bitmap bmp = null;
			// A cache hit is decoded synchronously on the calling thread; a targetSpec of 0
			// decodes at full size, otherwise it is the sample size.
			if(targetSpec != 0)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = targetSpec;
				bmp = BitmapFactory.decodeFile(bmpPath,options);
			}
			else
			{
				bmp = BitmapFactory.decodeFile(bmpPath);
			}
			Message msg = handler.obtainMessage();
			msg.obj = bmp;
			handler.sendMessage(msg);

		}
		else
		{
			// Each cache miss starts its own new thread.
			new Thread(new BitmapDownloadTask(this,url,targetSpec,handler,useCache,bmpPath)).start();
		}
	}

	public void fetchUrl(String url, boolean zip, String textCoding, ResultCallback callback)
	{
		// As in loadBitmap, a null URL returns silently with no callback.
		if(url == null)
		{
			return;
		}
		final Handler msgHandler = new FetchResultHandler(this,callback);
		 TaskExecutor.getInstance().execute(new HttpGetTask(this,url,zip,msgHandler));
	}
	
}
