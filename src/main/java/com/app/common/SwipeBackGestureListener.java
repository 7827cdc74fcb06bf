/*
 * Closes a BaseActivity on a long rightward fling, but only while its gestureLocked flag is set;
 * the lock is cleared and the swipe-back gesture is re-enabled before finishing.
 */
package com.app.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sellario.cloud.activity.BaseActivity;

/**
 * 手势监听
 *
 */
public class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener {
  
  final BaseActivity activity;
  
  /**
   * 构造函数
   * 
   * @param activity 传递过来的Activity对象
   */
  public SwipeBackGestureListener(BaseActivity activity) {
    
    super();
    this.activity = activity;
  }  
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    
    // 识别后退手势
    if (activity.gestureLocked && e2.getRawX() - e1.getRawX() > 300) {
      
      // 关闭当前页面
      activity.gestureLocked = false;
      activity.getSwipeBackLayout().setEnableGesture(true);
      activity.finish();
      
      return true; 
    } 
    else {
      
      return super.onFling(e1, e2, velocityX, velocityY);
    }  
  }
}
