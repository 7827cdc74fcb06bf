/*
 * Bridge handler that tells the page whether the device runs Android API level 19 (KitKat) or
 * newer; it ignores the request data.
 */
package com.app.common;

import android.os.Build;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 检查SDK版本是否满足需求
 */
class CheckSdkVersionHandler implements WVJBHandler {
	final WebViewController host;

	CheckSdkVersionHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		// For example, API 19 or later answers result "0" with status "true", while API 18 answers
		// result "-1" with status "false".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			callback.callback("{\"result\":\"0\",\"status\":\"true\"}");
		} else {
			callback.callback("{\"result\":\"-1\",\"status\":\"false\"}");
		}
	}
}
