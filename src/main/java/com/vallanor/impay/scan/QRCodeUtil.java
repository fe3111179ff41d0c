package com.vallanor.impay.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallanor.impay.utils.Utils;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * A QR code of the content, width x height, with the logo (when there is one) drawn in its
	 * middle at a fifth of the width; null when the content or the size is empty.
	 */
	public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Utils.createImage(content, width, height);
		if (bitmap != null && logo != null) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			int side = width / 5;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
		}
		return bitmap;
	}
}
