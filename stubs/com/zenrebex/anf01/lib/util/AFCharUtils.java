/*
 * Stand-in for the ANF01/G30 reader SDK's byte and log helpers (com.zenrebex.anf01.lib.util.AFCharUtils).
 */
package com.zenrebex.anf01.lib.util;

import android.util.Log;

public class AFCharUtils {

	public static void showLogD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** Upper-case hex, two digits a byte. */
	public static String showResult16Str(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02X", b & 0xff));
		}
		return s.toString();
	}
}
