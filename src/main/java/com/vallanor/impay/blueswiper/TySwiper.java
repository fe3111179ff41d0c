/*
 * Adapts a second vendor controller to BlueSwiper for the TY633, TY711 and TYH711 types.
 * Controller calls that may block (scan, connect, swipe, card number, print) each run on a new
 * thread, and their results come back through the inner Listener, which forwards them to mISwiper.
 * Before reporting scan results, the listener keeps only names that match the configured type and
 * removes duplicate names. Printing ignores the data passed in and builds the slip from static
 * fields on PrintMessage.
 */
package com.vallanor.impay.blueswiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.zaldalia.p27.PrintMessage;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.cylalix.device.facade.SalesSlip;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.yjjflib.api.SwiperController;
import com.cylalix.yjjflib.utils.TransType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TySwiper extends BlueSwiper {
	private static TySwiper mSwiper = null;
	private static SwiperController controller = null;
	private Listener listener = null;
	private TySwiper(){}
	
	public static TySwiper getInstance(){
		if (mSwiper == null){
			mSwiper = new TySwiper();
		}
		return mSwiper;
	}
	
	@Override
	protected void initializeSwiper(Context context, BLUE_TYPES mDevType) {		
		devType = mDevType;
		// TY711 and TYH711 set hasKeyboard, TY633 clears it; any other type leaves it unchanged.
		if (mDevType.equals(BLUE_TYPES.TY711)){
			hasKeyboard = true;
		}else if (mDevType.equals(BLUE_TYPES.TY633)){
			hasKeyboard = false;
		}else if (mDevType.equals(BLUE_TYPES.TYH711)){
			hasKeyboard = true;
		}
		
		if (listener == null){
			listener = new Listener();
		}
		// The listener is attached only when initDevice succeeds. On failure the controller is
		// cleared, so a later call retries initialisation.
		if (controller == null){		
			controller = SwiperController.getControllerInstance(context);
			boolean status = controller.initDevice(TYDeviceType.BT_DEVICE);			
			if (status){
				controller.setSwiperControllerListener(listener);
			}else{
				controller = null;
			}
		}		
	}

	@Override
	protected void getDeviceInfo() {
	}

	@Override
	protected void searchDevice() {
		if (controller != null){
			// Runs off the calling thread; devices arrive in onFindDevice, and onFinishFindDevice
			// stops the scan.
			new Thread(new Runnable(){
				@Override
				public void run() {
					controller.startScanDevice(5);
				}
				
			}).start();			
		}
	}

	@Override
	protected void connectDevice(Object devObject) {
		if (controller != null){
			// Must be a BluetoothDevice, as reported by onFindDevice; it is final so the worker
			// thread can capture it.
			final BluetoothDevice device = (BluetoothDevice)devObject;
			connectDevAddress = device.getAddress();
			new Thread(){
				@Override
				public void run() {
					controller.conectionDevice(device, false);
				}				
			}.start();			
		}
	}

	@Override
	protected void startSwipe(final String orderId,final String transLogo,final String amount) {
		// The amount is converted to fen before the thread starts. An empty result sends a price
		// of 0, and a result such as "1250" sends 1250L; a non-empty value that is not numeric
		// throws NumberFormatException inside the worker thread.
		final String fen = MoneyEncoder.decode2UnitFen(amount);
		new Thread(){
			@Override
			public void run() {
				//fen为分单位的金额
				Long lPrice = 0L;
				if (!TextUtils.isEmpty(fen)){
					lPrice = Long.parseLong(fen);
				}
				// Only QUERY_BALANCE maps to NOPAY; every other transaction type, PAY included, is
				// sent as PAY.
				controller.startPOS(orderId,transLogo,lPrice, mTransType == TRANS_TYPE.QUERY_BALANCE ? TransType.NOPAY : TransType.PAY);
			}				
		}.start();	
	}

	@Override
	protected void cancelSwipe() {
		
	}

	@Override
	protected void getCardNo() {
		if (controller != null){
			// The card number comes back through onBackCardNo.
			new Thread(){
				@Override
				public void run() {
					controller.startGetCardNo();
				}				
			}.start();	
		}
	}

	@Override
	protected void stopSearch() {
		
	}

	@Override
	protected void displayBalance(String money) {	
	}

	@Override
	protected void sendPayResult(boolean isSuccess) {	
	}

	@Override
	protected void printInfo(DevPrintInfo devPrintInfo,Bitmap handSignBmp) {	
		// devPrintInfo and handSignBmp are not used; the slip content comes only from
		// PrintMessage.
		ty711Print();
	}
	private void ty711Print() {
		int currentType = 0;
		// Called on the caller's thread before the worker starts, so anything it sets on
		// PrintMessage is in place when the worker reads the fields.
		PrintMessage.setMessage(currentType);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				String merchantName = PrintMessage.merchantName;
				String merchantNo = PrintMessage.merchantNo;
				String terminalNo = PrintMessage.terminalNo;
				String operatorNo = PrintMessage.operatorNo;
				String cardNo = PrintMessage.cardNo;
				String creditCompanyCode = PrintMessage.creditCompanyCode;
				String bankCode = PrintMessage.bankCode;
				String merchantCode = PrintMessage.merchantCode;
				String transactionType = PrintMessage.transactionType;
				String cardValidThru = PrintMessage.cardValidThru;
				String batchNo = PrintMessage.batchNo;
				String voucherNo = PrintMessage.voucherNo;
				String authorizeNo = PrintMessage.authorizeNo;
				String tradeTime = PrintMessage.tradeTime;
				String tradeDate = PrintMessage.tradeDate;
				String referenceNo = PrintMessage.referenceNo;
				String tradeAmount = PrintMessage.tradeAmount;
				String icData55 = PrintMessage.icData55;
				String barCode =  PrintMessage.barCode;
				String QRCode =  PrintMessage.QRCode;
				String currencyType = PrintMessage.currencyType;
				String additionalData = PrintMessage.additionalData;
				String platformDiscountAmount = PrintMessage.platformDiscountAmount;
				String memberDiscountAmount = PrintMessage.memberDiscountAmount;
				String actualAmount = PrintMessage.actualAmount;
				String memberNo = PrintMessage.memberNo;
				String platformName = PrintMessage.platformName;
				String tradeType = PrintMessage.tradeType;
				String menberDiscountType = PrintMessage.menberDiscountType;
				String payAccount = PrintMessage.payAccount;
				String tradeVoucherNo = PrintMessage.tradeVoucherNo;
			 	// These nine values are not part of the SalesSlip and travel in a separate map
			 	// keyed BF01 to BF09.
			 	HashMap<String, String> salesSlip = new HashMap<String, String>(); 
			 	salesSlip.put("BF01", platformDiscountAmount);
			 	salesSlip.put("BF02", memberDiscountAmount);
			 	salesSlip.put("BF03", actualAmount); 
			 	salesSlip.put("BF04", memberNo); 
				salesSlip.put("BF05", platformName); 
				salesSlip.put("BF06", tradeType); 
				salesSlip.put("BF07", menberDiscountType); 
				salesSlip.put("BF08", payAccount); 
				salesSlip.put("BF09", tradeVoucherNo); 
				
				// The constructor is positional, so the argument order here must match the
				// SalesSlip parameter order exactly.
				SalesSlip slip = new SalesSlip(merchantName, merchantNo, terminalNo, operatorNo, cardNo,
						creditCompanyCode, bankCode, merchantCode, transactionType, cardValidThru, batchNo,
						voucherNo, authorizeNo, tradeTime, tradeDate, referenceNo, tradeAmount, icData55, barCode,QRCode, currencyType,
						additionalData);
				controller.printSalesSlip(slip,salesSlip,(byte) 0x04);				
			}
		}).start();
	}
	class Listener implements com.cylalix.yjjflib.listener.Listener{

		@Override
		public void onBloothNotOpen() {
		}

		@Override
		public void onDeviceConnected() {
			isConnected = true;
			mISwiper.onReturnConnected(devType.name(),connectDevAddress);
		}

		@Override
		public void onDeviceDisConnected() {
			isConnected = false;
			mISwiper.onReturnDisConnected();
			mISwiper.onReturnToastMessage("设备已断开!");
		}

		@Override
		public void onDeviceScanTimeout() {
			mISwiper.onReturnToastMessage("蓝牙搜索超时");
		}

		@Override
		public void onDeviceConnectTimeout() {
			mISwiper.onReturnToastMessage("蓝牙连接超时");
		}

		@Override
		public void onFindDevice(List devices) {
			// This name string is built only for the console log line below.
			String str = "";
			for (BluetoothDevice d:(List<BluetoothDevice>)devices){
				str += d.getName() + "|";
			}
			System.out.println("onFindDevice:" + str);
			// A device is kept only when its name is non-empty and starts with TY or MPOS,
			// ignoring case. MPOS names are kept for any type. TY names are kept only as TY711
			// under TYH711 or as TY633 under TY633. For example, "ty711a" is kept for TYH711 and
			// dropped for TY633.
			List<BluetoothDevice> finalList = new ArrayList<BluetoothDevice>();				
				for (BluetoothDevice d:(List<BluetoothDevice>)devices){
					if (!TextUtils.isEmpty(d.getName())){
					if (d.getName().toUpperCase().startsWith("TY") || d.getName().toUpperCase().startsWith("MPOS")){
						if (d.getName().toUpperCase().startsWith("TY")){
							if ((devType.equals(BLUE_TYPES.TYH711) && d.getName().toUpperCase().startsWith("TY711")) || (devType.equals(BLUE_TYPES.TY633) && d.getName().toUpperCase().startsWith("TY633"))){
								finalList.add(d);
							}
						}else {
							finalList.add(d);
						}
					}
				}
			}
			// Removes later entries whose name repeats an earlier one, keeping the first. j walks
			// down from the end, so a removal only shifts entries already checked; for example,
			// [A, B, A] becomes [A, B].
			if (!finalList.isEmpty()) {
				for (int i = 0; i < finalList.size(); i++) {
					for (int j = finalList.size() - 1; j > i; j--) {
						if (finalList.get(i).getName()
								.equals(finalList.get(j).getName())) {
							finalList.remove(j);
						}
					}
				}
			}
			List<BluetoothDevice> devList = finalList;
			// Built in the same order as devList, so each address lines up with its device by
			// index.
			List<String> devAddress = new ArrayList<String>();
			if (devList != null && devList.size() > 0){
				for (BluetoothDevice device:devList){
					devAddress.add(device.getAddress());
				}
			}			
			mISwiper.onReturnScanDevices(devList,devAddress);
		}

		@Override
		public void onFinishFindDevice() {
			// The scan is stopped as soon as the controller reports the search has finished.
			controller.stopScanBT();
		}

		@Override
		public void onYJEMVError(String errorCode, String errorMessage) {
			// errorCode is not used; only a non-empty message is forwarded.
			if (!TextUtils.isEmpty(errorMessage)){
				mISwiper.onReturnErrorMessage(errorMessage);
			}
		}

		@Override
		public void onGetTrackData(String txtPan, String data) {
			// The controller passes the PAN first, but the base callback takes the card data
			// first, so the arguments are swapped here.
			mISwiper.onReturnCardInfo(data, txtPan);
		}

		@Override
		public void onFlotCardCancer() {
			mISwiper.onReturnErrorMessage("交易取消");
		}

		@Override
		public void onTransStatusChange(int status) {
		}

		@Override
		public void onBackCardNo(String cardNo) {
			mISwiper.onReturnCardNum(cardNo);
		}
	}
}
