/*
 * Bridge handler that rebroadcasts the request text app-wide as the uikey extra of a send.UI.Event
 * intent, so receivers registered for that action can react; a hidden page gets only a toast.
 */
package com.app.common;

import android.content.Intent;

import com.sellario.b2c.vbasket.MyApplication;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * 发送UI事件
 */
class SendUiEventHandler implements WVJBHandler{
	final WebViewController host;
	
	SendUiEventHandler(WebViewController host){
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible){
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		Intent intent = new Intent("send.UI.Event");
		intent.putExtra("uikey", data);
		MyApplication.getInstance().sendBroadcast(intent);
	}
}
