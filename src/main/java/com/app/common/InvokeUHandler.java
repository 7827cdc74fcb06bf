package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class InvokeUHandler implements WVJBHandler {
	final WebViewController host;

	InvokeUHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		host.hideKeyboard();
	}
}
