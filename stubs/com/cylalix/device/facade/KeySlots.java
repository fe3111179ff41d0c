/*
 * Stand-in for the Cylalix SDK's command-format slots (com.cylalix.device.facade.KeySlots): the
 * card state the next swipe sends as P2, the format bytes a connect writes, and the lengths of the
 * optional command fields. The stand-in reader takes a 3-byte random with a swipe and a PIN entry
 * (the app's 6-digit flow number), and no PIN timeout or downgrade flag.
 */
package com.cylalix.device.facade;

public class KeySlots {
	private static byte cardState = 0x00;
	private static final byte[] formatBytes = new byte[12];

	public static byte getCardState() {
		return cardState;
	}

	public static void setCardState(byte state) {
		cardState = state;
	}

	public static int getPinTimeoutLength() {
		return 0;
	}

	public static int getPinRandomLength() {
		return 3;
	}

	public static int getSwipeRandomLength() {
		return 3;
	}

	public static int getDowngradeFlagLength() {
		return 0;
	}

	/** The TLV tag of the batch flow number in card data. */
	public static int getBatchFlowTag() {
		return 0x07;
	}

	/** 0: track 1 comes as hex. */
	public static int getTrack1Mode() {
		return 0;
	}

	public static void setFormatByte4(byte b) {
		formatBytes[4] = b;
	}

	public static void setFormatByte5(byte b) {
		formatBytes[5] = b;
	}

	public static void setFormatByte6(byte b) {
		formatBytes[6] = b;
	}

	public static void setFormatByte7(byte b) {
		formatBytes[7] = b;
	}

	public static void setFormatByte8(byte b) {
		formatBytes[8] = b;
	}

	public static void setFormatByte9(byte b) {
		formatBytes[9] = b;
	}

	public static void setFormatByte10(byte b) {
		formatBytes[10] = b;
	}

	public static void setFormatByte11(byte b) {
		formatBytes[11] = b;
	}
}
