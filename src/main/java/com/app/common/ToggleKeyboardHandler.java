/*
 * Bridge handler "toggleKeyboard" that calls host.toggleKeyboard at once, with no pageVisible
 * check, and never answers callback.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class ToggleKeyboardHandler implements WVJBHandler {
	final WebViewController host;

	ToggleKeyboardHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		host.toggleKeyboard();
	}
}
