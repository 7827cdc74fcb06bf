/*
 * Bridge handler that passes a state request to the host, which answers through the given
 * callback; on a hidden page it only shows a toast and never replies.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 取得当前状态
 * 
 *
 */
class GetStateHandler implements WVJBHandler{
	final WebViewController host;
	GetStateHandler(WebViewController host){
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible){
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		host.getState(callback);
	}

}
