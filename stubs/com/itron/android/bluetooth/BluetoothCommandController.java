package com.itron.android.bluetooth;

import android.content.Context;

import com.itron.protol.android.CommunicationListener;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the Itron Bluetooth reader SDK: a search finds one reader ("ITRON…"), opening
 * the link answers at once. Search reports come on the main thread.
 */
public class BluetoothCommandController {
	private static final String ADDRESS = "00:15:83:00:1A:01";
	private DeviceSearchListener searchListener;
	private boolean open;

	public BluetoothCommandController(Context context) {
	}

	/** The reader's prompts while it works; the stand-in opens and closes only, so it prompts nothing. */
	public void setCommunicationListener(CommunicationListener listener) {
	}

	public void searchDevices(final DeviceSearchListener listener) {
		searchListener = listener;
		if (PresentedCard.isInRange()) {
			final DeviceInfo d = new DeviceInfo("ITRON-1A01", ADDRESS);
			Reader.post(() -> listener.discoverOneDevice(d), 0);
		}
		Reader.post(() -> listener.discoverComplete(), 0);
	}

	/** Opens the link (blocking): 0 when open, -1 when no reader answers at that address. */
	public int openDevice(String address) {
		open = PresentedCard.isInRange() && ADDRESS.equalsIgnoreCase(address);
		return open ? 0 : -1;
	}

	public void closeDevice() {
		if (open && searchListener != null) {
			open = false;
			final DeviceSearchListener l = searchListener;
			Reader.post(() -> l.disConnected(), 0);
		}
	}
}
