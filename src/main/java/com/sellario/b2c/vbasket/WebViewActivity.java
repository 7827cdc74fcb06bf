/*
 * Shows a web page inside a WebViewController and adds swipe-back gesture handling. onCreate turns
 * the "url" extra into a full address and builds the controller with the app name and the two
 * session flags. It then installs the controller's view, the viewport resizer, the status bar
 * styling, a gesture detector and the statistics JavaScript bridge. Back handling asks the
 * controller first, then the page history, then the default Activity behaviour.
 */
package com.sellario.b2c.vbasket;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.mobstat.StatService;
import com.sellario.cloud.activity.BaseActivity;
import com.sellario.cloud.shiancha.R;
import com.app.common.AppConfig;
import com.app.common.SwipeBackListener;
import com.app.common.ViewportResizer;
import com.app.common.WebViewController;

public class WebViewActivity extends BaseActivity 
{
	  private WebViewController webController;
	
	  public static boolean isGestureLocked(WebViewActivity act)
	  {
		  return act.gestureLocked;
	  }
	
	  @Override
	  public boolean dispatchTouchEvent(MotionEvent e)
	  {
		  // The detector sees every touch first, and its result is ignored so normal dispatch
		  // still happens.
		  gestureDetector.onTouchEvent(e);
		  return super.dispatchTouchEvent(e);
	  }
	  
	  @Override
	  public void finish()
	  {
		  // The activity closes only when the controller does not consume the request.
		  if(!webController.onBackPressed())
		    super.finish();
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
		  webController.onActivityResult(requestCode, resultCode, data);
	  }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		
		String targetUrl = getIntent().getStringExtra("url");
		String targetFullUrl = "";
		// The check looks for either scheme anywhere in the string; for example "goods/list"
		// becomes AppConfig.serverBaseUrl + "goods/list", while any http or https address, or the
		// literal "test", is used unchanged.
		if(targetUrl.indexOf("http://")==-1 && targetUrl.indexOf("https://")==-1 && !"test".equals(targetUrl))
			targetFullUrl = AppConfig.serverBaseUrl + targetUrl;
		else
			targetFullUrl = targetUrl;
		
		String appTitle = this.getResources().getString(R.string.app_name);
		webController = new WebViewController(this, targetFullUrl, appTitle, getIntent().getBooleanExtra("putSession", false), getIntent().getBooleanExtra("putMobile", false));
		
        setContentView(webController.getPreparedView());
        ViewportResizer.attach(this);
        
        webController.applyStatusBar();
        
        gestureLocked = false;
        // This replaces the SwipeBackGestureListener detector that BaseActivity.onCreate created,
        // so touches here go to SwipeBackListener.
        gestureDetector = new GestureDetector(this, new SwipeBackListener(this));
        
        StatService.bindJSInterface(this, webController.getWebView(), webController.getWebViewClient());
	  }
	  
	  @Override
	  protected void onDestroy()
	  {
		super.onDestroy();
		webController.onBackPressed();
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
		boolean result = true;
			
		// If the controller consumes a Back press, this method returns false and nothing else runs.
		if(keyCode != KeyEvent.KEYCODE_BACK || !webController.onBackPressed())
		{
		  // A Back press the controller did not consume steps back through the page history; any
		  // other key, or Back with no history left, goes to the default handler.
		  if(keyCode == KeyEvent.KEYCODE_BACK && webController.canGoBack()) 
		  {
			webController.goBack();
		  } 
		  else
		  {
		    result = super.onKeyDown(keyCode, event);
		  }
		}
		else
		  result = false;
		
		return result;
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
		return gestureDetector.onTouchEvent(event);
	  }
}
