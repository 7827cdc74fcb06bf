package com.app.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap on its pager view after rotating it by the photo's EXIF rotation.
 */
class BigPhotoLoadListener implements ImageLoadListener {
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
	public void onLoadStarted(String imageUri, View view) {
	}

	/**
	 * Only a completed load changes the view. Failure or cancel leaves it empty.
	 */
	@Override
	public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
		((ImageView) this.imageView).setImageBitmap(BitmapUtil
				.rotateBitmap(bitmap, this.rotation));
	}

	@Override
	public void onLoadFailed(String imageUri, View view, LoadFailure failure) {
	}

	@Override
	public void onLoadCancelled(String imageUri, View view) {
	}
}
