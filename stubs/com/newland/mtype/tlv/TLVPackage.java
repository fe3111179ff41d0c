package com.newland.mtype.tlv;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Newland reader SDK: a parsed BER-TLV list (top level). */
public class TLVPackage {
	private final Map<Integer, byte[]> values = new HashMap<Integer, byte[]>();

	public void unpack(byte[] data) {
		int i = 0;
		while (i < data.length) {
			int tag = data[i++] & 0xff;
			if ((tag & 0x1f) == 0x1f) {
				int b;
				do {
					b = data[i++] & 0xff;
					tag = (tag << 8) | b;
				} while ((b & 0x80) != 0);
			}
			int len = data[i++] & 0xff;
			if (len > 0x80) {
				int n = len & 0x7f;
				len = 0;
				while (n-- > 0) {
					len = (len << 8) | (data[i++] & 0xff);
				}
			}
			byte[] v = new byte[len];
			System.arraycopy(data, i, v, 0, len);
			values.put(tag, v);
			i += len;
		}
	}

	public boolean hasTag(int tag) {
		return values.containsKey(tag);
	}

	public byte[] getValue(int tag) {
		return values.get(tag);
	}
}
