/*
 * Rewinds the scan beep MediaPlayer to its start each time it finishes, so the same prepared
 * player can be started again for the next scan.
 */
package com.app.common;

import android.media.MediaPlayer;

import com.sellario.cloud.activity.ZxingCaptureActivity;

/**
 * 条码扫描提示音播放监听
 *
 */
public class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

  final ZxingCaptureActivity activity; 
  
  /**
   * 构造函数
   * 
   * @param activity 视图所在的Activity
   */
  public BeepCompletionListener(ZxingCaptureActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    mediaPlayer.seekTo(0);  
  }
}
