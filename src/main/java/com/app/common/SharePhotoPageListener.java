/*
 * Pager listener for WorkSharePhotoView. Only page selection matters, so the scroll callbacks the
 * interface requires are left empty.
 */
package com.app.common;

import android.support.v4.view.ViewPager;

/**
 * Keeps WorkSharePhotoView's counter in step with the pager: position 2 of 5 shows "3/5".
 */
class SharePhotoPageListener implements ViewPager.OnPageChangeListener {
	final WorkSharePhotoView owner;

	SharePhotoPageListener(WorkSharePhotoView view) {
		super();
		this.owner = view;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// Reads the list size on every call, so the counter follows changes to photoPaths.
		String text = (position + 1) + "/" + this.owner.photoPaths.size();
		this.owner.positionText.setText(text);
	}
}
