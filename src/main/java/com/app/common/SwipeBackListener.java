package com.app.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sellario.b2c.vbasket.WebViewActivity;

/**
 * Finishes a WebViewActivity on a long rightward fling, but only while
 * WebViewActivity.isGestureLocked reports true. Only horizontal raw-screen distance counts, and
 * velocity is ignored.
 */
public class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
	final WebViewActivity activity;

	public SwipeBackListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// a rightward fling of more than 300px closes the page
		if (WebViewActivity.isGestureLocked(activity) && e2.getRawX() - e1.getRawX() > 300) {
			activity.finish();
			return true;
		}

		// Any other fling is left to the default listener, which does not consume it.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
