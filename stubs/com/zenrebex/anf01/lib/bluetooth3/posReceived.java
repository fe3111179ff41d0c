/*
 * Stand-in for the ANF01/G30 reader SDK's classic-Bluetooth receive listener
 * (com.zenrebex.anf01.lib.bluetooth3.posReceived).
 */
package com.zenrebex.anf01.lib.bluetooth3;

public interface posReceived {
	void onReceived(byte[] data);
}
