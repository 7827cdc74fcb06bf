/*
 * Passes the page's request data and callback to host.fetch, which then owns the reply. While the
 * page is not visible, it answers at once with a "-1" error.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class FetchHandler implements WVJBHandler {
	final WebViewController host;

	FetchHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
		} else {
			host.fetch(data, callback);
		}
	}
}
