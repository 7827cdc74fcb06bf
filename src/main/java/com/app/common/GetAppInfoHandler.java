/*
 * Bridge handler that replies with the app version and name from AppConfig as a JSON string,
 * ignoring the request data and whether the page is visible.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 获取App信息
 */
class GetAppInfoHandler implements WVJBHandler {
	final WebViewController host;

	GetAppInfoHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		callback.callback("{\"result\":\"0\",\"version\":\"" + AppConfig.appVersion + "\",\"name\":\"" + AppConfig.appName + "\"}");
	}
}
