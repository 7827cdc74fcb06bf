/*
 * Base for screens built as plain views inside an activity. It holds the activity, an optional
 * parent page and a root view, attaches that root to a container, and routes toast and dialog
 * requests through a Handler by message code. On KitKat and later, getPreparedView makes the
 * status bar translucent and posts a runnable that stretches the title bar tagged "navTitleBar" by
 * the status bar height. Subclasses override handleMessage, onBackPressed and onActivityResult,
 * calling super.handleMessage to keep codes 100 and 101 working.
 */
package com.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sellario.cloud.activity.BaseActivity;
import com.sellario.cloud.shiancha.R;

public class BasePage {
	protected View rootView;
	protected Activity activity;
	protected BasePage parent;
	public final int pageIndex=-1;
	private int state;
	private int retryCount=0;
	/**
	 * PageHandler uses Handler's no-argument constructor, so messages are delivered on the looper
	 * of the thread that constructs the page.
	 */
	private final Handler handler = new PageHandler(this);
	private boolean immersiveEnabled = true;// 是否开启沉浸模式
	
	/**
	 * Only WorkSharePhotoView counts as a sub-page; applyStatusBarStyle returns early for it,
	 * leaving window flags and the title bar untouched.
	 */
	private boolean  isSubPage(){
		if(this instanceof WorkSharePhotoView){
			return true;
		}else{
			return false;
		}
	}
	
