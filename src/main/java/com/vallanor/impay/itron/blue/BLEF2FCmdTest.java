package com.vallanor.impay.itron.blue;

import android.content.Context;

import com.itron.android.bluetooth.BluetoothCommandController;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;

/**
 * The command driver of the Itron Bluetooth reader, the Bluetooth counterpart of cmdtest: search,
 * open and release the link.
 */
public class BLEF2FCmdTest {

	private final BluetoothCommandController cmdctrl;

	public BLEF2FCmdTest(Context ctx) {
		cmdctrl = new BluetoothCommandController(ctx);
	}

	/** The listener that hears the reader's prompts and errors. */
	public void setlistener(CommunicationListener listener) {
		cmdctrl.setCommunicationListener(listener);
	}

	public void searchDevices(DeviceSearchListener listener) {
		cmdctrl.searchDevices(listener);
	}

	/** Opens the link to the reader at this address (blocking); 0 when connected. */
	public int openDevice(String address) {
		return cmdctrl.openDevice(address);
	}

	public void release() {
		cmdctrl.closeDevice();
	}
}
