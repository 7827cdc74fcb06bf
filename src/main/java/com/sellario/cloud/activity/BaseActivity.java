/*
 * Serves as the common base for the app's screens, built on SwipeBackActivity. onCreate installs a
 * gesture detector, which dispatchTouchEvent and onTouchEvent both feed; subclasses may replace
 * gestureDetector after calling super.onCreate. On every resume on KitKat or later, the status bar
 * is made translucent with a transparent tint. Pause and resume are reported to StatService.
 * gestureLocked and setGestureLocked keep the swipe-back gesture enabled exactly when the screen
 * is not locked.
 */
package com.sellario.cloud.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.app.common.SwipeBackGestureListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity 
{
	protected GestureDetector gestureDetector;
	
	private void setupStatusBar()
	{
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
        View rootLayout = findRootLayout();
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tinting is switched on, and the transparent colour is applied last, after the resource
        // call.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(0);
        tintManager.setTintColor(Color.TRANSPARENT);
      }
	}
	
	public void setGestureEnabled(boolean enabled)
	{
		getSwipeBackLayout().setEnableGesture(enabled);
	}
	
	public View findRootLayout()
	{
		try 
	    {
          ViewGroup root = (ViewGroup) getWindow().getDecorView();
          View rootLayout = null;
          // All children of the decor view are scanned; if more than one is a SwipeBackLayout, the
          // tagged view of the last one wins.
          for (int i = 0; i < root.getChildCount(); i++) 
          { 
        	View child = root.getChildAt(i);
        	if(child instanceof SwipeBackLayout)
        	{
        		rootLayout = child.findViewWithTag("rootLayout");
        	}
          } 
          return rootLayout;
        }
        catch (Exception ex) 
        {
        	// The result is null when no SwipeBackLayout or tagged view exists, or when any
        	// exception is thrown, so callers must handle null.
        	return null;
        }
	}
	
	public boolean gestureLocked;
	
	public void setGestureLocked(boolean locked)
	{
		this.gestureLocked = locked;
		// Locking disables swipe-back, and unlocking enables it again.
		getSwipeBackLayout().setEnableGesture(!locked);
	}
	
	@Override
	  public boolean dispatchTouchEvent(MotionEvent e)
	{
		  // Every event goes to the detector before normal dispatch, and the detector's return
		  // value is ignored.
		  gestureDetector.onTouchEvent(e);
		  return super.dispatchTouchEvent(e);
	}
	
	public void onCreate(Bundle savedInstanceState) 
    {
	    super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this));
    }
	
	@Override
	  protected void onPause() 
	{
	    super.onPause();
	    StatService.onPause(this);
	}

	@Override
	  protected void onResume() 
	{
	    super.onResume();
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	      this.setupStatusBar();
	    StatService.onResume(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		 return gestureDetector.onTouchEvent(event);
	}
	
}
