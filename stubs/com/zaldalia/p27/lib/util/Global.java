/*
 * Stand-in for the P27 reader SDK's length helper (com.zaldalia.p27.lib.util.Global).
 */
package com.zaldalia.p27.lib.util;

public class Global {

	/** The byte length of hex data as two hex digits: 8 characters give "04". */
	public static String strLenToHexString(String hex) {
		return strLenToHexString(hex, 2);
	}

	/** As above, in width hex digits. */
	public static String strLenToHexString(String hex, int width) {
		return String.format("%0" + width + "X", hex.length() / 2);
	}
}
