/*
 * Click listener that calls finish on the ZxingCaptureActivity it holds, so tapping the attached
 * view leaves the capture screen.
 */
package com.app.common;

import android.view.View;

import com.sellario.cloud.activity.ZxingCaptureActivity;

/**
 * 条码扫描关闭事件监听
 *
 */
public class ZxingCloseListener implements View.OnClickListener {
  
  final ZxingCaptureActivity activity; 
  
  /**
   * 构造函数
   * 
   * @param activity 视图所在的Activity
   */
  public ZxingCloseListener(ZxingCaptureActivity activity) {
    this.activity = activity;  
  }

  @Override
  public void onClick(View v) {  
    activity.finish();
  }
}
