/*
 * Click listener that finishes the EanScanResultActivity it was built with, closing the barcode
 * result screen whenever the attached view is tapped.
 */
package com.app.common;

import android.view.View;

import com.sellario.cloud.activity.EanScanResultActivity;

/**
 * 条码扫描关闭事件监听
 */
public class EanScanCloseListener implements View.OnClickListener {
  
  final EanScanResultActivity activity;
  
  public EanScanCloseListener(EanScanResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    
    activity.finish();
  }
}
