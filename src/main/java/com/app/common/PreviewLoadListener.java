/*
 * Loader callbacks for one preview page: the spinner shows while loading. On success the
 * placeholder image is hidden, the bitmap goes into the zoomable view and the spinner is hidden.
 * Failures of a listed type show a toast, and both cancel and failure hide the spinner.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

class PreviewLoadListener implements ImageLoadingListener {
	final ProgressBar	progressBar;
	final ImageView		normalImage;
	final PhotoView		photoView;
	final PreviewPagerAdapter	owner;

	PreviewLoadListener(PreviewPagerAdapter adapter, ProgressBar progressBar,
			ImageView normalImage, PhotoView photoView) {
		super();
		this.owner = adapter;
		this.progressBar = progressBar;
		this.normalImage = normalImage;
		this.photoView = photoView;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// Any exception or Error thrown by the view update is caught here, so it does not reach
		// the loader.
		try {
			this.progressBar.setVisibility(View.GONE);
		} catch(Exception e) {
		} catch(Error e1) {
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		try {
			// Only success hides the placeholder; on failure or cancel it stays shown.
			this.normalImage.setVisibility(View.GONE);
			this.photoView.setImageBitmap(bitmap);
			this.progressBar.setVisibility(View.GONE);
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Error e1) {
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failure) {
		String message = null;
		// Only the five listed types set a message; any other type leaves it null, and then no
		// toast is shown.
		switch(failure.getType()) {
		case DECODING_ERROR: {
			message = "解码错误  ";
			break;
		}
		case IO_ERROR: {
			message = "文件I/O错误，请检查SD卡";
			break;
		}
		case NETWORK_DENIED: {
			message = "网络延迟  ";
			break;
		}
		case OUT_OF_MEMORY: {
			message = "内存不足";
			break;
		}
		case UNKNOWN: {
			message = "原因不明";
		}
		}
		// Every listed failure type leads to the same short toast.
		if(message != null) {
			Toast.makeText(this.owner.owner.activity, "下载原图失败", Toast.LENGTH_SHORT).show();
		}

		try {
			this.progressBar.setVisibility(View.GONE);
		} catch(Exception e) {
		} catch(Error e1) {
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		try {
			this.progressBar.setVisibility(View.VISIBLE);
		} catch(Exception e) {
		} catch(Error e1) {
		}
	}
}
