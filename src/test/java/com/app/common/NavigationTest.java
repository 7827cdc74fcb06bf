/*
 * Checks the bridge's navigation handlers: back-key routing to a page callback, closeActivity,
 * openActivity inside and outside the app's package, the settings round trip, scrolling, scroll
 * bars and video playback. Each test opens index.html and invokes handlers through call(). It then
 * inspects the intents started on the shadow activity, or the RecordingWebView.LOADED list that
 * PageTestBase fills with every loaded URL.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;

import com.sellario.cloud.activity.AppConfigActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Close the screen, back callback, open activities, settings, scrolling, video. */
public class NavigationTest extends PageTestBase {

	/**
	 * Returns the most recent URL handed to loadUrl; throws IndexOutOfBoundsException when nothing
	 * was loaded yet.
	 */
	private String lastLoaded() {
		return RecordingWebView.LOADED.get(RecordingWebView.LOADED.size() - 1);
	}

	@Test
	public void backGoesToPageCallbackUntilCloseActivity() {
		open("index.html");
		assertNull(call("setBackCallback", null));
		String callbackId = lastCallbackId();
		// Once setBackCallback is set, the back key returns false. The press is answered to that
		// callback with result "0" and message "back", and the screen does not close.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals("{\"result\":\"0\",\"message\":\"back\"}", answer(callbackId));
		// While the callback is set, finish() leaves isFinishing false; only the closeActivity
		// handler ends the screen.
		activity.finish();
		assertFalse(activity.isFinishing());

		call("closeActivity", null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openActivityOwnOrOtherPackage() throws Exception {
		open("index.html");
		// Each parameter entry becomes a string extra named by "name" with "value", so the started
		// intent carries from=page.
		String answer = call("openActivity", "{\"activityClass\":\"" + AppConfigActivity.class.getName()
				+ "\",\"parameter\":[{\"name\":\"from\",\"value\":\"page\"}]}");
		assertEquals("0", new JSONObject(answer).getString("result"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppConfigActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("page", started.getStringExtra("from"));

		// Another package gets the session only when signed with the app's key.
		AppConfig.ticket = "T-1";
		// Gives the app's own package the signature "01". The loop installs one package signed
		// "02" and one signed "01", and only the one whose signature matches gets AppConfig.ticket
		// ("T-1") as the ticket extra.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] { new Signature("01") };
		for (String[] app : new String[][] { { "com.example.other", "02" }, { "com.example.sibling", "01" } }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app[0];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app[0];
			info.signatures = new Signature[] { new Signature(app[1]) };
			shadowOf(activity.getPackageManager()).installPackage(info);
			call("openActivity", "{\"activityClass\":\"x.Main\",\"package\":\"" + app[0] + "\"}");
			started = shadowOf(activity).getNextStartedActivity();
			assertEquals(app[0], started.getComponent().getPackageName());
			// For com.example.other (signed "02") the ticket must be null; for com.example.sibling
			// (signed "01") it must be "T-1".
			assertEquals(app[1].equals("01") ? "T-1" : null, started.getStringExtra("ticket"));
		}

		// A package that was never installed answers result "-1" and starts nothing.
		answer = call("openActivity", "{\"activityClass\":\"x.Main\",\"package\":\"com.example.absent\"}");
		assertEquals("-1", new JSONObject(answer).getString("result"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void settingsSavedReloadFromNewServer() {
		open("index.html");
		call("openSystemSettings", null);
		IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		// openSystemSettings starts AppConfigActivity for a result with request code 10, which the
		// result handling below relies on.
		assertEquals(10, settings.requestCode);
		assertEquals(AppConfigActivity.class.getName(), settings.intent.getComponent().getClassName());

		int loads = RecordingWebView.LOADED.size();
		// A cancelled settings result must not reload the page, so the LOADED count stays the
		// same.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(loads, RecordingWebView.LOADED.size());
		AppConfig.serverPort = "8081";
		AppConfig.saveSettings(RuntimeEnvironment.getApplication());
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals("http://127.0.0.1:8081/", lastLoaded());
	}

	@Test
	public void scrollAndPlayVideo() {
		open("index.html");
		page.webView.scrollTo(0, 400);
		assertEquals(400, page.webView.getScrollY());
		call("scrollToTop", null);
		assertEquals(0, page.webView.getScrollY());
		// showScrollBar takes the raw strings "false" and "true" as its data, not JSON.
		call("showScrollBar", "false");
		assertFalse(page.webView.isVerticalScrollBarEnabled());
		assertFalse(page.webView.isHorizontalScrollBarEnabled());
		call("showScrollBar", "true");
		assertTrue(page.webView.isVerticalScrollBarEnabled());

		call("playVideo", serverUrl("clip.mp4"));
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(serverUrl("clip.mp4"), video.getDataString());
		assertEquals("video/*", video.getType());
	}
}
