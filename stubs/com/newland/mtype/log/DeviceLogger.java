package com.newland.mtype.log;

import android.util.Log;

/** Stand-in for the Newland reader SDK's logger: writes to the Android log. */
public class DeviceLogger {
	private final String tag;

	DeviceLogger(String tag) {
		this.tag = tag;
	}

	public void info(String msg) {
		Log.i(tag, msg);
	}

	public void warn(String msg) {
		Log.w(tag, msg);
	}
}
