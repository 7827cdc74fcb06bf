/*
 * Bridge handler "getLocation". It refuses with -1 while the page is not visible; otherwise it
 * creates a fresh Baidu LocationClient for each call.
 */
package com.app.common;

import com.baidu.location.LocationClient;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 定位：一次定位请求，结果由LocationCallback回传给页面
 */
class LocationHandler implements WVJBHandler {
	final WebViewController host;

	LocationHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
			return;
		}
		LocationClient client = new LocationClient(host.activity);
		// The listener is registered before start, so the first fix reaches LocationCallback,
		// which holds both host and callback.
		client.registerLocationListener(new LocationCallback(host, callback));
		client.start();
		client.requestLocation();
	}
}
