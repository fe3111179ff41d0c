package com.itron.android.bluetooth;

/** Stand-in for the Itron Bluetooth reader SDK: hears a reader search. */
public interface DeviceSearchListener {
	void discoverOneDevice(DeviceInfo device);

	void discoverComplete();

	void disConnected();
}
