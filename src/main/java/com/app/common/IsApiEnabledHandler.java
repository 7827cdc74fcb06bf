/*
 * Bridge handler that answers the bare string "true" or "false" from the host's pageVisible flag,
 * so the page can check before calling handlers that require it.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 判断是否可以调用API
 *
 */
class IsApiEnabledHandler implements WVJBHandler{
	final WebViewController host;
	IsApiEnabledHandler(WebViewController host){
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		callback.callback(host.pageVisible ? "true" : "false");
	}
}
