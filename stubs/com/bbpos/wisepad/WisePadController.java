/*
 * Imitates the WisePad controller as one shared instance whose state links the calls: checkCard
 * and startEmv keep the order and random hex, setAmount keeps the amount in fen, and the connected
 * device supplies the terminal, so the frame built by finalMessage (and the online TLV after a
 * confirmed chip transaction) depends on all four; inEmv chooses setAmount's next callback and
 * lets only one online result end a chip transaction.
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the BBPOS WisePad SDK (M188/M198/M360/M361 Bluetooth readers with keypad and
 * printer). A scan finds one reader named after the first name asked for; a card check reads the
 * presented card (PIN keyed on the reader) and answers with its frame as "finalMessage" (the
 * reader frame without its first byte, which the app puts back as "FB" or "FA"). Callbacks come
 * on the main thread.
 */
public class WisePadController {
	public enum Error {
		CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
		INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_BTV2,
		FAIL_TO_START_BTV4, FAIL_TO_START_AUDIO, INVALID_FUNCTION_IN_CURRENT_MODE, COMM_LINK_UNINITIALIZED,
		BTV2_ALREADY_STARTED, BTV4_ALREADY_STARTED, BTV4_NOT_SUPPORTED
	}

	public enum TransactionResult {
		APPROVED, TERMINATED, DECLINED, CANCEL
	}

	public enum CheckCardResult {
		NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD
	}

	public enum CheckCardMode {
		SWIPE_OR_INSERT
	}

	public enum EmvOption {
		START
	}

	public enum TransactionType {
		INQUIRY, GOODS
	}

	public enum CurrencyCharacter {
		YUAN
	}

	public enum BatteryStatus {
		LOW, CRITICALLY_LOW
	}

	/** Types the listener names; the stand-in never reports them. */
	public enum DisplayText {
	}

	public enum PinEntrySource {
	}

	public enum PhoneEntryResult {
	}

	public enum PinEntryResult {
	}

	public enum PrintResult {
	}

	public enum StartEmvResult {
	}

	public enum TerminalSettingStatus {
	}

	/** The reader's callbacks; a listener overrides those it needs. */
	public interface WisePadControllerListener {
		default void onAudioDeviceNotFound() {
		}

		default void onDevicePlugged() {
		}

		default void onDeviceUnplugged() {
		}

		default void onConnected(BluetoothDevice device) {
		}

		default void onDisconnected() {
		}

		default void onRequestSelectApplication(ArrayList<String> applications) {
		}

		default void onError(Error errorState, String errorMessage) {
		}

		default void onRequestTerminalTime() {
		}

		default void onRequestDisplayText(DisplayText displayText) {
		}

		default void onRequestClearDisplay() {
		}

		default void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data) {
		}

		default void onPrintDataCancelled() {
		}

		default void onPrintDataEnd() {
		}

		default void onRequestPrintData(int index, boolean isReprint) {
		}

		default void onWaitingReprintOrPrintNext() {
		}

		default void onRequestFinalConfirm() {
		}

		default void onRequestOnlineProcess(String tlv) {
		}

		default void onRequestSetAmount() {
		}

		default void onReturnTransactionResult(TransactionResult result) {
		}

		default void onRequestCheckServerConnectivity() {
		}

		default void onRequestReferProcess(String pan) {
		}

		default void onRequestVerifyID(String tlv) {
		}

		default void onRequestAdviceProcess(String tlv) {
		}

		default void onReturnCancelCheckCardResult(boolean isSuccess) {
		}

