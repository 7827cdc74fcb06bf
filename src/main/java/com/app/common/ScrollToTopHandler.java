/*
 * Bridge handler that scrolls the host web view to its top-left origin when the page is visible;
 * it sends no reply to the callback.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 滚动到页面顶部
 */
class ScrollToTopHandler implements WVJBHandler{
	final WebViewController host;
	
	ScrollToTopHandler(WebViewController host){
		this.host = host;
	}
	
	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible){
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		host.webView.scrollTo(0, 0);
	}

}
