package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK: a MAC and the KSN it was made under. */
public class MacResult {
	private final byte[] mac, ksn;

	MacResult(byte[] mac, byte[] ksn) {
		this.mac = mac;
		this.ksn = ksn;
	}

	public byte[] getMac() {
		return mac;
	}

	public byte[] getKsn() {
		return ksn;
	}
}
