/*
 * Bridge handler "uploadImages". It refuses with -1 while the page is not visible, skipping the
 * answer when callback is null; otherwise host.uploadImages sends the collected images.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class UploadImagesHandler implements WVJBHandler {
	final WebViewController host;

	UploadImagesHandler(WebViewController host) {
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

		host.uploadImages(data, callback);
	}
}
