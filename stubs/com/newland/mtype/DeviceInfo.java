package com.newland.mtype;

import android.bluetooth.BluetoothAdapter;

import com.newland.mtype.util.ISOUtils;

/**
 * Stand-in for the Newland reader SDK: what a reader tells of itself. Its model follows its
 * Bluetooth name (ME15 or else ME30); its serial (CSN) and KSN follow its address.
 */
public class DeviceInfo {
	private final DeviceType pid;
	private final String csn;

	DeviceInfo(String address) {
		String name = null;
		try {
			name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
		} catch (RuntimeException e) {
			// not a Bluetooth address: keep the default model
		}
		pid = name != null && name.toUpperCase().contains("ME15") ? DeviceType.ME15 : DeviceType.ME30;
		csn = address.replace(":", "").toUpperCase();
	}

	public DeviceType getPID() {
		return pid;
	}

	public String getCSN() {
		return csn;
	}

	/** Hex of the ASCII PSAM number ("0000" + the serial). */
	public String getKSN() {
		return ISOUtils.hexString(("0000" + csn).getBytes());
	}
}
