/*
 * Receives the text of version.json from WebViewController.onPageReady and hands it to
 * checkUpdate; a failed fetch shows nothing.
 */
package com.app.common;

class UpdateCheckCallback implements ResultCallback {
  final WebViewController owner;
  
  UpdateCheckCallback(WebViewController owner) {
    this.owner = owner;
  }
  
  @Override
  public void onSuccess(String result) {
    
    // 检查App版本
    owner.checkUpdate(result);
  }
  
  @Override
  public void onFailure(String error) {
  }
}
