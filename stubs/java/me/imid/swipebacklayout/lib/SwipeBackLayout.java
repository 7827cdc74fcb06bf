// Stand-in for the swipe-back library's layout (me.imid.swipebacklayout.lib.SwipeBackLayout), which no
// registry serves: it wraps the window's content as a child of the decor view, and a rightward drag
// that starts at the left edge closes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout
{
	private Activity activity;
	private View content;
	private boolean enableGesture = true;
	private boolean tracking;
	private boolean dragging;
	private float downX;
	private float downY;
	private final int touchSlop;

	public SwipeBackLayout(Context context)
	{
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEnableGesture(boolean enable)
	{
		enableGesture = enable;
	}

	/** Moves the decor view's child into this layout and puts this layout in its place. */
	public void attachToActivity(Activity activity)
	{
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		track(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		track(ev);
		return tracking;
	}

	// A drag starts within the left tenth of the width; released beyond a third of the width it
	// closes the activity, otherwise the content slides back.
	private void track(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// The edge zone here is a tenth of the width, while the library uses a fixed edge of
			// 20dp.
			tracking = enableGesture && ev.getX() < getWidth() / 10f;
			dragging = false;
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY))
				dragging = true;
			if (dragging && content != null)
				content.setTranslationX(Math.max(0, dx));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean close = dragging && enableGesture && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& ev.getX() - downX > getWidth() / 3f;
			if (content != null)
				content.setTranslationX(0);
			tracking = false;
			dragging = false;
			if (close && activity != null)
				activity.finish();
			break;
		}
	}
}
