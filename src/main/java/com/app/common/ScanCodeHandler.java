/*
 * Bridge handler "scanCode". After the visibility check it registers a QrScanResultReceiver for
 * "Code.Scan.Result.Action" and opens ZxingCaptureActivity. The receiver, kept in
 * host.codeScanReceiver, later answers callback.
 */
package com.app.common;

import android.content.Intent;
import android.content.IntentFilter;

import com.sellario.cloud.activity.ZxingCaptureActivity;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 扫码：扫描结果由QrScanResultReceiver回传给页面
 */
class ScanCodeHandler implements WVJBHandler {
	final WebViewController host;

	ScanCodeHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
			return;
		}
		// A receiver left from an earlier scan is unregistered first, so only the newest callback
		// is answered and receivers don't pile up.
		if (host.codeScanReceiver != null) {
			host.activity.unregisterReceiver(host.codeScanReceiver);
		}
		host.codeScanReceiver = new QrScanResultReceiver(host, callback);
		// Registered before the capture screen starts, so a result intent cannot arrive before
		// anything listens for it.
		host.activity.registerReceiver(host.codeScanReceiver, new IntentFilter("Code.Scan.Result.Action"));
		Intent intent = new Intent(host.activity, ZxingCaptureActivity.class);
		intent.putExtra("jsApi", true);
		host.activity.startActivity(intent);
	}
}
