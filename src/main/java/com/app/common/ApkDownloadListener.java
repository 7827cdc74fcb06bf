/*
 * Drives the update download screen for a WebViewController. While a transfer runs, the trigger
 * button is hidden and a progress bar tracks the bytes received. When the result arrives, the APK
 * at apkPath goes to the system installer through an ACTION_VIEW intent. The transfer code must
 * call onStart first, then onTotal, so the bar has its maximum before onProgress values arrive;
 * onFailure brings the button back.
 */
package com.app.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

class ApkDownloadListener implements TransferListener {
  final WebViewController owner;
  final ImageButton button;
  final ProgressBar progressBar;
  final TextView statusText;
  final String version;
  final String apkPath;
  
  ApkDownloadListener(WebViewController owner, 
                      ImageButton button, 
                      ProgressBar progressBar, 
                      TextView statusText, 
                      String version, 
                      String apkPath) {
    this.owner = owner;
    this.button = button;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.version = version;
    this.apkPath = apkPath;
  }

  @Override
  public void onStart() {
    
    // 开始下载(隐藏按钮, 显示进度条)
    this.button.setVisibility(View.GONE);
    this.progressBar.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onTotal(long total) {
    
    // 最大进度
    this.progressBar.setMax((int) total);
  }
  
  @Override
  public void onMessage(String result) {
    
    // 弹出提示
    owner.showToastMessage("下载完成");
    this.statusText.setText("正在安装新版本:" + version);
    
    // 进度条隐藏
    this.progressBar.setVisibility(View.GONE);
    
    // 安装Apk
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The file URI is built from the raw path with the package-archive MIME type, so the installer
    // handles the intent rather than a generic viewer.
    intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
    owner.activity.startActivity(intent);
    
    // 更新按钮显示
    this.button.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onFinish() {
    
    // 隐藏进度条
    this.progressBar.setVisibility(View.GONE);
    // Progress goes back to zero here, so a later download starts its bar from empty.
    this.progressBar.setProgress(0);
  }
  
  @Override
  public void onFailure(String error) {
    
    // 更新显示
    this.button.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onProgress(long progress) {
    
    // 显示当前进度
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressBar.setProgress((int) progress);
  }
}
