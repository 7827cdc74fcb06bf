/*
 * Runs after a recording ends: hides the too-short hint, clears the recordTooShort flag and
 * dismisses the popup.
 */
package com.app.common;

import android.view.View;

class HideTooShortRunnable implements Runnable {
	final VoiceRecordPopup	owner;

	HideTooShortRunnable(VoiceRecordPopup popup) {
		super();
		this.owner = popup;
	}

	public void run() {
		this.owner.tooShortLayout.setVisibility(View.GONE);
		this.owner.recordTooShort = false;
		this.owner.removeWithAnimation();
	}
}
