/*
 * Stand-in for the Cylalix SDK's TLV parser (com.cylalix.device.utils.TLVParser): the tree's
 * unnamed.TlvParser is the same parser under another name.
 */
package com.cylalix.device.utils;

import unnamed.TlvParser;

public class TLVParser extends TlvParser {

	public TLVParser(byte[] tags) {
		super(tags);
	}

	public TLV[] getTLVs(byte[] data) {
		return parseTlv(data);
	}
}
