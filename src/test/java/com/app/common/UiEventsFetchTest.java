/*
 * Checks two paths from the app to the page and one back: a sendUIEvent call and the app-wide
 * Show/Hide.Error.Line messages each end in a dispatchUIEventFromJava URL loaded into the page's
 * WebView, the messages also toggle the error line's visibility, and a fetch call answers a file's
 * text as JSON.
 */
package com.app.common;

import static org.junit.Assert.*;

import android.view.View;

import com.sellario.b2c.vbasket.MyApplication;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

/** UI events and the network error line reach the page; a page fetches a URL's text. */
public class UiEventsFetchTest extends PageTestBase {
	/**
	 * Filled with the event name, so cartChanged gives
	 * javascript:WebViewJavascriptBridge.dispatchUIEventFromJava('cartChanged'); the whole string
	 * must appear among RecordingWebView.LOADED.
	 */
	static final String EVENT = "javascript:WebViewJavascriptBridge.dispatchUIEventFromJava('%s');";

	@Test
	public void uiEventsAndErrorLineReachPage() {
		open("index.html");
		View errorLine = page.findView(R.id.errorLine);
		call("sendUIEvent", "cartChanged");
		assertTrue(RecordingWebView.LOADED.contains(String.format(EVENT, "cartChanged")));

		MyApplication.getInstance().postMessage("Show.Error.Line");
		idle();
		assertEquals(View.VISIBLE, errorLine.getVisibility());
		assertTrue(RecordingWebView.LOADED.contains(String.format(EVENT, "NetWorkExceptionNotify")));
		MyApplication.getInstance().postMessage("Hide.Error.Line");
		idle();
		assertEquals(View.GONE, errorLine.getVisibility());
		assertTrue(RecordingWebView.LOADED.contains(String.format(EVENT, "NetWorkLinkedNotify")));
	}

	@Test
	public void fetchAnswersText() throws Exception {
		open("index.html");
		call("fetch", "version.json");
		JSONObject answer = new JSONObject(awaitAnswer(lastCallbackId()));
		assertEquals(0, answer.getInt("result"));
		// The expected text is stubs/www/version.json decoded as UTF-8, so editing that file
		// changes what this answer must equal.
		assertEquals(new String(Files.readAllBytes(new File("stubs/www/version.json").toPath()), StandardCharsets.UTF_8),
				answer.getString("text"));
	}
}
