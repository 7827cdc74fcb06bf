/*
 * Runs 300 ms after recording starts and swaps the loading hint for the recording hint, unless
 * finishRecord has already set recordTooShort.
 */
package com.app.common;

import android.view.View;

class ShowRecordingRunnable implements Runnable {
	final VoiceRecordPopup	owner;

	ShowRecordingRunnable(VoiceRecordPopup popup) {
		super();
		this.owner = popup;
	}

	public void run() {
		if(!this.owner.recordTooShort) {
			this.owner.loadingLayout.setVisibility(View.GONE);
			this.owner.recordingLayout.setVisibility(View.VISIBLE);
		}
	}
}
