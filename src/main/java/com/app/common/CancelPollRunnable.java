/*
 * Runnable that, when run, stops polling and recording through the popup's resetRecording.
 */
package com.app.common;

class CancelPollRunnable implements Runnable {
	final VoiceRecordPopup	owner;

	CancelPollRunnable(VoiceRecordPopup popup) {
		super();
		this.owner = popup;
	}

	public void run() {
		this.owner.resetRecording();
	}
}
