/*
 * Stand-in for the P27 reader SDK's byte and log helpers (com.zaldalia.p27.lib.util.DCCharUtils).
 */
package com.zaldalia.p27.lib.util;

import android.util.Log;

public class DCCharUtils {

	public static void showLogD(String tag, String msg) {
		if (DcConstant.isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void showLogE(String tag, String msg) {
		if (DcConstant.isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** Each byte as its two nibbles: the bytes of "62" give "3632". */
	public static String bcd2Str(byte[] bytes) {
		return showResult16Str(bytes);
	}

	public static byte[] hexString2ByteArray(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	/** Upper-case hex, two digits a byte. */
	public static String showResult16Str(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02X", b & 0xff));
		}
		return s.toString();
	}

	/** Each byte as the char of its unsigned value. */
	public static char[] ByteToCharArray(byte[] bytes) {
		char[] c = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			c[i] = (char) (bytes[i] & 0xff);
		}
		return c;
	}
}
