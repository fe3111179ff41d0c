/*
 * Stand-in for the Cylalix Bluetooth SDK's hex helper (com.cylalix.bluetoothsdk.util.Utils).
 */
package com.cylalix.bluetoothsdk.util;

public class Utils {

	/** The first len bytes as upper-case hex. */
	public static String bytesToHexString(byte[] b, int len) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < len; i++) {
			s.append(String.format("%02X", b[i] & 0xff));
		}
		return s.toString();
	}
}
