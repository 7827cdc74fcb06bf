/*
 * A single process-wide loading dialog built in code. show either retitles the dialog already open
 * for the same activity or replaces any other one, and hide dismisses whatever is open.
 * WebViewController opens it with a 0% upload text.
 */
package com.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One overlay dialog with a spinner and a text. show opens it or, while it shows, updates the
 * text; hide closes it.
 */
public class LoadingOverlay {
	private static final LoadingOverlay INSTANCE = new LoadingOverlay();

	private Dialog dialog;
	private TextView textView;

	public static LoadingOverlay getInstance() {
		return INSTANCE;
	}

	public void show(Activity activity, String text) {
		// The same activity and still showing: only the text changes, so repeated calls don't
		// stack dialogs.
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			textView.setText(text);
			return;
		}
		// A dialog owned by another activity is dismissed first, so at most one is ever open.
		hide(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(activity));
		textView = new TextView(activity);
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		layout.addView(textView);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOwnerActivity(activity);
		// The back key cannot dismiss it; only hide does.
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * The activity argument is not consulted, so any open dialog is closed.
	 */
	public void hide(Activity activity) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
	}
}
