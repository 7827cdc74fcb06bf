/*
 * Checks the bridge handlers that change the title bar and show loading indicators and messages,
 * plus the page's JavaScript alert and confirm dialogs. A title-bar button runs its script by
 * loading a javascript: URL, which lastLoaded reads from RecordingWebView's list of loads. Loading
 * shows either as an overlay dialog or as a page bar that hides itself after a delay. Alert and
 * confirm are answered through JsResult callbacks whose results are collected in a list.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellario.cloud.shiancha.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Title bar, loading and messages (JavaScript alert/confirm). */
public class TitleAndLoadingTest extends PageTestBase {

	/**
	 * Returns the most recent URL the page loaded. The list must not be empty.
	 */
	private String lastLoaded() {
		return RecordingWebView.LOADED.get(RecordingWebView.LOADED.size() - 1);
	}

	@Test
	public void titleAndButtonsRunPageScript() {
		open("index.html");
		// A handler's answer carries result "0" on success.
		assertTrue(call("setTitle", "订单详情").contains("\"0\""));
		assertEquals("订单详情", page.titleText.getText().toString());

		assertTrue(call("addLeftButton", "{\"text\":\"返回\",\"script\":\"goBack()\"}").contains("\"0\""));
		// The left button is a text view, the first child of the leftButtons container.
		TextView text = (TextView) ((ViewGroup) activity.findViewById(R.id.leftButtons)).getChildAt(0);
		assertEquals("返回", text.getText().toString());
		assertTrue(text.performClick());
		// A click runs the button's script by loading it as javascript:goBack().
		assertEquals("javascript:goBack()", lastLoaded());

		// The stand-in serves no image; Robolectric's bitmap decoder makes one of any bytes.
		assertTrue(call("addRightButton", "{\"icon\":\"logo.png\",\"script\":\"share()\"}").contains("\"0\""));
		ImageView icon = (ImageView) ((ViewGroup) activity.findViewById(R.id.rightButtons)).getChildAt(0);
		assertTrue(icon.performClick());
		assertEquals("javascript:share()", lastLoaded());
		// The icon arrives later, so its drawable is awaited rather than read at once.
		assertNotNull(await(icon::getDrawable));
	}

	@Test
	public void overlayAndPageLoadingIndicator() {
		open("index.html");
		call("launch", "正在加载…");
		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay.isShowing());
		ArrayList<View> shown = new ArrayList<View>();
		// Exactly one view in the overlay shows the text passed to launch.
		overlay.getWindow().getDecorView().findViewsWithText(shown, "正在加载…", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		call("hideLoading", null);
		assertFalse(overlay.isShowing());

		call("showLoading", null);
		assertEquals(View.VISIBLE, page.pageLoadingBar.getVisibility());
		// The page bar is still shown after 2 s and gone after 4 s, so it hides itself somewhere
		// in between.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, page.pageLoadingBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, page.pageLoadingBar.getVisibility());
	}

	@Test
	public void toastLogAlertAndConfirm() {
		open("index.html");
		call("showMessage", "保存成功");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		call("log", "page log line");
		// Page log lines are written under the ZwtJB log tag.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZwtJB");
		assertEquals("page log line", logs.get(logs.size() - 1).msg);

		// What the page's alert and confirm get back (Robolectric's JsResult records a cancel).
		List<Boolean> answers = new ArrayList<Boolean>();
		WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
		// onJsAlert returns true because the app shows its own dialog, titled with the page title.
		assertTrue(chrome.onJsAlert(page.webView, serverUrl("index.html"), "提示内容", new JsResult(r -> answers.add(r.getResult()))));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示内容", shadowOf(dialog).getMessage().toString());
		assertEquals(page.titleText.getText().toString(), shadowOf(dialog).getTitle().toString());
		// Pressing OK confirms the alert, which adds true to answers.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JsResult yes = new JsResult(r -> answers.add(r.getResult()));
		assertTrue(chrome.onJsConfirm(page.webView, serverUrl("index.html"), "删除?", yes));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JsResult no = new JsResult(r -> answers.add(r.getResult()));
		chrome.onJsConfirm(page.webView, serverUrl("index.html"), "删除?", no);
		// The neutral button cancels this confirm, so it adds no answer. The list holds only the
		// alert's true and the first confirm's true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs any posted dialog work before the answers are read.
		idle();
		assertEquals(Arrays.asList(true, true), answers);
		assertFalse(shadowOf(yes).wasCancelled());
		assertTrue(shadowOf(no).wasCancelled());
	}
}
