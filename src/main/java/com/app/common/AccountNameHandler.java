/*
 * Answers a web page's request for a name derived from the account string it sends. The reply is
 * built through host.passThrough. It first checks that host.pageVisible is true and that the input
 * is not blank. Each failure sends a "-1" error instead, and a null callback is tolerated on every
 * path.
 */
package com.app.common;

import com.google.gson.Gson;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import java.util.Hashtable;

class AccountNameHandler implements WVJBHandler {
	final WebViewController host;

	AccountNameHandler(WebViewController host) {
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

		if (data == null || data.trim().length() == 0) {
			if (callback != null) {
				callback.callback("{\"result\":\"-1\",\"message\":\"帐号为空\"}");
			}

			return;
		}

		// Gson serialises this map, so "result" becomes the number 0 rather than the string "0".
		// For input "abc" the reply is {"result":0,"name":<passThrough("abc")>}, with key order
		// not fixed.
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		result.put("result", 0);
		result.put("name", host.passThrough(data));

		String json = new Gson().toJson(result);
		if (callback != null) {
			callback.callback(json);
		}
	}
}
