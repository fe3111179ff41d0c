package com.vallanor.impay.blueswiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.EmvOption;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrintResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.vallanor.impay.blue.ReceiptUtility;
import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.utils.CryptoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Serves the BBPOS WisePad readers M188, M198, M360 and M361. The PIN is keyed on the reader. A
 * stripe card answers the card check with its data ("FB" frame); a chip card runs the EMV steps
 * and goes online with its data ("FA" frame), and the server's answer is handed back to the chip
 * through sendPayResult. The M361 prints the receipt.
 */
public class M188Swiper extends BlueSwiper {
	private static M188Swiper mSwiper = null;
	private static WisePadController controller = null;
	private WisePadListener listener = null;
	private Context context;
	private String orderHex = "";
	private String randomHex = "";
	private String amount = "";
	/** Set while a chip card waits for the server's answer. */
	private boolean isOnline = false;
	private byte[] receipt;

	private M188Swiper() {
	}

	public static M188Swiper getInstance() {
		if (mSwiper == null) {
			mSwiper = new M188Swiper();
		}
		return mSwiper;
	}

	@Override
	protected void initializeSwiper(Context con, BLUE_TYPES type) {
		devType = type;
		hasKeyboard = true;
		context = con;
		if (listener == null) {
			listener = new WisePadListener();
		}
		// The reader screens share the SDK's one controller: its callbacks come here from now on.
		controller = WisePadController.getInstance(con, listener);
	}

	@Override
	protected void searchDevice() {
		// Only readers named after the chosen model are reported.
		controller.startScan(new String[] { devType.name() }, 15);
	}

	@Override
	protected void stopSearch() {
		controller.stopScan();
	}

	@Override
	protected void connectDevice(Object d) {
		BluetoothDevice device = (BluetoothDevice) d;
		connectDevAddress = device.getAddress();
		controller.connect(device);
	}

	/**
	 * A payment first has the holder confirm the amount on the reader; a balance query checks the
	 * card at once. The order id and the flow number go to the reader as hex.
	 */
	@Override
	protected void startSwipe(String orderId, String transLogo, String amount) {
		this.amount = amount;
		orderHex = CryptoUtils.getInstance().toHexString(orderId.getBytes(), "");
		randomHex = transLogo;
		isOnline = false;
		if (mTransType == TRANS_TYPE.PAY) {
			controller.setAmount(amount, "", "156", TransactionType.GOODS, new CurrencyCharacter[] { CurrencyCharacter.YUAN });
		} else {
			checkCard();
		}
	}

	private void checkCard() {
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
		data.put("checkCardTimeout", "120");
		data.put("orderID", orderHex);
		data.put("randomNumber", randomHex);
		controller.checkCard(data);
	}

	@Override
	protected void cancelSwipe() {
	}

	@Override
	protected void getCardNo() {
		controller.getMagStripeCardNumber();
	}

	@Override
	protected void getDeviceInfo() {
		controller.getDeviceInfo();
	}

	@Override
	protected void displayBalance(String balance) {
	}

	/** Only the M361 has a printer. */
	@Override
	protected void printInfo(DevPrintInfo info, Bitmap handSignBmp) {
		if (devType == BLUE_TYPES.M361 && info != null) {
			receipt = ReceiptUtility.genReceipt222(context, info, handSignBmp);
			controller.startPrinting(1, 60);
		}
	}

	/** Tells a chip card waiting online whether the server approved ("8A023030") or not. */
	@Override
	protected void sendPayResult(boolean isSuccess) {
		if (isOnline) {
			isOnline = false;
			controller.sendOnlineProcessResult(isSuccess ? "8A023030" : null);
		}
	}

	class WisePadListener implements WisePadController.WisePadControllerListener {

		@Override
		public void onReturnScanResults(List<BluetoothDevice> foundDevices) {
			List<String> addrList = new ArrayList<String>();
			for (BluetoothDevice d : foundDevices) {
				addrList.add(d.getAddress());
			}
			mISwiper.onReturnScanDevices(foundDevices, addrList);
		}

