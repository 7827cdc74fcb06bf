/*
 * Bridge handler that replies with a JSON string holding the device id from CommonUtil and the
 * stored device UUID; it answers whether or not the page is visible.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 获取当前设备数据
 */
class GetDeviceInfoHandler implements WVJBHandler {
	final WebViewController host;

	GetDeviceInfoHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		callback.callback("{\"result\":\"0\",\"deviceId\":\"" + CommonUtil.getDeviceId() + "\",\"uuid\":\"" + AppConfig.deviceUuid + "\"}");
	}
}
