/*
 * Bridge handler "showMessage" that passes data unchanged to WebViewController.showToastMessage,
 * with no pageVisible check, and never answers callback.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class ShowMessageHandler implements WVJBHandler {
  final WebViewController owner;
  
  ShowMessageHandler(WebViewController owner) {
    this.owner = owner;
  }

  public void handle(String data, WVJBResponseCallback callback) {
    
    // 向用户提示Webview传递过来的消息
    owner.showToastMessage(data);  
  }
}
