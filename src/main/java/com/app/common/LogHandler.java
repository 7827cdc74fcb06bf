/*
 * Bridge handler that writes each message from JavaScript to the Android verbose log under the tag
 * ZwtJB and never invokes the response callback.
 */
package com.app.common;

import android.util.Log;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class LogHandler implements WVJBHandler {
  final WebViewController owner;
  
  LogHandler(WebViewController owner) {
    this.owner = owner;
  }

  @Override
  public void handle(String data, WVJBResponseCallback callback) {
    Log.v("ZwtJB", data);
  }
}
