/*
 * Bridge handler that takes a video file path as the raw request data and replies with JSON
 * describing the video. The host makes the thumbnail and reads the duration, and FileUtil reads
 * the thumbnail bytes and formats the file size. The reply holds the thumbnail path and its Base64
 * bytes, the size, the duration and the original path.
 */
package com.app.common;

import android.util.Base64;

import com.google.gson.Gson;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import java.io.File;
import java.util.Hashtable;

/**
 * 获取视频信息
 */
class GetVideoInfoHandler implements WVJBHandler {
	final WebViewController host;

	GetVideoInfoHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		// A hidden page gets only a toast, and the callback is never called.
		if (!host.pageVisible) {
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		// Any failure here, such as an unreadable thumbnail, answers result -1 with the API
		// message.
		try {
			String thumbPath = host.getVideoThumb(data);
			if (callback != null) {
				Hashtable<String, Object> result = new Hashtable<>();
				result.put("result", 0);
				result.put("thumb", thumbPath);
				byte[] thumbData = FileUtil.readFileBytes(thumbPath);
				result.put("base64", Base64.encodeToString(thumbData, Base64.DEFAULT));
				result.put("videoSize", FileUtil.formatSize(new File(data).length()));
				result.put("duration", host.getVideoDuration(data));
				result.put("videoPath", data);
				callback.callback(new Gson().toJson(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
			}
		}
	}
}
