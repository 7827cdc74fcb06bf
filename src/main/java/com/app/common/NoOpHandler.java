/*
 * Bridge handler that accepts a JavaScript call and does nothing, never answering the callback, so
 * a registered name resolves without any native effect.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class NoOpHandler implements WVJBHandler {
  final WebViewController owner;
  
  NoOpHandler(WebViewController owner) {
    this.owner = owner;
  }

  @Override
  public void handle(String data, WVJBResponseCallback callback) {
    // 空方法
  }
}
