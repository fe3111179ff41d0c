/*
 * Stand-in for the ANF01/G30 reader SDK's classic-Bluetooth socket
 * (com.zenrebex.anf01.lib.bluetooth3.BlueSocket), under the tree's ConnectDevice. It links to a
 * reader in range by address; the readers speak through CAFSwiperController, so nothing comes back
 * on the socket.
 */
package com.zenrebex.anf01.lib.bluetooth3;

import android.content.Context;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;

public class BlueSocket {
	private final String address;
	private AFBleDevice linked;

	public BlueSocket() {
		this(null, (posReceived) null);
	}

	public BlueSocket(String address, Context context) {
		this(address, (posReceived) null);
	}

	public BlueSocket(String address, posReceived receiver) {
		this.address = address;
	}

	public boolean createConn(long timeout) {
		linked = CAFSwiperController.reader(address);
		return linked != null;
	}

	public boolean isConnect() {
		return linked != null;
	}

	public void closeConn() {
		linked = null;
	}

	/** Returns the bytes sent, 0 without a link. */
	public int SendData(byte[] data, int timeout) {
		return linked == null ? 0 : data.length;
	}

	public byte[] ReceiveData_StopFlg() {
		return null;
	}

	public void killReceiveData_StopFlg() {
	}

	/** 3 linked, 0 not. */
	public int getState() {
		return linked == null ? 0 : 3;
	}

	public String getBlueName() {
		return linked.getDeviceName();
	}

	public String getBlueAddress() {
		return linked.getAddress();
	}

	public int getBlueRssi() {
		return linked.getRssi();
	}
}
