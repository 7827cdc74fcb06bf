/*
 * Confirms a JavaScript confirm's JsResult when the positive button is pressed, so the page's
 * confirm() call returns true.
 */
package com.app.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final BridgeChromeClient owner;
	final JsResult result;

	ConfirmClickListener(BridgeChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
