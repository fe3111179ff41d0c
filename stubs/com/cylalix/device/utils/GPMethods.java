/*
 * Stand-in for the Cylalix reader SDK's hex helpers (com.cylalix.device.utils.GPMethods).
 */
package com.cylalix.device.utils;

public class GPMethods {

	/** "0AFF" gives {0x0A, 0xFF}. */
	public static byte[] str2bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	/** Upper-case hex, two digits a byte. */
	public static String bytesToHexString(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xff));
		}
		return s.toString();
	}
}
