/*
 * Helpers that give screen sizes in pixels and launch a partner app, or offer to install that app
 * from an apk bundled in the assets.
 */
package com.vallanor.impay.laterpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Screen measures and the opening of a partner app.
 */
public class MyUtils {

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and
		// 4.5 plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Starts the partner app's activity; when the app is not installed, offers to install the apk
	 * of that name shipped in the assets.
	 */
	public static void openApk(Context context, String packageName, String activityName, String apkName) {
		// The launch intent only tests whether the app is installed. The activity started is the
		// one named, not the app's launcher.
		if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, activityName));
			// The flag is needed because the context need not be an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		try {
			File apk = new File(context.getExternalCacheDir(), apkName);
			// Copies the asset over any earlier file of that name in the external cache, so the
			// install prompt gets a file Uri.
			try (InputStream in = context.getAssets().open(apkName);
					FileOutputStream out = new FileOutputStream(apk)) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as a missing asset, is only logged, and nothing opens.
			e.printStackTrace();
		}
	}
}
