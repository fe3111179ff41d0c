/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), a vendor service that can't be had. It
 * keeps the alias and tags the app sets, as the push service would, and reports success.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	/** The alias and tags set last, for the push service to address this device by. */
	public static String alias;
	public static Set<String> tags;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
