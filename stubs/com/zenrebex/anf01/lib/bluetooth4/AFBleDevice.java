/*
 * Stand-in for the ANF01/G30 reader SDK's found device (com.zenrebex.anf01.lib.bluetooth4.AFBleDevice).
 */
package com.zenrebex.anf01.lib.bluetooth4;

public class AFBleDevice {
	private final String name;
	private final String address;
	private final int rssi;

	public AFBleDevice(String name, String address, int rssi) {
		this.name = name;
		this.address = address;
		this.rssi = rssi;
	}

	public String getDeviceName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getRssi() {
		return rssi;
	}
}
