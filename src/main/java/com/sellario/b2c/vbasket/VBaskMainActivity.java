/*
 * Launch activity. It first adopts session values passed in its intent, then shows a full-screen
 * splash and builds the page controller with AppConfig.serverBaseUrl, keeping the controller's
 * main view invisible. After 1.5 s a MainHandler receives messages 10 and 11. Activity results and
 * back presses go to the controller first. The static methods let other code reach an activity's
 * controller and check whether it has a connected network.
 */
package com.sellario.b2c.vbasket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sellario.cloud.activity.BaseActivity;
import com.sellario.cloud.shiancha.R;
import com.app.common.AppConfig;
import com.app.common.MainHandler;
import com.app.common.WebViewController;

import java.io.File;

/**
 * Launcher: the splash fills the screen until MainHandler's message 10 shows the main page.
 */
public class VBaskMainActivity extends BaseActivity 
{
	  private WebViewController pageController;
	  private MainHandler mainHandler;
	
	  public static WebViewController getPageController(VBaskMainActivity act)
	  {
		  return act.pageController;
	  }
	
	  /**
	   * True when no network is connected.
	   */
	  public static boolean needsNetworkSetup(VBaskMainActivity act)
	  {
		  ConnectivityManager connMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo info = connMgr.getActiveNetworkInfo();
		  // getActiveNetworkInfo gives null when there is no default network; that case and a
		  // present but unconnected network both return true.
		  return info == null || !info.isConnected();
	  }
	  
	  /**
	   * Another app of the family hands over its session (see OpenActivityHandler); extras that
	   * are missing leave the settings as they are.
	   */
	  private void keepCallerSession(Intent intent)
	  {
		  if(intent.hasExtra("ticket"))
			  AppConfig.ticket = intent.getStringExtra("ticket");
		  if(intent.hasExtra("userAccount"))
			  AppConfig.userAccount = intent.getStringExtra("userAccount");
		  if(intent.hasExtra("userName"))
			  AppConfig.setUserName(intent.getStringExtra("userName"));
		  // serverRoot replaces serverBaseUrl, which onCreate reads when it builds the controller.
		  if(intent.hasExtra("serverRoot"))
			  AppConfig.serverBaseUrl = intent.getStringExtra("serverRoot");
	  }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		// Must run before the controller is created, because a serverRoot extra changes the URL
		// handed to it.
		keepCallerSession(getIntent());
		
		// Splash: full screen over the window background (the page's saved start logo, else the
		// icon); message 10 clears both.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The file name is appended with no separator, so picCacheDir has to end with one.
		File startLogo = new File(AppConfig.picCacheDir + "startlogo.jpg");
		if(startLogo.exists())
			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), startLogo.getPath()));
		else
			getWindow().setBackgroundDrawableResource(R.drawable.icon);
		
		pageController = new WebViewController(this, AppConfig.serverBaseUrl, getString(R.string.app_name), true, true);
		setContentView(pageController.getPreparedView());
		// A fully transparent main view lets the window background, the splash image, show
		// through.
		pageController.getMainView().setAlpha(0f);
		pageController.applyStatusBar();
		
		mainHandler = new MainHandler(this);
		// Both messages share the same delay and are queued in the order sent, so 10 is handled
		// before 11, about 1500 ms after creation.
		mainHandler.sendEmptyMessageDelayed(10, 1500);
		mainHandler.sendEmptyMessageDelayed(11, 1500);
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
		  // Passed on without calling super, so the controller alone handles results.
		  pageController.onActivityResult(requestCode, resultCode, data);
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
		boolean result = true;
		
		// As in WebViewActivity: the controller first, then the page history, then the activity.
		if(keyCode != KeyEvent.KEYCODE_BACK || !pageController.onBackPressed())
		{
		  if(keyCode == KeyEvent.KEYCODE_BACK && pageController.canGoBack()) 
		  {
			pageController.goBack();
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
}
