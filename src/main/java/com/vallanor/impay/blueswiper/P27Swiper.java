/*
 * Adapts one vendor Bluetooth card-reader controller to the BlueSwiper base class for the P27 and
 * P84 device types. One shared instance and one static controller are used, and initializeSwiper
 * must run first: it sets devType and hasKeyboard, and binds the inner listener. Scan, connect,
 * swipe and card-number requests go out to the controller. Results come back asynchronously
 * through P27Listener, which forwards them to mISwiper and keeps isConnected up to date. Numeric
 * codes from onError are turned into fixed text messages before they are reported.
 */
package com.vallanor.impay.blueswiper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.vallanor.impay.data.DevPrintInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class P27Swiper extends BlueSwiper{
	/**
	 * Created on the first getInstance call and reused after that, so every caller shares its
	 * devType, connection flag and listener.
	 */
	private static P27Swiper mSwiper = null;
	/**
	 * Static, so it outlives any one screen; it is created only inside initializeSwiper, and
	 * methods that check it for null do nothing before that.
	 */
	private static com.zaldalia.p27.lib.inter.CDCSwiperController controller = null;
	private P27Listener p27Listener = null;
	private P27Swiper(){}
	
	public static P27Swiper getInstance(){
		if (mSwiper == null){
			mSwiper = new P27Swiper();
		}
		return mSwiper;
	}
	
	@Override
	protected void initializeSwiper(Context context,BLUE_TYPES mDevType) {		
		devType = mDevType;
		// Only P84 and P27 change hasKeyboard; any other type leaves the previous value in place.
		if (mDevType.equals(BLUE_TYPES.P84)){
			hasKeyboard = true;
		}else if (mDevType.equals(BLUE_TYPES.P27)){
			hasKeyboard = false;
		}
		
		if (p27Listener == null){
			p27Listener = new P27Listener();
		}
		// The controller is made only once. Its listener is bound again each time, since the reader
		// screens share the one controller.
		if (controller == null){		
			controller = CDCSwiperController.getInstance(context);
		}		
		controller.setM_swiperControllerListener(p27Listener);
	}

	@Override
	protected void getDeviceInfo() {
		
	}

	@Override
	protected void searchDevice() {
		if (controller != null){
			 // Found devices are not returned here; they arrive later through onDeviceListRefresh.
			 controller.startScan(null,15L);
		}
	}

	@Override
	protected void connectDevice(Object devObject) {
		if (controller != null){
			// devObject must be a DcBleDevice, as handed out by onDeviceListRefresh, or the cast
			// throws ClassCastException; the address is kept so onDeviceConnected can report it.
			DcBleDevice device = (DcBleDevice)devObject;
			connectDevAddress = device.getAddress();
			controller.connectDevice(device.getAddress(), 10L);
		}
	}

	@Override
	protected void startSwipe(String orderId,String transLogo,String amount) {
		// The device type picks the overload, and P84 adds a trailing "P84" argument. The
		// transaction type picks the mode argument: 4 for QUERY_BALANCE and 2 for PAY. Any other
		// pairing sends nothing to the reader.
		if (devType.equals(BLUE_TYPES.P27)){
			if (mTransType.equals(TRANS_TYPE.QUERY_BALANCE)){
				controller.startSwiper(orderId, transLogo, amount, 4, 30L);
			}else if (mTransType.equals(TRANS_TYPE.PAY)){
				controller.startSwiper(orderId, transLogo, amount, 2, 30L);
			}
		}else if (devType.equals(BLUE_TYPES.P84)){
			if (mTransType.equals(TRANS_TYPE.QUERY_BALANCE)){
				controller.startSwiper(orderId, transLogo, amount, 4, 30L,"P84");
			}else if (mTransType.equals(TRANS_TYPE.PAY)){
				controller.startSwiper(orderId, transLogo, amount, 2, 30L,"P84");
			}
		}
	}

	@Override
	protected void cancelSwipe() {
		
	}

	@Override
	protected void displayBalance(String money) {
		
	}

	@Override
	protected void sendPayResult(boolean isSuccess) {
		
	}
	
	@Override
	protected void printInfo(DevPrintInfo devPrintInfo,Bitmap handSignBmp) {
		
	}

	@Override
	protected void getCardNo() {
		if (controller != null){
			// The number is delivered later through onReturnCardNum.
			controller.getCardNumber(10);
		}
	}

	@Override
	protected void stopSearch() {
		controller.stopScan();
	}
	
	/**
	 * A non-static inner class, so its callbacks read and write the outer swiper's devType,
	 * isConnected and connectDevAddress directly.
	 */
	class P27Listener implements DCSwiperControllerListener{

		@Override
		public void onReturnDeviceInfo(Map<String, String> map) {
		}

		@Override
		public void onWaitingForDevice() {
		}

		@Override
		public void onDetectedCard() {
			mISwiper.onReturnToastMessage("检测到银行卡...");
		}

		@Override
		public void onWaitingForCardSwipe() {
		}

		@Override
		public void onReturnCardInfo(String cardInfos, String cardNum) {
			mISwiper.onReturnCardInfo(cardInfos, cardNum);
		}

		@Override
		public void onTimeout() {
			mISwiper.onReturnErrorMessage("设备超时");
		}

		@Override
		public void onError(int errorCode) {
			// Codes without a case leave message empty, so they are dropped without a report; for
			// example 2005 reports a connect-failure text, while 9999 reports nothing.
			String message = "";
			switch(errorCode){
			case 1002:
				message = "读卡号错误";
				break;
			case 1003:
				message = "读磁道1错误";
				break;
			case 1004:
				message = "读磁道2错误";
				break;
			case 1005:
				message = "读磁道3错误";
				break;
			case 1006:
				message = "请刷IC卡";
				break;
			case 1007:
				message = "设备正在通信中";
				break;
			case 1008:
				message = "卡操作错误";
				break;
			case 1009:
				message = "请刷IC卡";
				break;
			case 10001:
				message = "一般错误";
				break;
			case 2000:
				message = "交易拒绝";
				break;
			case 2001:
				message = "服务不允许";
				break;
			case 2002:
				message = "交易异常";
				break;
			case 2003:
				message = "蓝牙没有打开";
				break;
			case 2004:
				message = "交易终止";
				break;
			case 2005:
				message = "POS设备连接失败";
				break;
			case 2006:
				message = "连接超时";
				break;
			}
			if (!TextUtils.isEmpty(message)){
				mISwiper.onReturnErrorMessage(message);
			}
		}
		
		@Override
		public void onPressCancleKey() {
			mISwiper.onReturnErrorMessage("交易取消");
		}

		@Override
		public void onNeedInsertICCard() {
		}

		@Override
		public void onDeviceListRefresh(List<DcBleDevice> list) {
			// The raw scan list is first passed through the base class filter, and addresses are
			// gathered in the same order, so index i in both lists refers to the same device; a
			// null or empty filtered list yields an empty address list.
			List<DcBleDevice> newList = devBlueListRefresh(list);
			//获取地址
			List<String> devAddress = new ArrayList<String>();
			if (newList != null && newList.size() > 0){
				for (DcBleDevice device:newList){
					devAddress.add(device.getAddress());
				}
			}
			mISwiper.onReturnScanDevices(newList,devAddress);
		}

		@Override
		public void onDeviceScanning() {
		}

		@Override
		public void onDeviceScanStopped() {
		}

		@Override
		public void onDeviceConnected() {
			// Reports the type name together with the address that connectDevice stored.
			mISwiper.onReturnConnected(devType.name(),connectDevAddress);
			isConnected = true;
		}

		@Override
		public void onDeviceConnectedFailed() {
			mISwiper.onReturnToastMessage("设备连接失败!");
		}

		@Override
		public void onDeviceDisconnected() {
			isConnected = false;
			mISwiper.onReturnDisConnected();
			mISwiper.onReturnToastMessage("设备已断开!");
			// Only a BlueSwiperActivity is closed on disconnect; other activities stay open.
			if (mAct != null){
				if (mAct instanceof BlueSwiperActivity){
					mAct.finish();
				}
			}
		}

		@Override
		public void onReturnCardNum(String cardNum) {
			mISwiper.onReturnCardNum(cardNum);
		}
	}
}