		default void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData) {
		}

		default void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
		}

		default void onReturnAmount(Hashtable<String, String> data) {
		}

		default void onReturnAmountConfirmResult(boolean isSuccess) {
		}

		default void onRequestPinEntry(PinEntrySource pinEntrySource) {
		}

		default void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {
		}

		default void onReturnEmvCardBalance(boolean isSuccess, String amount) {
		}

		default void onReturnEmvCardNumber(String cardNumber) {
		}

		default void onReturnEmvLoadLog(String[] dataList) {
		}

		default void onReturnEmvTransactionLog(String[] dataList) {
		}

		default void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
		}

		default void onReturnViposExchangeApduResult(String s) {
		}

		default void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data) {
		}

		default void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {
		}

		default void onReturnReversalData(String tlv) {
		}

		default void onReturnBatchData(String tlv) {
		}

		default void onReturnEncryptPinResult(Hashtable<String, String> data) {
		}

		default void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {
		}

		default void onReturnMagStripeCardNumber(CheckCardResult result, String cardNumber) {
		}

		default void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber) {
		}

		default void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data) {
		}

		default void onBatteryLow(BatteryStatus batteryStatus) {
		}

		default void onReturnPrintResult(PrintResult printResult) {
		}

		default void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String tagValue) {
		}

		default void onRequestInsertCard() {
		}

		default void onReturnEnableInputAmountResult(boolean isSuccess) {
		}

		default void onReturnDisableInputAmountResult(boolean isSuccess) {
		}

		default void onReturnTransactionLog(String tlv) {
		}

		default void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
		}

		default void onReturnPowerOffIccResult(boolean isSuccess) {
		}

		default void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {
		}

		default void onReturnScanResults(List<BluetoothDevice> foundDevices) {
		}

		default void onReturnStartEmvResult(StartEmvResult result, String ksn) {
		}

		default void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status) {
		}

		default void onScanStopped() {
		}

		default void onScanTimeout() {
		}

		default void onWaitingForCard(CheckCardMode checkCardMode) {
		}
	}

	private static final String ADDRESS = "88:1B:99:00:03:61";
	private static WisePadController instance;

	private WisePadControllerListener listener;
	private BluetoothDevice connected;
	private String orderHex = "", seedHex = "";
	private boolean inEmv;
	private long fen;
	private int receipts, printed;

	private WisePadController() {
	}

	/** The one controller; the listener given last hears its callbacks. */
	public static WisePadController getInstance(Context context, WisePadControllerListener l) {
		if (instance == null) {
			instance = new WisePadController();
		}
		instance.listener = l;
		return instance;
	}

	/** The frame's hex length-prefixed TLV (C4 masked PAN as ASCII, C2 final message). */
	public static Hashtable<String, String> decodeTlv(String tlv) {
		Hashtable<String, String> map = new Hashtable<String, String>();
		int i = 0;
		while (i + 4 <= tlv.length()) {
			String tag = tlv.substring(i, i + 2);
			int len = Integer.parseInt(tlv.substring(i + 2, i + 4), 16);
			if (len == 0x82) {
				len = Integer.parseInt(tlv.substring(i + 4, i + 8), 16);
				i += 4;
			}
			String value = tlv.substring(i + 4, i + 4 + len * 2);
			if (tag.equals("C4")) {
				map.put("maskedPAN", new String(Reader.bytes(value)));
			} else if (tag.equals("C2")) {
				map.put("finalMessage", value);
			} else {
				map.put(tag, value);
			}
			i += 4 + len * 2;
		}
		return map;
	}

	/** Finds one reader named after the first name asked for, when one is in range. */
	public void startScan(String[] names, int timeoutSeconds) {
		if (!PresentedCard.isInRange()) {
			Reader.post(() -> listener.onScanTimeout(), timeoutSeconds * 1000L);
			return;
		}
		final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
		found.add(Reader.bluetooth(names[0] + "-01", ADDRESS));
		Reader.post(() -> listener.onReturnScanResults(found), 0);
	}

	public void stopScan() {
		Reader.post(() -> listener.onScanStopped(), 0);
	}

	public void connect(final BluetoothDevice device) {
		if (PresentedCard.isInRange()) {
			connected = device;
			Reader.post(() -> listener.onConnected(device), 0);
		} else {
			Reader.post(() -> listener.onError(Error.FAIL_TO_START_BTV2, "device not found"), 0);
		}
	}

	public void stopBTv2() {
		if (connected != null) {
			connected = null;
			Reader.post(() -> listener.onDisconnected(), 0);
		}
	}

	public void getDeviceInfo() {
		final Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("emvKsn", ksn());
		Reader.post(() -> listener.onReturnDeviceInfo(info), 0);
	}

	/** Waits for the card: a stripe card answers MCR with its frame, a chip card ICC. */
	public void checkCard(Hashtable<String, Object> data) {
		if (!checkLink()) {
			return;
		}
		orderHex = String.valueOf(data.get("orderID"));
		seedHex = String.valueOf(data.get("randomNumber"));
		final Object mode = data.get("checkCardMode");
		Reader.post(() -> listener.onWaitingForCard((CheckCardMode) mode), 0);
		final Hashtable<String, String> decoded = new Hashtable<String, String>();
		if (PresentedCard.isChip()) {
			Reader.post(() -> listener.onReturnCheckCardResult(CheckCardResult.ICC, decoded), 0);
		} else {
			decoded.put("maskedPAN", Reader.maskedPan());
			decoded.put("finalMessage", finalMessage());
			Reader.post(() -> listener.onReturnCheckCardResult(CheckCardResult.MCR, decoded), 0);
		}
	}

	/** Starts the chip transaction: the reader first asks for the amount. */
	public void startEmv(Hashtable<String, Object> data) {
		if (!checkLink()) {
			return;
		}
		orderHex = String.valueOf(data.get("orderID"));
		seedHex = String.valueOf(data.get("randomNumber"));
		inEmv = true;
		Reader.post(() -> listener.onRequestSetAmount(), 0);
	}

	/** In a chip transaction the reader then asks to confirm; else the holder confirms the amount. */
	public void setAmount(String amount, String cashback, String currency, TransactionType type,
			CurrencyCharacter[] symbols) {
		try {
			fen = new BigDecimal(amount).movePointRight(2).longValue();
		} catch (NumberFormatException e) {
			Reader.post(() -> listener.onError(Error.INPUT_INVALID_FORMAT, amount), 0);
			return;
		}
		if (inEmv) {
			Reader.post(() -> listener.onRequestFinalConfirm(), 0);
		} else {
			Reader.post(() -> listener.onReturnAmountConfirmResult(true), 0);
		}
	}

	/** The presented card has one application, so the reader never asks for a choice. */
	public void selectApplication(int index) {
	}

	public void sendTerminalTime(String yyMMddHHmmss) {
	}

	/** Confirmed: the holder keys the PIN and the reader goes online with the card's frame. */
	public void sendFinalConfirmResult(boolean confirmed) {
		if (!confirmed) {
			inEmv = false;
			Reader.post(() -> listener.onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String, String>()), 0);
			return;
		}
		String pan = Reader.hex(Reader.maskedPan().getBytes());
		String fm = finalMessage();
		int n = fm.length() / 2;
		final String tlv = "C4" + String.format("%02X", pan.length() / 2) + pan
				+ "C2" + (n < 0x80 ? String.format("%02X", n) : String.format("82%04X", n)) + fm;
		Reader.post(() -> listener.onRequestOnlineProcess(tlv), 0);
	}

	/** The issuer's answer ("8A023030": approved; null: no answer) ends the chip transaction. */
	public void sendOnlineProcessResult(String tlv) {
		if (!inEmv) {
			return;
		}
		inEmv = false;
		final TransactionResult r = tlv != null && tlv.toUpperCase().contains("8A023030") ? TransactionResult.APPROVED
				: TransactionResult.DECLINED;
		Reader.post(() -> listener.onReturnTransactionResult(r, new Hashtable<String, String>()), 0);
	}

	public void getMagStripeCardNumber() {
		if (!checkLink()) {
			return;
		}
		final CheckCardResult r = PresentedCard.isChip() ? CheckCardResult.ICC : CheckCardResult.MCR;
		final String pan = PresentedCard.getCardNo();
		Reader.post(() -> listener.onReturnMagStripeCardNumber(r, pan), 0);
	}

	/** Prints count receipts, asking the app for each one's data. */
	public void startPrinting(int count, int timeoutSeconds) {
		receipts = count;
		printed = 0;
		Reader.post(() -> listener.onRequestPrintData(0, false), 0);
	}

	public void sendPrintData(byte[] data) {
		final int next = ++printed;
		if (next < receipts) {
			Reader.post(() -> listener.onRequestPrintData(next, false), 0);
		} else {
			Reader.post(() -> listener.onWaitingReprintOrPrintNext(), 0);
		}
	}

	private boolean checkLink() {
		if (connected == null) {
			Reader.post(() -> listener.onError(Error.COMM_LINK_UNINITIALIZED, "device not connected"), 0);
			return false;
		}
		return true;
	}

	private String finalMessage() {
		return Reader.frame(true, fen, Reader.terminal(connected.getAddress()), orderHex, seedHex).substring(2);
	}

	private String ksn() {
		return Reader.terminal(ADDRESS) + "0001";
	}
}
