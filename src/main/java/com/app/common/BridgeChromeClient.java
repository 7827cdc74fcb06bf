/*
 * Routes a WebView's console, storage quota, alert/confirm and progress events into the host
 * controller's activity and views. Alerts and confirms become native dialogs titled with the
 * host's title text, and each JsResult is resolved by one of the three click listeners. Progress
 * events drive the host's loading bars and the shared LoadingOverlay.
 */
package com.app.common;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

class BridgeChromeClient extends WebChromeClient {
	final WebViewController host;

	BridgeChromeClient(WebViewController host) {
		this.host = host;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		// Returning true marks the message as handled, so only this log line (tag "ZwtJB") records
		// it.
		Log.v("ZwtJB", cm.message() + " line:" + cm.lineNumber());
		return true;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		System.out.println("estimatedDatabaseSize::::::::::::::::::::::::::::" + estimatedSize);
		// Grants twice the size the page asked for. An estimate of 5 MB gives a 10 MB quota.
		quotaUpdater.updateQuota(estimatedSize * 2);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(host.activity);
		b.setTitle(host.titleText.getText());
		b.setMessage(message);
		b.setPositiveButton("确定", new AlertConfirmListener(this, result));
		// The dialog cannot be dismissed without a button, so the JsResult is always confirmed or
		// cancelled and the page's script never waits forever.
		b.setCancelable(false);
		b.create();
		b.show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(host.activity);
		b.setTitle(host.titleText.getText());
		b.setMessage(message);
		b.setPositiveButton("确定", new ConfirmClickListener(this, result));
		b.setNeutralButton("取消", new CancelClickListener(this, result));
		b.setCancelable(false);
		b.create();
		b.show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only a value of exactly 100 hides the bars and the overlay. Every lower value shows the
		// bar again, and the page bar is shown only in full-screen mode.
		if (newProgress == 100) {
			host.loadingBar.setVisibility(View.GONE);
			host.pageLoadingBar.setVisibility(View.GONE);
			LoadingOverlay.getInstance().hide(host.activity);
		} else {
			host.loadingBar.setVisibility(View.VISIBLE);
			if (host.fullScreen) {
				host.pageLoadingBar.setVisibility(View.VISIBLE);
			}
		}
	}
}
