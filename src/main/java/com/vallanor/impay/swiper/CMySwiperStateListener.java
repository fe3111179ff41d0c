/*
 * Lists the EmvSwipeController callbacks a screen may receive, each with an empty default so a
 * screen overrides just the ones it uses. MyBaseEmvswipeLister passes the screen's object to
 * Relay, which forwards an SDK callback only to a method here with the same name and parameter
 * types. An override whose name or parameter types differ from these declarations is never called.
 * A callback with no declaration here is dropped without error.
 */
package com.vallanor.impay.swiper;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks of the BBPOS audio EMV reader (B-I), relayed by MyBaseEmvswipeLister.
 * A listener overrides the callbacks it needs.
 */
public interface CMySwiperStateListener {
	default void onDevicePlugged() {}
	default void onDeviceUnplugged() {}
	/**
	 * Shares its name with onError in CRiyuSwiperStateListener; the differing parameter types keep
	 * both usable when one class implements both interfaces, as CommonPayConfirmActivity's
	 * AudioListener does.
	 */
	default void onError(EmvSwipeController.Error errorState, String errorMessage) {}
	default void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {}
	default void onRequestFinalConfirm() {}
	default void onRequestOnlineProcess(String tlv) {}
	default void onRequestSelectApplication(ArrayList<String> appList) {}
	default void onRequestSetAmount() {}
	default void onRequestTerminalTime() {}
	/**
	 * Delivers the KSN in a Hashtable, unlike the plain string the stripe readers' listeners
	 * receive.
	 */
	default void onReturnKsn(Hashtable<String, String> decodeData) {}
	/**
	 * Two onReturnTransactionResult overloads exist, one with decode data and one without; a
	 * screen overriding only one receives only that form.
	 */
	default void onReturnTransactionResult(EmvSwipeController.TransactionResult tResult) {}
	/**
	 * Answers checkCard; CommonPayConfirmActivity reads the swipe from decodeData under the keys
	 * "encTracks" and "maskedPAN".
	 */
	default void onReturnCheckCardResult(EmvSwipeController.CheckCardResult mCheckCardResult, Hashtable<String, String> decodeData) {}
	default void onAutoConfigCompleted(boolean isDefaultSettings, String message) {}
	default void onReturnEmvCardNumber(String cardNumber) {}
	default void onAutoConfigProgressUpdate(double percentage) {}
	default void onRequestPinEntry() {}
	/**
	 * Differs from CBbposSwiperStateListener.onWaitingForCard() by its parameter, so the two never
	 * collide in a class implementing both.
	 */
	default void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {}
	default void onBatchDataDetected() {}
	default void onOnlineProcessDataDetected() {}
	default void onReversalDataDetected() {}
	default void onReturnCancelCheckCardResult(boolean isSuccess) {}
	default void onReturnEncryptPinResult(Hashtable<String, String> result) {}
	default void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result) {}
	default void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String ksn) {}
	default void onReturnDeviceInfo(Hashtable<String, String> decodeData) {}
	default void onReturnCAPKList(List<CAPK> capkList) {}
	default void onReturnCAPKDetail(CAPK capk) {}
	default void onReturnCAPKLocation(String info) {}
	default void onReturnUpdateCAPKResult(boolean isSuccess) {}
	default void onReturnEmvReportList(Hashtable<String, String> result) {}
	default void onReturnEmvReport(String emvCardDataSessionLog) {}
	default void onReturnTransactionResult(EmvSwipeController.TransactionResult tResult, Hashtable<String, String> decodeData) {}
	default void onReturnBatchData(String tlv) {}
	default void onReturnTransactionLog(String tlv) {}
	default void onReturnReversalData(String tlv) {}
	default void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {}
	default void onReturnPowerOffIccResult(boolean isSuccess) {}
	default void onReturnApduResult(boolean isSuccess, String apduResult, int apduResultLength) {}
	default void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apduResult) {}
	default void onReturnViposExchangeApduResult(String result) {}
	default void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> resultTable) {}
	default void onReturnEmvCardBalance(boolean isSuccess, String result) {}
	default void onReturnEmvCardDataResult(boolean isSuccess, String result) {}
	default void onReturnEmvTransactionLog(String[] logEntries) {}
	default void onReturnEmvLoadLog(String[] logEntries) {}
	default void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength) {}
	default void onReturnPowerOffNfcResult(boolean isSuccess) {}
	default void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String dataExchanged, int dataExchangedLength) {}
	default void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status) {}
	default void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String value) {}
	default void onRequestVerifyID(String reason) {}
	default void onRequestCheckServerConnectivity() {}
	default void onRequestClearDisplay() {}
	default void onRequestReferProcess(String respTag8A) {}
	default void onRequestAdviceProcess(String respTag8A) {}
	default void onAutoConfigError(EmvSwipeController.AutoConfigError error) {}
	default void onBatteryLow(EmvSwipeController.BatteryStatus status) {}
	/**
	 * CommonPayConfirmActivity overrides this to show its no-reader message when the B-I reader is
	 * not found.
	 */
	default void onNoDeviceDetected() {}
	default void onDeviceHere(boolean isHere) {}
	default void onPowerDown() {}
}
