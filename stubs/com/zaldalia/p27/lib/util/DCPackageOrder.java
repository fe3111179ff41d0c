/*
 * Stand-in for the P27 reader SDK's frame builder (com.zaldalia.p27.lib.util.DCPackageOrder).
 */
package com.zaldalia.p27.lib.util;

public class DCPackageOrder {

	/** The PIN block without card number: length, PIN, F padding to 8 bytes ("1234" gives "041234FFFFFFFFFF"). */
	public static String getPinBlockNoPan(String pin) {
		return (String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFFFF").substring(0, 16);
	}
}
