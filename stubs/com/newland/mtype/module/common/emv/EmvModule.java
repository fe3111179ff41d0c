package com.newland.mtype.module.common.emv;

/** Stand-in for the Newland reader SDK: the chip-card (EMV) module. */
public class EmvModule {
	private byte[] pinPadding;

	public void setOnlinePinConfig(OnlinePinConfig config) {
		pinPadding = config.getPinPadding();
	}

	public EmvTransController getEmvTransController(EmvControllerListener listener) {
		return new EmvTransController(listener, pinPadding);
	}
}
