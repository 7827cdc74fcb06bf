/*
 * Polls the popup's recorder amplitude, shows it as a volume level, and reposts the popup's poll
 * runnable every 300 ms.
 */
package com.app.common;

class AmplitudePollRunnable implements Runnable {
	final VoiceRecordPopup	owner;

	AmplitudePollRunnable(VoiceRecordPopup popup) {
		super();
		this.owner = popup;
	}

	public void run() {
		double amplitude = this.owner.recorder.getAmplitude();
		this.owner.setVolumeLevel(amplitude);
		this.owner.handler.postDelayed(this.owner.pollRunnable, 300);
	}
}
