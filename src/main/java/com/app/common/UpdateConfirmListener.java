/*
 * Positive-button listener of checkUpdate's dialog. It carries the offered version and APK URL to
 * startUpdate, and which is ignored because it is attached only to that button.
 */
package com.app.common;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
  final WebViewController owner;
  final String version;
  final String apkUrl;

  UpdateConfirmListener(WebViewController owner, 
                          String version, 
                          String apkUrl) {
    this.owner = owner;
    this.version = version;
    this.apkUrl = apkUrl;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

    // 启动应用更新
    owner.startUpdate(version, apkUrl);
  }
}
