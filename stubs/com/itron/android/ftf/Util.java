package com.itron.android.ftf;

import device.Reader;

/** Stand-in for the Itron reader SDK's byte helpers. */
public final class Util {
	private Util() {
	}

	public static String BinToHex(byte[] b, int off, int len) {
		byte[] part = new byte[len];
		System.arraycopy(b, off, part, 0, len);
		return Reader.hex(part);
	}

	/** BCD bytes as their digits, e.g. {0x12, 0x34} gives "1234". */
	public static String BcdToString(byte[] b) {
		return Reader.hex(b);
	}

	public static byte[] HexToBin(String hex) {
		return Reader.bytes(hex);
	}
}
