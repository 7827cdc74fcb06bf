// Stand-in for the zxing Android client's viewfinder (com.google.zxing.view.ViewfinderView), which no
// registry serves: a view for the scan layout that draws the scan frame as a rectangle.
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View
{
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	/** Redraws the frame. */
	public void drawViewfinder()
	{
		invalidate();
	}

	// A centred square of three fifths of the shorter side.
	@Override
	protected void onDraw(Canvas canvas)
	{
		int side = Math.min(getWidth(), getHeight()) * 3 / 5;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		// Only an outline; the zxing view also shades outside the frame and draws a laser line.
		canvas.drawRect(left, top, left + side, top + side, paint);
	}
}
