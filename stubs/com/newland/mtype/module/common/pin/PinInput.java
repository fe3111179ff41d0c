package com.newland.mtype.module.common.pin;

import java.util.concurrent.TimeUnit;

import device.PresentedCard;
import device.Reader;

/** Stand-in for the Newland reader SDK: the reader's keypad and its keys (PIN block, MAC). */
public class PinInput {
	private final byte[] ksn;

	public PinInput(byte[] ksn) {
		this.ksn = ksn;
	}

	/** The card holder keys the presented PIN; returns its encrypted ISO-0 block with acct. */
	public PinInputEvent startStandardPinInput(WorkingKey key, PinManageType type, AccountInputType input, String acct,
			int maxLen, byte[] padding, boolean confirm, String msg, long timeout, TimeUnit unit) {
		return new PinInputEvent(Reader.bytes(Reader.enc(Reader.pinBlock(PresentedCard.getPin(), acct))), ksn);
	}

	public MacResult calcMacWithKsn(MacAlgorithm alg, PinManageType type, WorkingKey key, byte[] data) {
		return new MacResult(Reader.bytes(Reader.mac(Reader.hex(data))), ksn);
	}
}
