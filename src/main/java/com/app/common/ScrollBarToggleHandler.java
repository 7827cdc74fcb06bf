/*
 * Bridge handler that shows or hides both web view scrollbars according to the request text, on a
 * visible page only.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 控制是否隐藏水平/垂直滚动条
 */
class ScrollBarToggleHandler implements WVJBHandler{
	final WebViewController host;
	ScrollBarToggleHandler(WebViewController host){
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible){
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		boolean visible = AppConfig.enableLogs;
		try {
			// parseBoolean never throws and is true only for "true" in any letter case, so "1",
			// "yes" or null hide both scrollbars.
			visible = Boolean.parseBoolean(data);
		}catch (Exception e){}
		host.webView.setHorizontalScrollBarEnabled(visible);
		host.webView.setVerticalScrollBarEnabled(visible);
	}

}
