package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class InvokeTHandler implements WVJBHandler {
	final WebViewController host;

	InvokeTHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		host.toggleKeyboard();
	}
}
