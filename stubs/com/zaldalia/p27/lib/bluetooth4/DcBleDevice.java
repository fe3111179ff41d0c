/*
 * Stand-in for the P27 reader SDK's found device (com.zaldalia.p27.lib.bluetooth4.DcBleDevice).
 */
package com.zaldalia.p27.lib.bluetooth4;

public class DcBleDevice {
	private final String name;
	private final String address;

	public DcBleDevice(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getDeviceName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
