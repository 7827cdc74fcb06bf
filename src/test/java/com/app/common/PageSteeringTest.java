/*
 * Checks how page content steers the screen. bridge.parseHTML reads meta tags for the title, title
 * bar colors, hidden bars, scrolling, back mode, a start logo and script libraries. The tests also
 * cover the WebViewClient's page-start and page-finish hooks and link routing in
 * shouldOverrideUrlLoading. Effects are read from the activity's and controller's views and from
 * javascript: URLs recorded in RecordingWebView.LOADED; idle() runs the posted UI work after each
 * trigger.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.sellario.b2c.vbasket.WebViewActivity;
import com.sellario.cloud.shiancha.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

/** Meta tags read by parseHTML, page start/finish and links. */
public class PageSteeringTest extends PageTestBase {

	private int barColor() {
		// Assumes the title bar's background is a ColorDrawable; any other drawable throws
		// ClassCastException.
		return ((ColorDrawable) activity.findViewById(R.id.titleBar).getBackground()).getColor();
	}

	/**
	 * Only javascript: URLs count, so a marker text appearing in an ordinary page URL does not
	 * match.
	 */
	private boolean loaded(String part) {
		for (String url : RecordingWebView.LOADED) {
			if (url.startsWith("javascript:") && url.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void metaTagsSteerThePage() throws Exception {
		open("index.html");
		// Deleted first, so the later await shows that the logo was fetched during this test.
		new File(AppConfig.picCacheDir, "startlogo.jpg").delete();
		page.bridge.parseHTML("<html><head><title>订单</title>"
				+ "<meta name=\"changeTitle\" content=\"true\">"
				+ "<meta name=\"titleBar-background\" content=\"#4CAF50\" title-color=\"#000000\">"
				+ "<meta name=\"hideToolBar\" content=\"true\"><meta name=\"hideNavBar\" content=\"true\">"
				+ "<meta name=\"useScroll\" content=\"false\"><meta name=\"backmodel\" content=\"close\">"
				+ "<meta name=\"startlogo\" content=\"logo.png\">"
				+ "<meta name=\"loadlib\" content=\"jquery\"><meta name=\"loadlib\" content=\"jqmobile\">"
				+ "<meta name=\"loadlib\" content=\"MUI\"></head><body></body></html>");
		idle();
		assertEquals("订单", page.titleText.getText().toString());
		// titleBar-background sets the bar color, and its title-color attribute turns the title
		// text black.
		assertEquals(Color.parseColor("#4CAF50"), barColor());
		assertEquals(Color.BLACK, page.titleText.getCurrentTextColor());
		assertEquals(View.GONE, activity.findViewById(R.id.titleBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.navBar).getVisibility());
		assertFalse(page.webView.isVerticalScrollBarEnabled());
		// Each loadlib entry injects its library script, recognised by a marker text in the loaded
		// javascript: URL.
		assertTrue(loaded("jQuery v2"));
		assertTrue(loaded("jQuery Mobile"));
		assertTrue(loaded("window.mui"));
		// backmodel close: back leaves the screen even with page history.
		shadowOf(page.webView).pushEntryToHistory(serverUrl("index.html"));
		shadowOf(page.webView).pushEntryToHistory(serverUrl("links.html"));
		assertTrue(page.webView.canGoBack());
		// With backmodel close, page.canGoBack is false even though the WebView holds two history
		// entries.
		assertFalse(page.canGoBack());
		// startlogo: the image is fetched and kept as the splash logo (the stand-in serves no image;
		// Robolectric's bitmap decoder makes one of any bytes).
		assertTrue(await(() -> new File(AppConfig.picCacheDir, "startlogo.jpg").length() > 0));

		// A page without those tags gets the default title style and shows the title and bottom bars.
		page.bridge.parseHTML("<html><head><title>x</title></head></html>");
		// Without changeTitle, the new <title> "x" is not applied, so the earlier title stays
		// while the bars and colors return to their defaults.
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titleBar).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.title_bar), barColor());
		assertEquals(activity.getResources().getColor(R.color.title_text), page.titleText.getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.navBar).getVisibility());
		assertEquals("订单", page.titleText.getText().toString());
	}

	@Test
	public void pageStartShowsLoadingAndFinishKeepsCookie() throws Exception {
		open("index.html");
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		String url = serverUrl("index.html");
		// The client's hooks are called directly instead of loading a page.
		client.onPageStarted(page.webView, url, null);
		idle();
		assertEquals(View.VISIBLE, page.loadingBar.getVisibility());
		CookieManager.getInstance().setCookie(url, "sid=42");
		// On finish the loading bar hides, the page's HTML is sent back to parseHTML, and the
		// cookie set for the URL shows in serverApi's answer.
		client.onPageFinished(page.webView, url);
		idle();
		assertEquals(View.GONE, page.loadingBar.getVisibility());
		assertTrue(loaded("_WebViewJavascriptBridge.parseHTML(document.documentElement.innerHTML)"));
		assertEquals("sid=42", new JSONObject(call("serverApi", null)).getString("cookie"));
	}

	@Test
	public void linksOpenWindowDialOrLoadInPlace() {
		open("links.html");
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		String newWindow = serverUrl("bridge.html?openwindow=true");
		// A URL with openwindow=true is taken over (true) and opens a new WebViewActivity with the
		// URL unchanged; it is not loaded in place.
		assertTrue(client.shouldOverrideUrlLoading(page.webView, newWindow));
		idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(newWindow, started.getStringExtra("url"));
		assertFalse(RecordingWebView.LOADED.contains(newWindow));

		// A tel: link starts ACTION_VIEW carrying the same URI.
		client.shouldOverrideUrlLoading(page.webView, "tel:10086");
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("tel:10086", started.getDataString());

		// A plain server URL is loaded into the same WebView and starts no activity.
		client.shouldOverrideUrlLoading(page.webView, serverUrl("bridge.html"));
		assertEquals(serverUrl("bridge.html"), RecordingWebView.LOADED.get(RecordingWebView.LOADED.size() - 1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
