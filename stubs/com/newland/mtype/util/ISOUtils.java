package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;

import device.Reader;

/** Stand-in for the Newland reader SDK's byte helpers. */
public final class ISOUtils {
	private ISOUtils() {
	}

	public static byte[] hex2byte(String hex) {
		return Reader.bytes(hex);
	}

	public static String hexString(byte[] b) {
		return Reader.hex(b);
	}

	public static String hexString(byte[] b, int off, int len) {
		byte[] part = new byte[len];
		System.arraycopy(b, off, part, 0, len);
		return Reader.hex(part);
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	public static TLVPackage newTlvPackage() {
		return new TLVPackage();
	}
}
