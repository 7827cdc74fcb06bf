/*
 * Bridge handler that opens AppConfigActivity for a result when the useApnConfig string resource
 * parses as true, and otherwise shows a no-permission toast.
 */
package com.app.common;

import android.content.Intent;

import com.sellario.cloud.activity.AppConfigActivity;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;
import com.sellario.cloud.shiancha.R;

/**
 * 打开系统设置页面
 */
class OpenSystemSettingsHandler implements WVJBHandler {
	final WebViewController host;

	OpenSystemSettingsHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		// parseBoolean is true only for "true" in any letter case, so any other resource text
		// blocks the settings; the page never gets a callback either way.
		boolean showSystemSettings = Boolean.parseBoolean(host.activity.getResources().getString(R.string.useApnConfig));
		if (showSystemSettings) {
			Intent intent = new Intent(host.activity, AppConfigActivity.class);
			host.activity.startActivityForResult(intent, WebViewController.REQUEST_SETTINGS);
		} else {
			host.showToastMessage("您没有权限调用系统设置");
		}
	}
}
