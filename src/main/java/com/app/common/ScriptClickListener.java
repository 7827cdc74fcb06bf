/*
 * Click listener that runs its fixed script in the owner's WebView by loading it as a javascript:
 * URL on every tap.
 */
package com.app.common;

import android.view.View;

class ScriptClickListener implements View.OnClickListener {
  final WebViewController owner;
  final String script;
  
  ScriptClickListener(WebViewController owner, String script) {
    this.owner = owner;
    this.script = script;
  }
  
  @Override
  public void onClick(View v) {
    owner.webView.loadUrl("javascript:" + script);
  }
}
