/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a vendor service that can't be had.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
