/*
 * Stand-in for the P27 reader SDK's link listener (com.zaldalia.p27.lib.inter.BlueStateListener):
 * scan state 1 found a device, 0 ended; connect state 1 linked, 0 failed, other lost.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

public interface BlueStateListener {
	void scanDeviceState(int state, DcBleDevice device);

	void conDeviceState(int state, DcBleDevice device);

	void deviceNoConnect();
}
