/*
 * Tapping a preview photo finishes the whole activity that hosts the share photo view, not just
 * the viewer page.
 */
package com.app.common;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapCloseListener implements PhotoViewAttacher.OnPhotoTapListener {
	final PreviewPagerAdapter	owner;

	PhotoTapCloseListener(PreviewPagerAdapter adapter) {
		super();
		this.owner = adapter;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		this.owner.owner.activity.finish();
	}
}
