/*
 * Draws a bitmap into this view with zoom and pan taken from a ScaleState, and redraws whenever
 * that state notifies its observers. setImage and onLayout recompute the image-to-view aspect
 * ratio, and onDraw passes it to the state's scaleUp and scaleDown to get the horizontal and
 * vertical zoom factors. onDraw then picks the part of the bitmap that is visible and the part of
 * the view it fills. setZoomState must be called with a non-null state before anything is drawn;
 * until then onDraw paints nothing.
 */
package com.sellario.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.common.ScaleState;

import java.util.Observable;
import java.util.Observer;

/**
 * View that draws a bitmap zoomed and panned according to a
 * {@link ScaleState}, redrawing whenever that state changes.
 */
public class ImageZoomView extends View implements Observer {

    private ScaleState zoomState;
    private Bitmap image;
    /**
     * Bitmap filtering smooths the picture when drawBitmap scales the source rectangle up or down.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Both rectangles are reused on every draw so onDraw allocates nothing.
     */
    private final Rect sourceRect = new Rect();
    private final Rect destRect = new Rect();
    /**
     * Image aspect divided by view aspect, passed to the state's scaling methods; it holds no
     * value until an image is set.
     */
    private float aspectRatio;


    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Uses the current view size, so it is called again from onLayout once the real width and
     * height are known.
     */
    private void updateAspectRatio() {
        if (image != null) {
            float aspectImage = (float) image.getWidth() / image.getHeight();
            float aspectView = (float) getWidth() / getHeight();
            aspectRatio = aspectImage / aspectView;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null && zoomState != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int iBitmapWidth = image.getWidth();
            int iBitmapHeight = image.getHeight();

            // Pan values are fractions of the bitmap size: panX 0.5 times the bitmap width puts
            // the view's centre on the bitmap's middle column.
            float panX = zoomState.getCurrentValue();
            float panY = zoomState.getTargetValue();

            // Zoom is in view pixels per bitmap pixel: a 400 px wide view, a 200 px wide bitmap
            // and scaleUp returning 1 give zoomX 2.
            float zoomX = viewWidth * zoomState.scaleUp(aspectRatio) / iBitmapWidth;
            float zoomY = viewHeight * zoomState.scaleDown(aspectRatio) / iBitmapHeight;

            // Setup source and destination rectangles
            sourceRect.left = (int) (panX * iBitmapWidth - viewWidth / (zoomX * 2));
            // The source rectangle is centred on the pan point and spans viewHeight / zoomY bitmap
            // pixels, so with zoom 2 and a 400 px view it covers 200 bitmap rows.
            sourceRect.top = (int) (panY * iBitmapHeight - viewHeight / (zoomY * 2));
            sourceRect.right = (int) (sourceRect.left + viewWidth / zoomX);
            sourceRect.bottom = (int) (sourceRect.top + viewHeight / zoomY);
            destRect.left = 0;
            destRect.top = 0;
            destRect.right = viewWidth;
            destRect.bottom = viewHeight;

            // Adjust source rectangle so that it fits within the source image.
            if (sourceRect.left < 0) {
                // Worked example: panX 0.25, bitmap width 200, view width 400, zoomX 2 gives left
                // = 50 - 100 = -50, so the drawing starts 100 view pixels in and the bitmap is
                // drawn from column 0, leaving the margin empty.
                destRect.left += -sourceRect.left * zoomX;
                sourceRect.left = 0;
            }
            if (sourceRect.right > iBitmapWidth) {
                destRect.right -= (sourceRect.right - iBitmapWidth) * zoomX;
                sourceRect.right = iBitmapWidth;
            }
            if (sourceRect.top < 0) {
                destRect.top += -sourceRect.top * zoomY;
                sourceRect.top = 0;
            }
            if (sourceRect.bottom > iBitmapHeight) {
                destRect.bottom -= (sourceRect.bottom - iBitmapHeight) * zoomY;
                sourceRect.bottom = iBitmapHeight;
            }

            canvas.drawBitmap(image, sourceRect, destRect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateAspectRatio();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        updateAspectRatio();
        invalidate();
    }

    /**
     * Unregisters from the previous state so its later changes no longer invalidate this view.
     */
    public void setZoomState(ScaleState state) {
        if (zoomState != null) {
            zoomState.deleteObserver(this);
        }
        zoomState = state;
        zoomState.addObserver(this);
        invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification only schedules a redraw; onDraw reads fresh values from the state.
        invalidate();
    }

}
