/*
 * Bridge handler that shows the host page's loading indicator on a visible page;
 * DismissLoadingTask hides it again, and no reply is sent to the callback.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class ShowLoadingHandler implements WVJBHandler{
	final WebViewController host;
	
	ShowLoadingHandler(WebViewController host){
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible){
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		host.showPageLoading(true);
	}
}
