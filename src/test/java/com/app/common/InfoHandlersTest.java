/*
 * Robolectric tests that open index.html through PageTestBase and call page handlers by name,
 * parsing answers as JSON where the handler gives one. One test sets AppConfig values and the
 * shadowed network state, then checks that the info handlers echo them back. Another hides the
 * page and checks that every client-API handler refuses, either with a -1 answer carrying REFUSED
 * or with a toast, and changes nothing. The last passes empty, null and malformed arguments and
 * expects result -1.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.sellario.cloud.shiancha.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The info handlers and the rules the handlers share: the pageVisible refusal, empty fields. */
public class InfoHandlersTest extends PageTestBase {
	/**
	 * The refusal text, compared both in JSON answers and with the latest toast.
	 */
	static final String REFUSED = "您的应用目前不能使用客户Api";

	private static JSONObject json(String answer) throws Exception {
		return new JSONObject(answer);
	}

	@Test
	public void infoHandlersAnswer() throws Exception {
		// Static AppConfig values that the handlers below are expected to echo back.
		AppConfig.ticket = "T-1";
		AppConfig.userAccount = "acc1";
		AppConfig.userTag = "张三";
		open("index.html");
		JSONObject app = json(call("getAppInfo", null));
		assertEquals(AppConfig.appVersion, app.getString("version"));
		assertEquals(activity.getString(R.string.app_name), app.getString("name"));
		assertEquals(CommonUtil.getDeviceId(), json(call("getDeviceInfo", null)).getString("deviceId"));
		assertEquals("T-1", json(call("getTicket", null)).getString("ticket"));
		JSONObject account = json(call("getCurrentAccount", null));
		assertEquals("acc1", account.getString("currentAccount"));
		assertEquals("张三", account.getString("currentName"));
		// The asserted name is simply the argument passed in.
		assertEquals("王五", json(call("getAccountName", "王五")).getString("name"));
		assertEquals("true", json(call("checkSdkVersion", null)).getString("status"));
		// These two answer with a bare string, not JSON, so they are compared directly.
		assertEquals("true", call("isApiEnabled", null));
		assertEquals("true", call("isEnabled", null));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi maps to wifi. An LTE mobile network maps to the string checked next, and a null
		// active network maps to none.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", json(call("getNetworkType", null)).getString("network"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("未知", json(call("getNetworkType", null)).getString("network"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", json(call("getNetworkType", null)).getString("network"));
	}

	@Test
	public void hiddenPageIsRefusedClientApi() throws Exception {
		open("index.html");
		// Cleared after loading, so every client-API call below takes the refusal path.
		page.pageVisible = false;
		for (String handler : new String[] { "getTicket", "getCurrentAccount", "getAccountName", "getNetworkType",
				"setTitle", "addLeftButton", "addRightButton", "launch", "hideLoading" }) {
			JSONObject answer = json(call(handler, "{\"text\":\"x\"}"));
			// The handler name is the assertion message, so a failure shows which handler answered
			// differently.
			assertEquals(handler, "-1", answer.getString("result"));
			assertEquals(handler, REFUSED, answer.getString("message"));
		}
		// setTitle without a callback, from the bridge's thread, is refused silently.
		Thread script = new Thread(() -> page.bridge._handleMessageFromJs("x", null, null, null, "setTitle"));
		script.start();
		script.join();
		// join waits for the script thread, then idle runs the work it posted to the main looper
		// before the checks.
		idle();
		assertEquals("false", call("isApiEnabled", null));
		assertEquals("false", call("isEnabled", null));
		// No left button and an unchanged title show that the refused calls had no side effects.
		assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.leftButtons)).getChildCount());
		assertEquals(activity.getString(R.string.app_name), page.titleText.getText().toString());

		// Handlers without an answer refuse with a toast and do nothing.
		for (String handler : new String[] { "showLoading", "closeActivity", "setBackCallback", "scrollToTop", "playVideo", "openActivity" }) {
			// Reset for each handler, so a toast left by the previous one cannot satisfy the
			// assertion.
			ShadowToast.reset();
			call(handler, "x");
			assertEquals(handler, REFUSED, ShadowToast.getTextOfLatestToast());
		}
		// One check per handler: no loading bar for showLoading, no finish for closeActivity, no
		// callback for setBackCallback, no started activity for openActivity.
		assertEquals(View.GONE, page.pageLoadingBar.getVisibility());
		assertFalse(activity.isFinishing());
		assertNull(page.backCallback);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyOrMissingFieldsAreRefused() throws Exception {
		open("index.html");
		// An empty name and a null one are refused alike.
		assertEquals("-1", json(call("getAccountName", "")).getString("result"));
		assertEquals("-1", json(call("getAccountName", null)).getString("result"));
		// An empty package value counts as missing.
		JSONObject noClass = json(call("openActivity", "{\"package\":\"\"}"));
		assertEquals("-1", noClass.getString("result"));
		// Unparseable JSON gets a -1 answer instead of an exception reaching the test.
		assertEquals("-1", json(call("openActivity", "not json")).getString("result"));
		assertEquals("-1", json(call("addLeftButton", "{text:")).getString("result"));
		assertEquals("-1", json(call("addRightButton", null)).getString("result"));
		// The refused calls added no button and started no activity.
		assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.leftButtons)).getChildCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
