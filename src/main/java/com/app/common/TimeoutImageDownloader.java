/*
 * Universal Image Loader downloader whose only change is fixed timeouts, given to
 * BaseImageDownloader as the connect timeout and then the read timeout.
 */
package com.app.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class TimeoutImageDownloader extends BaseImageDownloader {

	public TimeoutImageDownloader(Context context) {
		// Passes 10 000 ms and 60 000 ms, i.e. 10 s and 60 s, to BaseImageDownloader.
		super(context, 10 * 1000, 60 * 1000);
	}

}
