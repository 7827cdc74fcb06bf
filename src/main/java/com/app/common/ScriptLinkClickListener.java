/*
 * Runs its script string in the owner's WebView through a javascript: URL on every click, exactly
 * as ScriptClickListener does.
 */
package com.app.common;

import android.view.View;

class ScriptLinkClickListener implements View.OnClickListener {
  final WebViewController owner;
  final String script;
  
  ScriptLinkClickListener(WebViewController owner, String script) {
    this.owner = owner;
    this.script = script;
  }
  
  @Override
  public void onClick(View v) {
    
    // 执行JavaScript方法
    owner.webView.loadUrl("javascript:" + script);      
  }
}
