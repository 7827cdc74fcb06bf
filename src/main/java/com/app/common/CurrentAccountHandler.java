/*
 * Replies with the account and tag held in AppConfig, or with a "-1" error while the page is not
 * visible. The reply is assembled by string concatenation, so the values are inserted exactly as
 * stored.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class CurrentAccountHandler implements WVJBHandler {
	final WebViewController host;

	CurrentAccountHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
		} else {
			callback.callback("{\"result\":\"0\",\"currentAccount\":\"" + AppConfig.userAccount + "\",\"currentName\":\"" + AppConfig.userTag + "\"}");
		}
	}
}
