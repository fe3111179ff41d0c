/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), a vendor service that can't be had:
 * only the calls the app makes, and nothing is reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
