package com.itron.protol.android;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Arrays;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the Itron FSK audio reader SDK (A-M1/A-M2, with keypad). Each command answers at
 * once from the presented card; with no reader in range every answer is empty (null fields).
 */
public class CommandController {
	private final CommandStateChangedListener listener;

	public CommandController(Context context, CommandStateChangedListener listener) {
		this.listener = listener;
	}

	public CommandStateChangedListener getlistener() {
		return listener;
	}

	/** Track 2 in clear, as BCD ('=' as D). */
	public CommandReturn Get_CardTrack(int timeout) {
		CommandReturn r = new CommandReturn();
		if (PresentedCard.isInRange()) {
			r.Return_Track2 = Reader.bytes(Reader.track2Hex());
		}
		return r;
	}

	/** Track 2 encrypted with the reader's key. */
	public CommandReturn Get_EncTrack(int mode, int tracks, byte[] random, int timeout) {
		CommandReturn r = new CommandReturn();
		if (PresentedCard.isInRange()) {
			r.Return_PSAMTrack = Reader.bytes(Reader.enc(Reader.track2Hex()));
		}
		return r;
	}

	/** Prints the lines on the reader's printer (here: the log). */
	public CommandReturn Set_PtrData(int mode, String[] lines, int timeout) {
		Log.i("ReaderPrinter", Arrays.toString(lines));
		return new CommandReturn();
	}

	/**
	 * Card, PIN and amount in one operation: the frame body (from the length fields on) of the
	 * card read with its PIN, MACed over random, data and the amount.
	 */
	public CommandReturn Get_ExtCtrlConOperator(int a, int b, int c, int d, byte flags, byte[] random, byte[] amount,
			byte[] data, int timeout) {
		CommandReturn r = new CommandReturn();
		if (PresentedCard.isInRange()) {
			long fen = new BigDecimal(new String(amount)).movePointRight(2).longValue();
			String frame = Reader.frame(true, fen, terminal(), Reader.hex(data), Reader.hex(random));
			r.Return_RecvData = Reader.bytes(frame.substring(8));
		}
		return r;
	}

	public CommandReturn Get_CardNo(int timeout) {
		CommandReturn r = new CommandReturn();
		if (PresentedCard.isInRange()) {
			r.Return_CardNo = PresentedCard.getCardNo().getBytes();
		}
		return r;
	}

	/** The PIN keyed on the reader, as its encrypted ISO-0 block with the card number. */
	public CommandReturn Get_PIN(int mode, int keyIndex, byte[] cash, byte[] random, byte[] pan, int timeout) {
		CommandReturn r = new CommandReturn();
		if (PresentedCard.isInRange()) {
			r.Return_PSAMTrack = Reader.bytes(Reader.enc(Reader.pinBlock(PresentedCard.getPin(), PresentedCard.getCardNo())));
		}
		return r;
	}

	/** The reader's PSAM number, as BCD. */
	public CommandReturn Get_PsamNo() {
		CommandReturn r = new CommandReturn();
		if (PresentedCard.isInRange()) {
			r.Return_PSAMNo = Reader.bytes(terminal());
		}
		return r;
	}

	public CommandReturn Get_CommExit() {
		return new CommandReturn();
	}

	public void ReleaseDevice() {
	}

	private static String terminal() {
		return "8600000000000123";
	}
}
