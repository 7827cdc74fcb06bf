/*
 * Bridge handler that answers JavaScript with the string "true" or "false" taken from
 * owner.pageVisible, the same flag ClientApiHandler and ServerApiHandler check before dispatching.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class IsEnabledHandler implements WVJBHandler {
  
  final WebViewController owner;
  
  IsEnabledHandler(WebViewController owner) {
    this.owner = owner;
  }

  @Override
  public void handle(String data, WVJBResponseCallback callback) {
    
    // 判断是否可以使用客户Api
    callback.callback(owner.pageVisible ? "true" : "false");
  }
}
