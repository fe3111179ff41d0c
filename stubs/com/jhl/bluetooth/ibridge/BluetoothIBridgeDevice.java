package com.jhl.bluetooth.ibridge;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the JHL reader SDK's iBridge link: a found reader, its name and Bluetooth device. */
public class BluetoothIBridgeDevice {
	public final BluetoothDevice mDevice;
	private final String name;

	public BluetoothIBridgeDevice(String name, BluetoothDevice device) {
		this.name = name;
		mDevice = device;
	}

	public String getDeviceName() {
		return name;
	}

	public String getDeviceAddress() {
		return mDevice.getAddress();
	}
}
