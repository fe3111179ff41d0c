/*
 * Stand-in for the Cylalix SDK's parsed tag-length-value item (com.cylalix.device.utils.TLV).
 */
package com.cylalix.device.utils;

public class TLV {
	private final String tag;
	private final int length;
	private final byte[] data;

	public TLV(String tag, int length, byte[] data) {
		this.tag = tag;
		this.length = length;
		this.data = data;
	}

	public String getTag() {
		return tag;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return tag + "/" + length + "/" + (data == null ? "null" : GPMethods.bytesToHexString(data));
	}
}
