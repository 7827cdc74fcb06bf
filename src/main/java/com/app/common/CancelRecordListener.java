/*
 * Cancel button handler: stops the countdown, resets recording, sets recordState back to 1,
 * deletes the partly written file and dismisses the popup without sending anything.
 */
package com.app.common;

import android.view.View;

import java.io.File;

class CancelRecordListener implements View.OnClickListener {
	final VoiceRecordPopup	owner;

	CancelRecordListener(VoiceRecordPopup popup) {
		super();
		this.owner = popup;
	}

	public void onClick(View view) {
		if(this.owner.recordTask != null) {
			this.owner.recordTask.requestStop();
		}

		this.owner.anchorView.setSelected(false);
		this.owner.resetRecording();
		this.owner.recordState = 1;
		File recordFile = new File(AppConfig.recorderDir + this.owner.recordFileName);
		if(recordFile.exists()) {
			recordFile.delete();
		}

		this.owner.removeWithAnimation();
	}
}
