/*
 * Closes the hosting activity on the page's request, or shows a toast if the page is not visible.
 * host.exiting is set before finish(), so the flag is already true when teardown begins.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class CloseActivityHandler implements WVJBHandler {
	final WebViewController host;

	CloseActivityHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			host.showToastMessage("您的应用目前不能使用客户Api");
		} else {
			host.exiting = true;
			host.activity.finish();
		}
	}
}
