/*
 * Keeps the first child of the activity's content frame sized to the area left above the soft
 * keyboard. attach builds an instance that registers a LayoutChangeListener on that child, so
 * every layout pass calls updateLayout. updateLayout compares the visible window frame with the
 * root view height. A gap larger than a quarter of the window counts as an open keyboard, and the
 * method rewrites the child's LayoutParams height, adding or removing the status bar height
 * depending on the API level.
 */
package com.app.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * 软键盘弹出或收起时自动调整内容视图高度
 */
public class ViewportResizer {

    private View contentView;
    private int previousHeight;
    private FrameLayout.LayoutParams contentParams;

    /**
     * 私有构造函数，防止外部实例化
     * 
     * @param activity 传递过来的Activity对象
     */
    private ViewportResizer(Activity activity) {
      
        // The content frame must already have a child, so attach must run after setContentView;
        // otherwise getChildAt(0) returns null and the next line throws.
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = layout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 依附到当前activity上
     * 
     * @param activity 传递过来的activity对象
     */
    public static void attach(Activity activity) {
        new ViewportResizer(activity);
    }

    /**
     * 更新内容视图显示区域
     */
    final void updateLayout() {
        
        // 检查视窗高度
        int viewportHeight = visibleHeight();
        // previousHeight starts at 0, so the first layout pass always applies a height; later
        // passes do nothing until the visible height changes.
        if (viewportHeight != previousHeight) {
         
            // 获取原始视窗高度
            int windowHeight = contentView.getRootView().getHeight();
            int diffHeight = windowHeight - viewportHeight;

            // 检查并修正键盘弹起状态
            if (diffHeight > windowHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    
                    // 计算内容显示区域
                    contentParams.height = windowHeight - diffHeight + statusBarHeight();  
                } else {
                    contentParams.height = windowHeight - diffHeight; 
                }
            } 
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = windowHeight; 
                } else {
                    contentParams.height = windowHeight - statusBarHeight(); // 键盘收起状态      
                }
            }
          
            // 请求重新布局
            contentView.requestLayout();
            previousHeight = viewportHeight;
        }
    }

    /**
     * 获得视窗的可视高度
     * 
     * @return 视窗的可视高度
     */
    private int visibleHeight() {
        
        final Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);    
    }
  
    /**
     * @return 当前设备状况栏的高度
     */
    public int statusBarHeight() {
      
        int statusBarHeight = 0;

        //获取status_bar_height资源的ID
        try {

            //根据资源ID获取响应的尺寸值
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, read through its string form and then resolved to
            // pixels; any reflection failure leaves the height at 0.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = contentView.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
      
        return statusBarHeight;
    }  
}
