/*
 * Calls bridge handlers from a page opened in the test activity and checks their answers. The
 * handlers covered are the page state, the stored settings, the client and server API lists, the
 * soft keyboard, and the no-op and unsupported handlers. The second test marks the page as not
 * visible and checks that each handler is refused. A refused handler answers with the REFUSED JSON
 * or, where it returns nothing, shows a toast.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.sellario.cloud.shiancha.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** State, stored data, client and server API, keyboard, no-op and unsupported answers. */
public class StateApiTest extends PageTestBase {
	/**
	 * The exact refusal body. Note that result holds the string "-1", not a number.
	 */
	static final String REFUSED = "{\"result\":\"-1\",\"message\":\"您的应用目前不能使用客户Api\"}";

	@Test
	public void stateDataApisAndKeyboard() throws Exception {
		open("index.html");
		JSONObject state = new JSONObject(call("getState", null));
		assertEquals(serverUrl("index.html"), state.getString("url"));
		assertEquals(activity.getString(R.string.app_name), state.getString("title"));
		assertFalse(state.getBoolean("fullScreen"));
		assertFalse(state.getBoolean("networkError"));

		JSONObject data = new JSONObject(call("queryData", null));
		// queryData returns the stored settings, which hold the test server's host and port.
		assertEquals("127.0.0.1", data.getString("DEBUG_SERVER_HOST"));
		assertEquals(String.valueOf(server.getPort()), data.getString("DEBUG_SERVER_PORT"));

		String apis = new JSONObject(call("clientApi", null)).getJSONArray("apis").toString();
		assertTrue(apis, apis.contains("\"getLocation\"") && apis.contains("\"unsupported\""));
		// serverRoot is the server URL with an empty path.
		assertEquals(serverUrl(""), new JSONObject(call("serverApi", null)).getString("serverRoot"));

		ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		// From the hidden state, toggleKeyboard shows the keyboard.
		call("toggleKeyboard", null);
		assertTrue(keyboard.isSoftInputVisible());
		// The page's field has the focus.
		shadowOf(activity).setCurrentFocus(page.webView);
		call("hideKeyboard", null);
		assertFalse(keyboard.isSoftInputVisible());

		// noop answers null whatever its argument.
		assertNull(call("noop", "x"));
		assertEquals(REFUSED, call("unsupported", null));
	}

	/** While the page may not use the client API: answers -1, or a toast where the handler has no answer. */
	@Test
	public void hiddenPageIsRefused() {
		open("index.html");
		page.pageVisible = false;
		assertEquals(REFUSED, call("clientApi", null));
		assertEquals(REFUSED, call("serverApi", null));
		assertEquals(REFUSED, call("fetch", "version.json"));
		assertNull(call("getState", null));
		assertNull(call("queryData", null));
		// Only getState and queryData show a toast. The three refused with JSON add none, so the
		// count is 2.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("您的应用目前不能使用客户Api", ShadowToast.getTextOfLatestToast());
	}
}
