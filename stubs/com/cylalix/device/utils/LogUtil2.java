/*
 * Stand-in for the Cylalix SDK's level logger (com.cylalix.device.utils.LogUtil2).
 */
package com.cylalix.device.utils;

import android.util.Log;

public class LogUtil2 {

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
