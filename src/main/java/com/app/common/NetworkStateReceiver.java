/*
 * Reacts to app-internal connectivity broadcasts. The error action shows the network error layout,
 * notifies the page and switches the WebView to cache-first loading, and the recovery action
 * reverses all three. A third action forwards the uikey extra as a UI event. Intents rejected by
 * CommonUtil.isSamePackage are dropped before any action is compared.
 */
package com.app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

class NetworkStateReceiver extends BroadcastReceiver {
  final WebViewController owner;
  
  NetworkStateReceiver(WebViewController owner) {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    
    // 分解action
    final String action = intent.getAction();
    
    // 判断是否是App发起的消息
    if (!CommonUtil.isSamePackage(intent)) {
      return;
    }
    
    // 显示错误提示
    if ("Show.Error.Line".equals(action)) {
      
      // 显示错误提示
      owner.showNetworkError();
      
      // 向Js发送消息
      owner.bridge.dispatchUIEvent("NetWorkExceptionNotify");
      
      // 设置缓存模式
      owner.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
    } else if ("Hide.Error.Line".equals(action)) {
      
      // 隐藏错误提示
      owner.hideErrorLayout();
      
      // 向Js发送消息
      owner.bridge.dispatchUIEvent("NetWorkLinkedNotify");
      
      // 设置缓存模式
      owner.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    } else if ("send.UI.Event".equals(action)) {
      
      // 获得UIKey
      final String uikey = intent.getStringExtra("uikey");
      
      // 向Js发送消息
      owner.bridge.dispatchUIEvent(uikey);
    }
  }
}
