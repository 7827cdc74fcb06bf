/*
 * Callback that receives a loaded Bitmap together with its path string.
 */
package com.app.common;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap finalBitmap, String path);
}
