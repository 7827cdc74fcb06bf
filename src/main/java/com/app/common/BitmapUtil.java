/*
 * Turns a photo upright. getExifRotation maps the file's EXIF orientation to degrees and
 * rotateBitmap applies them; WebViewController.compressCopy calls the two in that order.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {

	/**
	 * The rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for. An
	 * unreadable file gives 0.
	 */
	public static int getExifRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				// Mirrored and transposed orientations also land here, so those images stay as
				// stored.
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// Returns the same object, not a copy, for null or 0 degrees.
		if (bitmap == null || degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For 90 and 270 the new bitmap swaps width and height, so 4000×3000 becomes 3000×4000.
		// The filter flag smooths the resample, and the input bitmap is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
