package com.vallanor.impay.swiper;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks of the BBPOS audio EMV reader (B-I), relayed by MyBaseEmvswipeLister.
 */
public interface CMySwiperStateListener {
	void onDevicePlugged();
	void onDeviceUnplugged();
	void onError(EmvSwipeController.Error errorState, String errorMessage);
	void onRequestDisplayText(EmvSwipeController.DisplayText displayText);
	void onRequestFinalConfirm();
	void onRequestOnlineProcess(String tlv);
	void onRequestSelectApplication(ArrayList<String> appList);
	void onRequestSetAmount();
	void onRequestTerminalTime();
	void onReturnKsn(Hashtable<String, String> decodeData);
	void onReturnTransactionResult(EmvSwipeController.TransactionResult tResult);
	void onReturnCheckCardResult(EmvSwipeController.CheckCardResult mCheckCardResult, Hashtable<String, String> decodeData);
	void onAutoConfigCompleted(boolean isDefaultSettings, String message);
	void onReturnEmvCardNumber(String cardNumber);
	void onAutoConfigProgressUpdate(double percentage);
	void onRequestPinEntry();
	void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode);
	void onBatchDataDetected();
	void onOnlineProcessDataDetected();
	void onReversalDataDetected();
	void onReturnCancelCheckCardResult(boolean isSuccess);
	void onReturnEncryptPinResult(Hashtable<String, String> result);
	void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result);
	void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String ksn);
	void onReturnDeviceInfo(Hashtable<String, String> decodeData);
	void onReturnCAPKList(List<CAPK> capkList);
	void onReturnCAPKDetail(CAPK capk);
	void onReturnCAPKLocation(String info);
	void onReturnUpdateCAPKResult(boolean isSuccess);
	void onReturnEmvReportList(Hashtable<String, String> result);
	void onReturnEmvReport(String emvCardDataSessionLog);
	void onReturnTransactionResult(EmvSwipeController.TransactionResult tResult, Hashtable<String, String> decodeData);
	void onReturnBatchData(String tlv);
	void onReturnTransactionLog(String tlv);
	void onReturnReversalData(String tlv);
	void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
	void onReturnPowerOffIccResult(boolean isSuccess);
	void onReturnApduResult(boolean isSuccess, String apduResult, int apduResultLength);
	void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apduResult);
	void onReturnViposExchangeApduResult(String result);
	void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> resultTable);
	void onReturnEmvCardBalance(boolean isSuccess, String result);
	void onReturnEmvCardDataResult(boolean isSuccess, String result);
	void onReturnEmvTransactionLog(String[] logEntries);
	void onReturnEmvLoadLog(String[] logEntries);
	void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength);
	void onReturnPowerOffNfcResult(boolean isSuccess);
	void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String dataExchanged, int dataExchangedLength);
	void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status);
	void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String value);
	void onRequestVerifyID(String reason);
	void onRequestCheckServerConnectivity();
	void onRequestClearDisplay();
	void onRequestReferProcess(String respTag8A);
	void onRequestAdviceProcess(String respTag8A);
	void onAutoConfigError(EmvSwipeController.AutoConfigError error);
	void onBatteryLow(EmvSwipeController.BatteryStatus status);
	void onNoDeviceDetected();
	void onDeviceHere(boolean isHere);
	void onPowerDown();
}