	public BasePage(Activity context){
		this.state=0;
		this.activity = context;		
		// The root starts as an empty RelativeLayout; subclasses such as PhotoSelectView replace
		// it with an inflated layout.
		rootView = new RelativeLayout(context);
	}
	public BasePage(Activity context,BasePage parent){
		this(context);
		this.parent = parent;		
	}
	/**
	 * Only the code is set, so the handler gets no data bundle; PhotoSelectView uses negative
	 * codes for its refreshes.
	 */
	public void sendWhat(int what){
		Message msg = new Message();
		msg.what=what;
		sendMessage(msg);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
	}
	public void handleMessage(Message msg) {	 
		try{
		   // Code 100 shows the bundle's "text" as a long toast and 101 as a dialog with one OK
		   // button; other codes are left to subclasses. Anything thrown while building them is
		   // swallowed so it does not leave the handler.
		   if(msg.what==100){   
			   Toast.makeText(activity, msg.getData().getString("text"), Toast.LENGTH_LONG).show();
		   }else if(msg.what==101){
			   try{
			   AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			   .setMessage(msg.getData().getString("text"))
			   .setPositiveButton("确定", null);
				builder.show();
			   }catch(Error e){}
			   catch(Exception e){}
		   }
		  }catch(Error e){}
		  catch(Exception e){}
	}
	public void attachToGroup(ViewGroup group){
		// A view can have only one parent, so the root is detached from any previous group first;
		// addView would throw otherwise.
		if(rootView.getParent() != null){  
			rootView.clearFocus();
	        ((ViewGroup)rootView.getParent()).removeView(rootView);  
	    }  
		// Added at MATCH_PARENT in both directions so the page fills the group.
		group.addView(rootView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
	public View findView(int resId) {
		 return rootView.findViewById(resId);
	 }
	
	 public void sendMessage(Message msg){
		 handler.sendMessage(msg);
	 }
	 public void postTitleBarOffset(int offsetY){
		 // Posting defers the resize to the root view's message queue instead of running it inside
		 // the caller.
		 rootView.post(new TitleBarRunnable(this,offsetY));
	 }
	 public void showErrorDialog(String errorText){
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setTitle("异常")
		 .setMessage(errorText)
		 .setPositiveButton("确定", null)
		 .show();
	 }
	 /**
	  * Grows the title bar by offsetY and pins its RelativeLayout children to the bottom with a 10
	  * px margin, so the controls sit below the status bar. For example, a bar height of 56 with
	  * an offset of 25 becomes 81. Before KitKat, or when no view carries the tag, nothing
	  * changes.
	  */
	 public void applyTitleBarOffset(int offsetY){
		 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			 return;
		 }
		 ViewGroup titlebar = (ViewGroup) rootView.findViewWithTag("navTitleBar");
		 if(titlebar==null){
			 return;
		 }
		 int defaultHeight= AppConfig.actionBarHeightPx;
		 if(titlebar != null){
			 // A positive offset makes the bar fit system windows; an offset of zero clears that.
			 titlebar.setFitsSystemWindows(offsetY>0);
			 ViewGroup.LayoutParams params = titlebar.getLayoutParams();
			 params.height = defaultHeight + offsetY;
			 titlebar.setLayoutParams(params);
			 for(int i = 0; i < titlebar.getChildCount(); i++){
				 View childView = titlebar.getChildAt(i);
				 ViewGroup.LayoutParams rLayoutParams = childView.getLayoutParams();
				 // Setting CENTER_VERTICAL to 0 removes that rule so it does not compete with
				 // ALIGN_PARENT_BOTTOM; children with other layout params stay where they are.
				 if(rLayoutParams instanceof RelativeLayout.LayoutParams){
					 ((RelativeLayout.LayoutParams)rLayoutParams).addRule(RelativeLayout.CENTER_VERTICAL,0);
					 ((RelativeLayout.LayoutParams)rLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					 ((RelativeLayout.LayoutParams)rLayoutParams).bottomMargin = 10;
				 }
				 childView.setLayoutParams(rLayoutParams);
			 }
		 }else if(titlebar!=null){
			 titlebar.setFitsSystemWindows(offsetY>0);
			 ViewGroup.LayoutParams params = titlebar.getLayoutParams();
			 params.height = defaultHeight + offsetY;
			 titlebar.setLayoutParams(params);
			 titlebar = (ViewGroup) rootView.findViewWithTag("navTitleBar");
			 if(titlebar != null){
				 
				 for(int i = 0; i < titlebar.getChildCount(); i++){
					 View childView = titlebar.getChildAt(i);
					 ViewGroup.LayoutParams rLayoutParams = childView.getLayoutParams();
					 if(rLayoutParams instanceof RelativeLayout.LayoutParams){
						 ((RelativeLayout.LayoutParams)rLayoutParams).addRule(RelativeLayout.CENTER_VERTICAL,0);
						 ((RelativeLayout.LayoutParams)rLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
						 ((RelativeLayout.LayoutParams)rLayoutParams).bottomMargin = 10;
					 }
					 childView.setLayoutParams(rLayoutParams);
				 }
			 }
		 }
	 }
	 /**
	  * Packs the text under the key that handleMessage reads for code 101; the dialog appears when
	  * the handler runs, not during this call.
	  */
	 public void showErrorMessage(String text){
		 Message msg = new Message();
		 msg.what=101;
		 Bundle b = new Bundle();
		 b.putString("text", text);
		 msg.setData(b);
		 sendMessage(msg);
	 }
	 /**
	  * Same as showErrorMessage but with code 100, so the text appears as a toast.
	  */
	 public void showToastMessage(String text){
		 Message msg = new Message();
		 msg.what=100;
		 Bundle b = new Bundle();
		 b.putString("text", text);
		 msg.setData(b);
		 sendMessage(msg);
	 }
	 /**
	  * Unlocks gestures on a BaseActivity host and returns false, leaving the back press
	  * unconsumed; PhotoSelectView returns true when it handled one itself.
	  */
	 public boolean onBackPressed(){
		 if(activity instanceof BaseActivity){
			 ((BaseActivity)activity).setGestureLocked(false);
		 }
		 return false;
	 }
	 public Activity getActivity(){
		 return activity;
	 }
	 /**
	  * Reapplies the status bar style every time it is called; getRootView returns the same view
	  * without that side effect.
	  */
	 public View getPreparedView(){
		 applyStatusBarStyle();
		 return rootView;
	 }
	 public View getRootView() {
		 return rootView;
	 }
	 /**
	  * Does nothing when the root is not attached to a parent.
	  */
	 public void removeWithAnimation() {
		 	if(rootView.getParent() != null){  
		 		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);  
		 		rootView.startAnimation(anim);
		 		rootView.clearFocus();
		        ((ViewGroup)rootView.getParent()).removeView(rootView);  
		    }  
	 }
	 public void onHide() {
		 
	 }
	 public void toggleKeyboard() {
		 InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	 }
	 /**
	  * Does nothing when no view has focus; otherwise the keyboard is hidden and focus is cleared
	  * from that view.
	  */
	 protected void hideKeyboard(){
			if(activity.getCurrentFocus() != null){
				InputMethodManager controller = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				controller.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				activity.getCurrentFocus().clearFocus();
			}
	}
	 /**
	  * Unless immersive mode is off or this is a sub-page, it sets the translucent-status flag and
	  * tints the status and navigation bars transparent. It then queues a title bar offset equal
	  * to the status bar height that SystemBarTintManager reports.
	  */
	 public void applyStatusBarStyle() {
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(!immersiveEnabled) {
				return;
			}
			if(isSubPage()) {
				return;
			}
			//激活透明状态栏
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager helper = new SystemBarTintManager(activity);
			helper.setStatusBarTintEnabled(true);
			helper.setNavigationBarTintColor(Color.TRANSPARENT);
			helper.setStatusBarTintColor(Color.TRANSPARENT);
			if(rootView != null) {
				//移动titlebar的位置
				SystemBarTintManager.SystemBarConfig insets = helper.getConfig();
				postTitleBarOffset(insets.getStatusBarHeight());
			}
		}
	 }
	
}
