package com.vallanor.impay.laterpay;

import android.graphics.Bitmap;

/**
 * Picture sizing.
 */
public class BitmapUtils {

	/** Returns the picture scaled to the given percentage of its width and height. */
	public static Bitmap compressImageToScale(Bitmap bitmap, int percent) {
		int width = Math.max(1, bitmap.getWidth() * percent / 100);
		int height = Math.max(1, bitmap.getHeight() * percent / 100);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
