/*
 * A long press on a preview photo opens a dialog menu whose forward and save buttons report to the
 * share photo view's click handler. The dialog is kept in popupDialog so that handler can dismiss
 * it.
 */
package com.app.common;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.sellario.cloud.shiancha.R;

class PhotoLongClickListener implements View.OnLongClickListener {
	final PreviewPagerAdapter	owner;

	PhotoLongClickListener(PreviewPagerAdapter adapter) {
		super();
		this.owner = adapter;
	}

	public boolean onLongClick(View view) {
		View menuView = LayoutInflater.from(this.owner.owner.activity).inflate(
				R.layout.long_click_menu_for_big_photo, null);
		menuView.findViewById(R.id.fwButton).setOnClickListener(this.owner.owner);
		menuView.findViewById(R.id.saveButton).setOnClickListener(this.owner.owner);
		this.owner.owner.popupDialog = new Dialog(this.owner.owner.activity,
				R.style.Theme_dialog);
		this.owner.owner.popupDialog.setContentView(menuView);
		this.owner.owner.popupDialog.setCanceledOnTouchOutside(true);
		this.owner.owner.popupDialog.show();
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
