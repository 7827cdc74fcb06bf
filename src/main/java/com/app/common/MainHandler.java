/*
 * Main-thread Handler for the main activity. Message 10 switches from the start-up window to the
 * main page and may open system network settings. Message 11 hides the shared LoadingOverlay, and
 * any other message is ignored.
 */
package com.app.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.sellario.b2c.vbasket.VBaskMainActivity;

public class MainHandler extends Handler {
	final VBaskMainActivity activity;

	public MainHandler(VBaskMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10) {
			// Clearing the background and the full-screen flag before showing the page lets the
			// main view replace the start-up look.
			activity.getWindow().setBackgroundDrawable(null);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			VBaskMainActivity.getPageController(activity).showMainPage();
			VBaskMainActivity.getPageController(activity).getMainView().setAlpha(1.0f);
			VBaskMainActivity.getPageController(activity).refreshViews();
			VBaskMainActivity.getPageController(activity).onPageReady();

			// Both conditions must hold. Type 1 opens APN settings and type 2 opens VPN settings,
			// under request codes 110 and 111, so the activity's result callback can tell them
			// apart. Any other type opens nothing.
			if (VBaskMainActivity.needsNetworkSetup(activity) && AppConfig.openNetwork) {
				if (AppConfig.selectedNetworkType == 1) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APN_SETTINGS);
					activity.startActivityForResult(intent, 110);
				} else if (AppConfig.selectedNetworkType == 2) {
					Intent intent = new Intent();
					intent.setAction("android.net.vpn.SETTINGS");
					activity.startActivityForResult(intent, 111);
				}
			}
		} else if (msg.what == 11) {
			LoadingOverlay.getInstance().hide(activity);
		}
	}
}
