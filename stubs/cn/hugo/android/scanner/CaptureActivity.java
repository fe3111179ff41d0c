/*
 * Stand-in for the zxing scanner screen cn.hugo.android.scanner.CaptureActivity (a camera, which
 * can't be had). The app's copy of it is a BaseActivity with the title header. Its camera "sees"
 * the code that a run or test sets with setCode: while the screen is showing it keeps looking, and
 * a code is handed to handleDecode as a decoded zxing Result together with a picture of it, as the
 * camera would after a scan. A code is read once; restartPreviewAfterDelay scans again for the next.
 */
package cn.hugo.android.scanner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;

public abstract class CaptureActivity extends BaseActivity {

	/** The code in front of the camera, or null. */
	private static String code;

	protected InactivityTimer inactivityTimer = new InactivityTimer();
	protected BeepManager beepManager = new BeepManager();
	private final Handler handler = new Handler();
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}
			if (code == null) {
				handler.postDelayed(this, 100L);
				return;
			}
			String text = code;
			code = null;
			handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), picture(text), 1f);
		}
	};

	/** Puts a code in front of the camera; the showing scanner reads it. */
	public static void setCode(String text) {
		code = text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	/** The super-collection variant of the screen, with its "生成二维码" link. */
	public void onCreate_superCollection(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_collection_scan);
	}

	@Override
	protected void onResume() {
		super.onResume();
		restartPreviewAfterDelay(0L);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(scan);
		super.onPause();
	}

	/** Called with each code read: the decoded text, its picture and the picture's scale. */
	public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

	/** Starts looking again after the delay, in milliseconds. */
	public void restartPreviewAfterDelay(long delayMS) {
		handler.removeCallbacks(scan);
		handler.postDelayed(scan, delayMS);
	}

	/** The camera's picture of a code: the code drawn as a QR code. */
	private static Bitmap picture(String text) {
		int size = 200;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Closes an idle scanner in the real screen; the stand-in camera never idles. */
	public static class InactivityTimer {
		public void onActivity() {
		}
	}

	/** Beeps and vibrates on a read in the real screen; the stand-in has no speaker. */
	public static class BeepManager {
		public void playBeepSoundAndVibrate() {
		}
	}
}
