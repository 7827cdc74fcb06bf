/*
 * Click handler for the popup's finish button; it finishes the recording and sends it on.
 */
package com.app.common;

import android.view.View;

class OverButtonListener implements View.OnClickListener {
	final VoiceRecordPopup	owner;

	OverButtonListener(VoiceRecordPopup popup) {
		super();
		this.owner = popup;
	}

	public void onClick(View view) {
		this.owner.finishRecord();
	}
}
