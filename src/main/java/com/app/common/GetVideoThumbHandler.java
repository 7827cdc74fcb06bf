/*
 * Bridge handler that reads a JSON request with videoPath and base64 fields and has the host make
 * a thumbnail for the video. It replies with the thumbnail path. The Base64 image and the video
 * path are added only when base64 is true.
 */
package com.app.common;

import android.util.Base64;

import com.google.gson.Gson;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 获取上传文件中视频文件的封面
 */
class GetVideoThumbHandler implements WVJBHandler {
	final WebViewController host;

	GetVideoThumbHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		try {
			JSONObject params = new JSONObject(data);
			String thumbPath = host.getVideoThumb(params.getString("videoPath"));
			// getBoolean throws when the key is missing, which goes to the catch and answers -1.
			// For example, {"videoPath":"v.mp4","base64":false} answers only result 0 and thumb.
			boolean isBase64 = params.getBoolean("base64");
			if (callback != null) {
				Hashtable<String, Object> result = new Hashtable<>();
				result.put("result", 0);
				result.put("thumb", thumbPath);
				if (isBase64){
					result.put("base64", Base64.encodeToString(FileUtil.readFileBytes(thumbPath), Base64.DEFAULT));
					result.put("videoPath", params.getString("videoPath"));
				}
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
