/*
 * Bridge handler that reads uploadAction and videoPath from a JSON request and passes both, with
 * the callback, to the host's upload. It answers -1 when the page is hidden.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import org.json.JSONObject;

/**
 * 上传视频
 */
class  UploadVideoHandler implements WVJBHandler {
	final WebViewController host;

	UploadVideoHandler(WebViewController host) {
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
		// A malformed request, a missing key or an exception from the host's upload answers -1; a
		// null callback is skipped.
		try {
			JSONObject jsonObject = new JSONObject(data);
			host.uploadVideo(jsonObject.getString("uploadAction"), jsonObject.getString("videoPath"), callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
			}
		}
	}
}
