/*
 * Click listener that closes the code-scan result screen by finishing its CodeScanResultActivity
 * whenever the attached view is tapped.
 */
package com.app.common;

import android.view.View;

import com.sellario.cloud.activity.CodeScanResultActivity;

/**
 * 扫描结果页面关闭事件监听
 */
public class CodeScanCloseListener implements View.OnClickListener {
  final CodeScanResultActivity activity;
  
  public CodeScanCloseListener(CodeScanResultActivity activity) {
    this.activity = activity; 
  }

  @Override
  public void onClick(View v) {
    
    activity.finish(); 
  }
}
