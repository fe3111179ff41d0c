package com.itron.android.bluetooth;

/** Stand-in for the Itron Bluetooth reader SDK: a found reader (name and address). */
public class DeviceInfo {
	public String name;
	public String identifier;

	public DeviceInfo(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
	}
}
