package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/** Stand-in for the Newland reader SDK: the PIN keyed on the reader, encrypted, with the KSN. */
public class PinInputEvent extends AbstractProcessDeviceEvent {
	private final byte[] pin, ksn;

	PinInputEvent(byte[] pin, byte[] ksn) {
		super(true, null);
		this.pin = pin;
		this.ksn = ksn;
	}

	public byte[] getEncrypPin() {
		return pin;
	}

	public byte[] getKsn() {
		return ksn;
	}
}
