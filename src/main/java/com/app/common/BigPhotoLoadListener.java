/*
 * Receives the image loader's callbacks for one full-size pager photo whose file has a non-zero
 * EXIF rotation. Only completion acts: it rotates the decoded bitmap by the stored angle and sets
 * it on the page's image view.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class BigPhotoLoadListener implements ImageLoadingListener {
	final BigPhotoPagerAdapter	adapter;
	final ImageView			imageView;
	final int			rotation;

	BigPhotoLoadListener(BigPhotoPagerAdapter adapter, ImageView imageView, int rotation) {
		super();
		this.adapter = adapter;
		this.imageView = imageView;
		this.rotation = rotation;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// The loader was started with no target view, so the rotated bitmap is placed on the view
		// here by hand.
		this.imageView.setImageBitmap(BitmapUtil
				.rotateBitmap(bitmap, this.rotation));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failure) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
