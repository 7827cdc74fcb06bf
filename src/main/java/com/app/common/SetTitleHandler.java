package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * Sets the host's title text to the page's data and replies "0" on success or "-1" while the page
 * is not visible. A null callback is tolerated. The same title text also heads the alert and
 * confirm dialogs in BridgeChromeClient.
 */
class SetTitleHandler implements WVJBHandler {
	final WebViewController host;

	SetTitleHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			if (callback != null) {
				callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
			}
		} else {
			host.titleText.setText(data);

			if (callback != null) {
				callback.callback("{\"result\":\"0\",\"message\":\"成功\"}");
			}
		}
	}
}
