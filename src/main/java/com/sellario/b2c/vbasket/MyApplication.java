/*
 * Application subclass created before any activity. It keeps itself in a static field for
 * getInstance, loads AppConfig settings, and then initialises the image loader with a
 * TimeoutImageDownloader. It also overrides sendBroadcast, so every broadcast sent through it,
 * postMessage included, is tied to this package.
 */
package com.sellario.b2c.vbasket;

import android.app.Application;
import android.content.Intent;

import com.app.common.AppConfig;
import com.app.common.PictureLoader;
import com.app.common.TimeoutImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application 
{
	private static MyApplication instance;
	
	public static MyApplication getInstance()
	{
		return instance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance returns null until this assignment has run.
		instance = this;
		AppConfig.loadSettings(this);
		// The image loader takes one configuration per process; a second init is ignored.
		PictureLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new TimeoutImageDownloader(this)).build());
	}
	
	/**
	 * Broadcasts the action to this app's own receivers (e.g. "Show.Error.Line").
	 */
	public void postMessage(String action)
	{
		sendBroadcast(new Intent(action));
	}
	
	/**
	 * Every broadcast of the app names its package, which receivers check with
	 * CommonUtil.isSamePackage.
	 */
	@Override
	public void sendBroadcast(Intent intent)
	{
		// Setting the package limits delivery to receivers inside this app; the caller's intent
		// object is changed as well.
		intent.setPackage(getPackageName());
		super.sendBroadcast(intent);
	}
}
