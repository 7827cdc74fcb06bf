/*
 * Close button of the update bar; it hides the bar through dismissUpdateLine.
 */
package com.app.common;

import android.view.View;

class UpdateLineCloseListener implements View.OnClickListener {
  final WebViewController owner;
  
  UpdateLineCloseListener(WebViewController owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    
    // 关闭更新条
    owner.dismissUpdateLine();
  }
}
