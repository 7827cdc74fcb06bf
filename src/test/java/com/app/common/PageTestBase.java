/*
 * Base for the page tests. It runs under Robolectric with RecordingWebView shadowing WebView,
 * starts one BackendServer per class over stubs/www on a free port, and points AppConfig at it
 * before each test. open() builds a WebViewActivity and pulls out its private webController.
 * call() injects a message into the bridge as the page script does, and answer() finds the reply
 * by parsing the _handleMessageFromJava javascript: URLs the app loaded. idle() and await() drive
 * the main looper so posted work and work from background threads finish before assertions.
 */
package com.app.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sellario.b2c.vbasket.WebViewActivity;
import com.sellario.stub.BackendServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests run the app as a page's script would: the backend stand-in serves, a WebViewActivity opens
 * a page, handlers are called through the bridge and answers are read from what the app loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageTestBase.RecordingWebView.class)
public abstract class PageTestBase {
	static BackendServer server;
	protected WebViewActivity activity;
	protected WebViewController page;
	/**
	 * Counter for callback ids cb1, cb2 and so on. JUnit builds a new instance per test, so ids
	 * restart with each test.
	 */
	private int callbackIds;

	/** Keeps every URL the app loads into a WebView, in order. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so it collects URLs from every WebView and activity; pointAtServer clears it
		 * before each test.
		 */
		static final List<String> LOADED = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			LOADED.add(url);
			// The URL is recorded before delegating, so the list keeps every URL in call order.
			super.loadUrl(url);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server pick a free port, read back through getPort().
		server = BackendServer.start(new File("stubs/www"), 0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		RecordingWebView.LOADED.clear();
		AppConfig.serverHost = "127.0.0.1";
		AppConfig.serverPort = String.valueOf(server.getPort());
		// Saved so that code reading the persisted settings sees the same host and port.
		AppConfig.saveSettings(RuntimeEnvironment.getApplication());
	}

	protected String serverUrl(String path) {
		return "http://127.0.0.1:" + server.getPort() + "/" + path;
	}

	/** Opens a WebViewActivity on the server path (or URL) and returns its controller. */
	protected WebViewController open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", url);
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		page = ReflectionHelpers.getField(activity, "webController");
		return page;
	}

	/** Calls a bridge handler as the page's script does and returns its first answer (null: none). */
	protected String call(String handler, String data) {
		// Pre-increment, so the first call uses cb1 and lastCallbackId() then returns it.
		String id = "cb" + (++callbackIds);
		// Passes the data, two nulls, the callback id and the handler name, the way a script
		// message arrives.
		page.bridge._handleMessageFromJs(data, null, null, id, handler);
		idle();
		// Handlers that answer later from background work give null here; awaitAnswer covers that
		// case.
		return answer(id);
	}

	/** Waits up to 10 s for the answer to callback id. */
	protected String awaitAnswer(final String id) {
		return await(new Callable<String>() {
			public String call() {
				return answer(id);
			}
		});
	}

	protected String lastCallbackId() {
		return "cb" + callbackIds;
	}

	/** The responseData sent for callback id, read from the javascript: URLs the app loaded. */
	protected String answer(String id) {
		String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromJava('";
		for (String url : RecordingWebView.LOADED) {
			if (url.startsWith(prefix)) {
				// Drops the prefix and the last three characters, which close the call, leaving
				// the escaped JSON message.
				String json = unescape(url.substring(prefix.length(), url.length() - 3));
				try {
					org.json.JSONObject message = new org.json.JSONObject(json);
					// The first matching message wins, so a later second answer to the same id is
					// never returned.
					if (id.equals(message.optString("responseId"))) {
						return message.optString("responseData");
					}
				} catch (org.json.JSONException e) {
					// A malformed message fails the test instead of being skipped.
					throw new AssertionError(json, e);
				}
			}
		}
		return null;
	}

	/** Undoes WebViewJavascriptBridge.doubleEscapeString. */
	private static String unescape(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				char n = text.charAt(++i);
				// After a backslash, n, r and f become their control characters and any other
				// character is kept as is, e.g. \" gives ". A lone backslash at the end is kept.
				out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'f' ? '\f' : n);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** Runs the main looper's due tasks. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the value is there (background work may post it), up to 10 s. */
	protected static <T> T await(Callable<T> value) {
		try {
			// 500 rounds with 20 ms sleeps give roughly 10 s.
			for (int i = 0; i < 500; i++) {
				idle();
				T result = value.call();
				// Boolean.FALSE counts as not ready, so conditions can be awaited too. After the
				// last round the value is returned as is, possibly null or false.
				if (result != null && !Boolean.FALSE.equals(result)) {
					return result;
				}
				Thread.sleep(20);
			}
			return value.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
