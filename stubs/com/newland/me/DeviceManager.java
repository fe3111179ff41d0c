package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the Newland ME30/ME15 reader SDK's device manager: connects to the reader at the
 * address it was given (when a reader is in range) and reports the link's close.
 */
public class DeviceManager {
	public enum DeviceConnState {
		CONNECTED, DISCONNECTED
	}

	private String address;
	private DeviceEventListener<ConnectionCloseEvent> closeListener;
	private Device device;

	DeviceManager() {
	}

	public void init(Context context, String driver, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> listener) {
		address = ((BlueToothV100ConnParams) params).getAddress();
		closeListener = listener;
	}

	public void connect() throws Exception {
		if (!PresentedCard.isInRange()) {
			throw new DeviceOutofLineException("no device at " + address);
		}
		device = new Device(address);
	}

	/** The connected reader, or null. */
	public Device getDevice() {
		return device;
	}

	/** Closes the link; the close listener hears of it on the main thread. */
	public void destroy() {
		if (device != null) {
			device = null;
			final DeviceEventListener<ConnectionCloseEvent> l = closeListener;
			Reader.post(() -> l.onEvent(new ConnectionCloseEvent(true), null), 0);
		}
	}
}
