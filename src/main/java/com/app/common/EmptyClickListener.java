/*
 * No-op click handler; attaching it makes the popup's root view clickable, so taps stop there.
 */
package com.app.common;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final VoiceRecordPopup	owner;

	EmptyClickListener(VoiceRecordPopup popup) {
		super();
		this.owner = popup;
	}

	public void onClick(View view) {
	}
}
