/*
 * Declares the WisePad callbacks a screen must implement, every one of them, since none has a
 * default body. MyMposEmvswipeLister wraps the screen's object with Relay, which looks each
 * controller callback up here by name and exact parameter types. A WisePadController callback
 * reaches the screen only when a method here matches it; otherwise it is dropped.
 */
package com.vallanor.impay.swiper;

import android.bluetooth.BluetoothDevice;

import com.bbpos.wisepad.WisePadController;

import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks of the BBPOS WisePad Bluetooth reader (M360/M361) that are not shared with the audio
 * reader, relayed by MyMposEmvswipeLister.
 */
public interface CMbosSwiperStateListener {
	void onBatteryLow(WisePadController.BatteryStatus batteryStatus);
	/**
	 * Each onError overload, like each onReturnAmount overload below, is matched on its own
	 * parameter types, so the screen receives whichever form the controller calls.
	 */
	void onError(WisePadController.Error error);
	void onError(WisePadController.Error errorState, String errorMessage);
	void onRequestDisplayText(WisePadController.DisplayText displayText);
	void onRequestInsertCard();
	void onReturnAmount(Hashtable<String, String> hashtable);
	void onReturnAmount(String amount, String currencyCode);
	void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber);
	void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> hashtable);
	void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
	void onReturnAmountConfirmResult(boolean isSuccess);
	void onWaitingReprintOrPrintNext();
	void onReturnPrintResult(WisePadController.PrintResult printResult);
	void onRequestPrintData(int index, boolean flag);
	void onPrintDataCancelled();
	void onPrintDataEnd();
	void onConnected(BluetoothDevice device);
	void onDisconnected();
	void onReturnScanResults(List<BluetoothDevice> devices);
	void onScanStopped();
	void onScanTimeout();
	void onReturnInjectSessionKeyResult(boolean result, Hashtable<String, String> decodeData);
	/** Answers getDeviceInfo; "emvKsn" holds the reader's KSN. */
	void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
}
