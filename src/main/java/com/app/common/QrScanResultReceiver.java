/*
 * Broadcast receiver that holds the bridge callback for one scan request. It acts only on a
 * scan-result broadcast from this package that is marked jsApi. It then either opens a scanned URL
 * in a new WebViewActivity or sends the text and format back to the page. Both branches then
 * unregister the receiver stored in host.codeScanReceiver and clear that field.
 */
package com.app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sellario.b2c.vbasket.WebViewActivity;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import java.util.Hashtable;

class QrScanResultReceiver extends BroadcastReceiver{
	final WebViewController host;
	final WVJBResponseCallback callback;
	
	QrScanResultReceiver(WebViewController host, WVJBResponseCallback callback){
		super();
		this.host = host;
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 发出扫描结果，并关闭自己
		if (CommonUtil.isSamePackage(intent)) {
			if (intent.getBooleanExtra("jsApi", false)) {
				if ("Code.Scan.Result.Action".equals(intent.getAction())) {
					String qrResult = intent.getStringExtra("qr_result");
					// Text the host accepts as a URL opens a page and never calls the callback.
					// Other text, including null, is answered with result 0.
					if (qrResult != null && host.isUrl(qrResult)) {
						Intent pageIntent = new Intent(host.activity, WebViewActivity.class);
						// For example, a=1&openwindow=true becomes a=1&back=close.
						pageIntent.putExtra("url", qrResult.replaceAll("openwindow=true", "back=close"));
						pageIntent.putExtra("title", AppConfig.appName);
						pageIntent.putExtra("putSession", false);
						host.activity.startActivity(pageIntent);
						host.activity.unregisterReceiver(host.codeScanReceiver);
						host.codeScanReceiver = null;
					} else {
						String format = intent.getStringExtra("format");
						Hashtable<String, Object> msg = new Hashtable<String, Object>();
						msg.put("result", 0);
						msg.put("qr_result", qrResult);
						msg.put("format", format);
						callback.callback(new Gson().toJson(msg));
						host.activity.unregisterReceiver(host.codeScanReceiver);
						host.codeScanReceiver = null;
					}
				}
			}
		}

	}

}
