package com.itron.android.lib;

import android.util.Log;

/** Stand-in for the Itron reader SDK's logger: writes to the Android log. */
public class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> c) {
		return new Logger(c.getSimpleName());
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}

	public void debug(String msg) {
		Log.d(tag, msg);
	}
}
