/*
 * genReceipt222 fills a memory buffer in print order, calling line for each text row and raster
 * for the signature, and returns its bytes.
 */
package com.vallanor.impay.blue;

import android.content.Context;
import android.graphics.Bitmap;

import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.ui.fqzf.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the print data of the M361 receipt: ESC/POS text lines in GBK, then the card holder's
 * signature as a raster image, then paper feed.
 */
public class ReceiptUtility {

	private static final byte[] INIT = { 0x1B, 0x40 };
	private static final byte[] CENTER = { 0x1B, 0x61, 1 };
	private static final byte[] LEFT = { 0x1B, 0x61, 0 };
	private static final byte[] FEED = { 0x1B, 0x64, 4 };

	public static byte[] genReceipt222(Context context, DevPrintInfo info, Bitmap handSign) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(INIT);
			out.write(CENTER);
			line(out, info.getTitle());
			out.write(LEFT);
			// A null field prints as the text "null", since label and value are joined with +.
			line(out, "终端号(PSAM):" + info.getPsamNo());
			line(out, "卡号:" + info.getCardNo());
			line(out, "交易类型:" + info.getType());
			line(out, "流水号:" + info.getTransLogo());
			line(out, "日期:" + info.getDate());
			line(out, "金额:" + info.getAmount());
			line(out, "持卡人签名:");
			// Without a signature, the label line is followed straight by the app name.
			if (handSign != null) {
				raster(out, handSign);
			}
			line(out, context.getString(R.string.app_name));
			out.write(FEED);
		} catch (IOException e) {
			// The checked IOException from the stream and encoding calls is rethrown unchecked, so
			// callers need no try block.
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void line(ByteArrayOutputStream out, String text) throws IOException {
		out.write((text + "\n").getBytes("GBK"));
	}

	/** GS v 0: one bit per pixel, dark pixels printed, rows padded to whole bytes. */
	private static void raster(ByteArrayOutputStream out, Bitmap bmp) {
		// wb is the row width in bytes, rounded up: a 10-pixel-wide image needs (10 + 7) / 8 = 2
		// bytes, with its last 6 bits left blank.
		int w = bmp.getWidth(), h = bmp.getHeight(), wb = (w + 7) / 8;
		out.write(0x1D);
		out.write(0x76);
		out.write(0x30);
		out.write(0);
		// Width in bytes and height in dots each go out as two bytes, low byte first: a height of
		// 300 gives 44 then 1.
		out.write(wb % 256);
		out.write(wb / 256);
		out.write(h % 256);
		out.write(h / 256);
		for (int y = 0; y < h; y++) {
			for (int xb = 0; xb < wb; xb++) {
				int b = 0;
				for (int bit = 0; bit < 8; bit++) {
					int x = xb * 8 + bit;
					if (x < w) {
						int p = bmp.getPixel(x, y);
						int grey = (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF)) / 3;
						// A pixel prints only if it is more than half opaque and the mean of its
						// red, green and blue is under 128. For example, 0xFF202020 has alpha 255
						// and grey 32, so its bit is set, while a fully transparent pixel stays
						// blank.
						if ((p >>> 24) > 0x7F && grey < 0x80) {
							// Bits fill from the most significant end, so the leftmost pixel of
							// each group of eight is bit 0x80.
							b |= 0x80 >> bit;
						}
					}
				}
				out.write(b);
			}
		}
	}
}