		@Override
		public void onScanTimeout() {
			mISwiper.onReturnToastMessage("蓝牙搜索超时");
		}

		@Override
		public void onConnected(BluetoothDevice device) {
			isConnected = true;
			mISwiper.onReturnConnected(devType.name(), device.getAddress());
		}

		@Override
		public void onDisconnected() {
			isConnected = false;
			mISwiper.onReturnDisConnected();
			mISwiper.onReturnToastMessage("设备已断开!");
		}

		@Override
		public void onError(Error errorState, String errorMessage) {
			mISwiper.onReturnErrorMessage("刷卡器错误:" + errorState);
		}

		@Override
		public void onReturnAmountConfirmResult(boolean isSuccess) {
			if (isSuccess) {
				checkCard();
			} else {
				mISwiper.onReturnErrorMessage("交易取消");
			}
		}

		@Override
		public void onWaitingForCard(CheckCardMode checkCardMode) {
			mISwiper.onReturnToastMessage("请刷卡或插卡");
		}

		/** A stripe card answers with its data; a chip card starts the EMV steps. */
		@Override
		public void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData) {
			if (result == CheckCardResult.MCR && !TextUtils.isEmpty(decodeData.get("finalMessage"))) {
				mISwiper.onReturnCardInfo("FB" + decodeData.get("finalMessage"), decodeData.get("maskedPAN"));
			} else if (result == CheckCardResult.ICC) {
				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("emvOption", EmvOption.START);
				data.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
				data.put("terminalTime", new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
				data.put("orderID", orderHex);
				data.put("randomNumber", randomHex);
				controller.startEmv(data);
			} else if (result == CheckCardResult.NONE) {
				mISwiper.onReturnErrorMessage("刷卡或插卡已超时");
			} else {
				mISwiper.onReturnErrorMessage("刷卡或插卡不正常,请再试一次");
			}
		}

		@Override
		public void onRequestSetAmount() {
			if (mTransType == TRANS_TYPE.PAY) {
				controller.setAmount(amount, "", "156", TransactionType.GOODS, new CurrencyCharacter[] { CurrencyCharacter.YUAN });
			} else {
				controller.setAmount("0", "", "156", TransactionType.INQUIRY, new CurrencyCharacter[] { CurrencyCharacter.YUAN });
			}
		}

		@Override
		public void onRequestSelectApplication(ArrayList<String> applications) {
			controller.selectApplication(0);
		}

		@Override
		public void onRequestTerminalTime() {
			controller.sendTerminalTime(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		}

		@Override
		public void onRequestFinalConfirm() {
			controller.sendFinalConfirmResult(true);
		}

		@Override
		public void onRequestOnlineProcess(String tlv) {
			Hashtable<String, String> data = WisePadController.decodeTlv(tlv);
			if (TextUtils.isEmpty(data.get("finalMessage"))) {
				mISwiper.onReturnErrorMessage("数据不合法");
			} else {
				isOnline = true;
				mISwiper.onReturnCardInfo("FA" + data.get("finalMessage"), data.get("maskedPAN"));
			}
		}

		@Override
		public void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data) {
			if (result != TransactionResult.APPROVED) {
				mISwiper.onReturnToastMessage("交易未完成:" + result);
			}
		}

		@Override
		public void onReturnMagStripeCardNumber(CheckCardResult result, String cardNumber) {
			if (TextUtils.isEmpty(cardNumber)) {
				mISwiper.onReturnErrorMessage("读取卡号失败");
			} else {
				mISwiper.onReturnCardNum(cardNumber);
			}
		}

		@Override
		public void onRequestPrintData(int index, boolean isReprint) {
			controller.sendPrintData(receipt);
		}

		@Override
		public void onWaitingReprintOrPrintNext() {
			mISwiper.onReturnToastMessage("小票打印完成");
		}

	}
}
