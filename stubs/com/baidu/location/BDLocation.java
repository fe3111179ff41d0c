/*
 * Stand-in for the Baidu location SDK (see LocationClient): a location fix.
 */
package com.baidu.location;

public class BDLocation {

	/** The vendor's address text for the fix. */
	public String getLocationDescribe() {
		return "";
	}
}
