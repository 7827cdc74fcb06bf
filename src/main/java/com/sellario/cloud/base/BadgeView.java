/*
 * A TextView styled as a white-on-red rounded label with its own elevation. Its constructor takes
 * the target's place in the parent: a FrameLayout now holds the target with the badge over it.
 * Text is set through the usual TextView calls. show and hide only switch visibility, and GONE
 * takes no space.
 */
package com.sellario.cloud.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red label on the top right corner of a target view. The target is wrapped in a
 * FrameLayout in its parent, and the badge starts hidden.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// Padding and corner radius are raw pixels, unlike the sp text size and dp elevation, so
		// they look smaller on denser screens.
		setPadding(6, 2, 6, 2);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8);
		setBackgroundDrawable(background);
		// Above a raised button, which draws over views of a lower elevation.
		setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
		setVisibility(View.GONE);

		// The target must already have a ViewGroup parent; the cast or indexOfChild fails
		// otherwise.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		// Index and layout params are read before the removal, so the container gets the target's
		// exact slot and size.
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// The target fills the container; the badge is added later, so it draws on top, anchored
		// top right.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		parent.addView(container, index, params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
