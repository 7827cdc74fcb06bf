/*
 * Keeps the picker's preview header in step with the pager. It shows a 1-based position, such as
 * 1/5 for page 0 of five, and the selected or unselected icon for that photo's checked state.
 */
package com.app.common;

import android.support.v4.view.ViewPager;

import com.sellario.cloud.model.Photo;
import com.sellario.cloud.shiancha.R;

class PreviewPageListener implements ViewPager.OnPageChangeListener {
	final PhotoSelectView owner;

	PreviewPageListener(PhotoSelectView page) {
		super();
		this.owner = page;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		this.owner.positionText.setText((position + 1) + "/" + this.owner.selectedPhotos.size());
		if((((Photo) this.owner.selectedPhotos.get(position)).isChecked())) {
			this.owner.selectedIcon.setImageResource(R.drawable.round_selected);
		} else {
			this.owner.selectedIcon.setImageResource(R.drawable.round_unselected);
		}
	}
}
