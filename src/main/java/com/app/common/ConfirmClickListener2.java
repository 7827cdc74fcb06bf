package com.app.common;

import android.content.DialogInterface;

class ConfirmClickListener2 implements android.content.DialogInterface.OnClickListener {
  final WebViewController owner;
  final String first;
  final String second;

  ConfirmClickListener2(WebViewController owner, 
                          String first, 
                          String second) {
    this.owner = owner;
    this.first = first;
    this.second = second;
  }

  @Override
  public void onClick(DialogInterface dlg, int sumthin) {

    // 启动应用更新
    owner.startUpdate(first, second);
  }
};
