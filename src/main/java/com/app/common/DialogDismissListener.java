/*
 * Dialog button listener that cancels the dialog whichever button was pressed, since the which
 * argument is ignored; cancel also fires any cancel listener set on that dialog.
 */
package com.app.common;

import android.content.DialogInterface;

import com.sellario.cloud.activity.AppConfigActivity;

/**
 * 点击后取消对话框
 *
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {
  
  final AppConfigActivity activity;
  
  /**
   * 构造函数
   * 
   * @param activity 传递过来的Activity对象
   */
  public DialogDismissListener(AppConfigActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    
    dialog.cancel();
  }
}
