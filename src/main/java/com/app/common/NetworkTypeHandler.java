/*
 * Tells the page what kind of connection is active, using the connectivity service. No active
 * network gives "none", Wi-Fi gives "wifi", and a mobile link gives its radio subtype name.
 * Anything else gives "未知" ("unknown"). Every answer carries "result" "0", and only the
 * not-visible reply checks for a null callback.
 */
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

		ConnectivityManager connectivityManager = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is up, so this check must come before
		// getType is read.
		if (networkInfo == null) {
			callback.callback("{\"result\":\"0\",\"network\":\"none\"}");
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			callback.callback("{\"result\":\"0\",\"network\":\"wifi\"}");
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Only the nine listed subtypes get their own name. Newer ones, such as LTE, fall
			// through to the unknown reply below.
			if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
				callback.callback("{\"result\":\"0\",\"network\":\"CDMA\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
				callback.callback("{\"result\":\"0\",\"network\":\"EDGE\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
				callback.callback("{\"result\":\"0\",\"network\":\"EVDO_0\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
				callback.callback("{\"result\":\"0\",\"network\":\"EVDO_A\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
				callback.callback("{\"result\":\"0\",\"network\":\"GPRS\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
				callback.callback("{\"result\":\"0\",\"network\":\"HSDPA\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) {
				callback.callback("{\"result\":\"0\",\"network\":\"HSPA\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA) {
				callback.callback("{\"result\":\"0\",\"network\":\"HSUPA\"}");
			} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
				callback.callback("{\"result\":\"0\",\"network\":\"UMTS\"}");
			} else {
				callback.callback("{\"result\":\"0\",\"network\":\"未知\"}");
			}
		} else {
			callback.callback("{\"result\":\"0\",\"network\":\"未知\"}");
		}
	}
}
