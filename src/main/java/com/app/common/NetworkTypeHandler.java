package com.app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class NetworkTypeHandler implements WVJBHandler {
	final WebViewController host;

	NetworkTypeHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			if (callback != null) {
				callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
			}

			return;
		}

		String json = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			json = "{\"result\":\"0\",\"network\":\"none\"}";
			callback.callback(json);
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			json = "{\"result\":\"0\",\"network\":\"wifi\"}";
			callback.callback(json);
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
				json = "{\"result\":\"0\",\"network\":\"CDMA\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
				json = "{\"result\":\"0\",\"network\":\"EDGE\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
				json = "{\"result\":\"0\",\"network\":\"EVDO_0\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
				json = "{\"result\":\"0\",\"network\":\"EVDO_A\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
				json = "{\"result\":\"0\",\"network\":\"GPRS\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
				json = "{\"result\":\"0\",\"network\":\"HSDPA\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) {
				json = "{\"result\":\"0\",\"network\":\"HSPA\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA) {
				json = "{\"result\":\"0\",\"network\":\"HSUPA\"}";
				callback.callback(json);
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
				json = "{\"result\":\"0\",\"network\":\"UMTS\"}";
				callback.callback(json);
			} else {
				json = "{\"result\":\"0\",\"network\":\"未知\"}";
				callback.callback(json);
			}
		} else {
			json = "{\"result\":\"0\",\"network\":\"未知\"}";
			callback.callback(json);
		}
	}
}
