package com.newland.mtype.module.common.emv;

/** Stand-in for the Newland reader SDK: the seed of the chip card's online data. */
public class OnlinePinConfig {
	private byte[] pinPadding;

	public void setPinPadding(byte[] padding) {
		pinPadding = padding;
	}

	byte[] getPinPadding() {
		return pinPadding;
	}
}
