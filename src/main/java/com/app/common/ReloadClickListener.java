package com.app.common;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
  final WebViewController owner;
  
  ReloadClickListener(WebViewController owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    
    // 关闭更新条
    owner.dismissUpdateLine();
  }
}
