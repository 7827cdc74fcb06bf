/*
 * Toggles a grid photo's checked state and keeps the page's selected list and check icon in step,
 * refusing a new check once the limit is reached.
 */
package com.app.common;

import android.view.View;
import android.widget.ImageView;

import com.sellario.cloud.model.Photo;

class PhotoCheckListener implements View.OnClickListener {
	final PhotoGridAdapter	adapter;
	final ImageView		checkIcon;
	final Photo		photo;

	PhotoCheckListener(PhotoGridAdapter adapter, Photo photo, ImageView checkIcon) {
		super();
		this.adapter = adapter;
		this.photo = photo;
		this.checkIcon = checkIcon;
	}

	public void onClick(View view) {
		this.photo.setChecked(!this.photo.isChecked());
		this.checkIcon.setVisibility(this.photo.isChecked() ? View.VISIBLE
				: View.GONE);
		if(this.photo.isChecked()) {
			// A maxSelect of 0 means no limit; with maxSelect 9 and nine photos already selected,
			// the tenth check is undone and a toast is shown.
			if(this.adapter.owner.maxSelect != 0
					&& this.adapter.owner.selectedPhotos.size() >= this.adapter.owner.maxSelect) {
				this.photo.setChecked(false);
				this.checkIcon
						.setVisibility(!this.photo.isChecked() ? View.GONE
								: View.VISIBLE);
				this.adapter.owner.showToastMessage("您最多只能选择:" + this.adapter.owner.maxSelect + "张照片");
			} else {
				this.adapter.owner.selectedPhotos.add(this.photo);
			}
		} else {
			this.adapter.owner.selectedPhotos.remove(this.photo);
		}
		this.adapter.owner.updateConfirmText();
	}
}
