/*
 * Bridge handler that treats the request data as a URI and asks the system to play it as video, on
 * a visible page only.
 */
package com.app.common;

import android.content.Intent;
import android.net.Uri;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class PlayVideoHandler implements WVJBHandler{
	final WebViewController host;
	
	PlayVideoHandler(WebViewController host){
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible){
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
        // The wildcard video type lets any installed video player take the intent, and no reply is
        // sent to the callback.
        myIntent.setDataAndType(Uri.parse(data), "video/*");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.activity.startActivity(myIntent);
	}
}
