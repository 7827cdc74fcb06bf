/*
 * Bridge handler that lets JavaScript call the server API only while owner.pageVisible is true.
 * When the flag is false, it replies with the same fixed result "-1" JSON as ClientApiHandler;
 * otherwise dispatchServerApi receives the callback and answers it.
 */
package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

class ServerApiHandler implements WVJBHandler {
  final WebViewController owner;
  
  ServerApiHandler(WebViewController owner) {
    this.owner = owner;
  }

  @Override
  public void handle(String data, WVJBResponseCallback callback) {
    
    // 检查当前容器是否允许调用客户Api
    if (!owner.pageVisible) {
      callback.callback("{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}");
    } else {
      
      // 依据传递参数调用原生Api
      owner.dispatchServerApi(callback);
    } 
  }  
}
