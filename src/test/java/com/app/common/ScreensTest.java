/*
 * Starts the app's activities with the intents the app uses and checks what each screen does. The
 * screens covered are the splash and main page, the network settings opened when offline, back
 * navigation and swipe-to-close, and the settings screen with its persisted values. Also covered
 * are the product lookup for a scanned code and the plain-text result screen. Several tests change
 * static AppConfig fields and HTTP proxy system properties, and resetSettings restores them after
 * each test so the next test starts from the same state. Time is driven by advancing the main
 * looper rather than by real waiting.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sellario.b2c.vbasket.VBaskMainActivity;
import com.sellario.cloud.activity.AppConfigActivity;
import com.sellario.cloud.activity.CodeScanResultActivity;
import com.sellario.cloud.activity.EanScanResultActivity;
import com.sellario.cloud.shiancha.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The app's own screens, started with their intents as the app starts them. */
public class ScreensTest extends PageTestBase {

	@After
	public void resetSettings() {
		AppConfig.openNetwork = false;
		AppConfig.selectedNetworkType = 0;
		// queryProduct sets these proxy properties. Left in place, they would send later tests'
		// HTTP requests through the test server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Builds the main activity through its full create, start and resume path, with no intent
	 * extras.
	 */
	private static VBaskMainActivity startApp() {
		return Robolectric.buildActivity(VBaskMainActivity.class).setup().get();
	}

	private static void splashPasses() {
		// 1500 ms of looper time covers the splash delay. The test below, for example, only sees
		// the page loaded and fullscreen cleared after this call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashThenMainPageFromServer() {
		// A start logo saved from an earlier page is the splash.
		ResourceLoader.getInstance().saveBitmap(AppConfig.picCacheDir + "startlogo.jpg", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		VBaskMainActivity main = startApp();
		assertEquals(30, ((BitmapDrawable) main.getWindow().getDecorView().getBackground()).getBitmap().getWidth());
		WebViewController controller = VBaskMainActivity.getPageController(main);
		// The overlay is shown during the splash to check that the main page's load hides it.
		LoadingOverlay.getInstance().show(main, "加载中");
		Dialog overlay = ShadowDialog.getLatestDialog();
		// During the splash the window is fullscreen and the page view is fully transparent.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0f, controller.getMainView().getAlpha(), 0f);

		splashPasses();
		// The first load is the server root with the mobile=true query.
		assertEquals(serverUrl("?mobile=true"), RecordingWebView.LOADED.get(0));
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(1f, controller.getMainView().getAlpha(), 0f);
		assertTrue(controller.getMainView().isShown());
		assertFalse("message 11 hides the overlay", overlay.isShowing());
		assertNull("network is up: no settings", shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void noNetworkOpensChosenNetworkSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppConfig.openNetwork = true;
		String[] actions = { Settings.ACTION_APN_SETTINGS, "android.net.vpn.SETTINGS" };
		// Type 1 must open APN settings with request code 110, and type 2 must open VPN settings
		// with code 111, so the code is 109 plus the type.
		for (int type = 1; type <= 2; type++) {
			AppConfig.selectedNetworkType = type;
			VBaskMainActivity main = startApp();
			splashPasses();
			IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(actions[type - 1], started.intent.getAction());
			assertEquals(109 + type, started.requestCode);
		}
		AppConfig.openNetwork = false;
		// With openNetwork off, the same offline start opens no settings screen.
		VBaskMainActivity main = startApp();
		splashPasses();
		assertNull("open network off", shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void pageOpensStepsBackAndSwipeCloses() {
		open("links.html");
		assertEquals(serverUrl("links.html"), RecordingWebView.LOADED.get(0));
		ShadowWebView web = shadowOf(page.webView);
		// History must hold index and then links so that back has somewhere to go. The back key
		// then steps back instead of finishing the activity.
		web.pushEntryToHistory(serverUrl("index.html"));
		web.pushEntryToHistory(serverUrl("links.html"));
		// onKeyDown returns true, consuming the key, when the page can go back.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(serverUrl("index.html"), page.webView.getUrl());
		assertFalse(activity.isFinishing());
		// An outside https address still loads in the same page.
		open("https://example.org/a.html");
		assertTrue(RecordingWebView.LOADED.contains("https://example.org/a.html"));

		// a drag from the left edge over a third of the width (the swipe-back layout) closes
		View decor = activity.getWindow().getDecorView();
		// A start x of 2 px keeps the touch on the left edge.
		float y = decor.getHeight() / 2f, width = decor.getWidth();
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		// Five moves of a tenth of the width each, 10 ms apart. For example, with a width of 300
		// the finger goes from x = 2 to x = 152, past a third of the width (100).
		for (int i = 1; i <= 5; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 2 + width * i / 10, y, 0));
		}
		// The up lands at half the width plus 2, beyond the one-third threshold, so the swipe-back
		// layout finishes the activity.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 2 + width / 2, y, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsSavedAndKeptAfterRestart() {
		AppConfigActivity config = Robolectric.buildActivity(AppConfigActivity.class).setup().get();
		// The badges are private fields read by reflection, so renaming either field breaks this
		// test.
		View apnBadge = ReflectionHelpers.getField(config, "apnBadge");
		View vpnBadge = ReflectionHelpers.getField(config, "ipSecBadge");
		// Clicking a network button selects it and shows its badge. Selecting the other button
		// hides the first badge, so only one badge is visible at a time.
		config.findViewById(R.id.apnButton).performClick();
		assertEquals(View.VISIBLE, apnBadge.getVisibility());
		config.findViewById(R.id.ipSecButton).performClick();
		assertEquals(View.GONE, apnBadge.getVisibility());
		assertEquals(View.VISIBLE, vpnBadge.getVisibility());
		assertEquals(2, AppConfig.selectedNetworkType);
		// A second click on the button that is already chosen opens its settings screen for a
		// result.
		config.findViewById(R.id.ipSecButton).performClick();
		assertEquals("android.net.vpn.SETTINGS", shadowOf(config).getNextStartedActivityForResult().intent.getAction());

		EditText host = config.findViewById(R.id.serverHost);
		EditText port = config.findViewById(R.id.serverPort);
		host.setText("");
		// An empty host is refused with an alert and nothing is saved, so the port is still the
		// test server's.
		config.findViewById(R.id.selectButton).performClick();
		assertFalse("empty host refused", config.isFinishing());
		assertEquals("服务器地址不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(String.valueOf(server.getPort()), AppConfig.serverPort);

		host.setText("127.0.0.1");
		// An empty port falls back to 80 in the built base URL.
		port.setText("");
		((CheckBox) config.findViewById(R.id.openNetWork)).setChecked(true);
		config.findViewById(R.id.selectButton).performClick();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals("http://127.0.0.1:80/", AppConfig.serverBaseUrl);

		// Clearing the statics and then reloading shows that the values came back from storage,
		// not from memory.
		AppConfig.serverHost = AppConfig.serverPort = AppConfig.serverBaseUrl = null;
		AppConfig.openNetwork = false;
		AppConfig.selectedNetworkType = 0;
		AppConfig.loadSettings(RuntimeEnvironment.getApplication());
		assertEquals("http://127.0.0.1:80/", AppConfig.serverBaseUrl);
		assertTrue(AppConfig.openNetwork);
		assertEquals(2, AppConfig.selectedNetworkType);
	}

	private EanScanResultActivity queryProduct(String code) {
		// Points the HTTP proxy at the test server, so the screen's product lookup is answered
		// there.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EanScanResultActivity.class).putExtra("code", code);
		final EanScanResultActivity ean = Robolectric.buildActivity(EanScanResultActivity.class, intent).setup().get();
		// Waits until the progress bar is gone, which happens whether the lookup finds a product
		// or not.
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return EanScanResultActivity.getProgressBar(ean).getVisibility() == View.GONE;
			}
		}));
		// A found code and an unknown code both show the same title.
		assertEquals("条码扫描结果", EanScanResultActivity.getTitleView(ean).getText().toString());
		return ean;
	}

	@Test
	public void eanCodeShowsProduct() {
		EanScanResultActivity ean = queryProduct("6901234567892");
		String html = shadowOf(EanScanResultActivity.getWebView(ean)).getLastLoadData().data;
		// The found product's page holds the code, the maker's name and the price from the
		// server's answer.
		assertTrue(html, html.contains("条码：6901234567892") && html.contains("示例食品有限公司") && html.contains("12.50"));
	}

	@Test
	public void unknownCodeShowsCodeAndToast() {
		EanScanResultActivity ean = queryProduct("1234567890128");
		// An unknown code loads only the code itself as the page data.
		assertEquals("1234567890128", shadowOf(EanScanResultActivity.getWebView(ean)).getLastLoadData().data);
		assertEquals("没有找到相关信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeTextShown() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeScanResultActivity.class).putExtra("text", "任意文本 ABC-123");
		CodeScanResultActivity screen = Robolectric.buildActivity(CodeScanResultActivity.class, intent).setup().get();
		assertEquals("任意文本 ABC-123", ((TextView) screen.findViewById(R.id.textResult)).getText().toString());
		// The back button just finishes the screen.
		screen.findViewById(R.id.backButton).performClick();
		assertTrue(screen.isFinishing());
	}
}
