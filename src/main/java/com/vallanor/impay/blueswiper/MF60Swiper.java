/*
 * Drives MF60-family readers through the MposMain library behind the BlueSwiper operations. One
 * process-wide instance shares a static controller that is created on the first initializeSwiper
 * call, so that call must come before search, connect or swipe. Scanning starts the library scan,
 * the library reports each device to Mf60Listener.onFindDevice, which keeps those whose name
 * matches, and a worker thread reports that list after two seconds. Connection, card and error
 * events arrive in Mf60Listener, which updates isConnected and forwards them to mISwiper. Several
 * operations have empty bodies here.
 */
package com.vallanor.impay.blueswiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vallanor.impay.data.DevPrintInfo;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.yj.MposListener;
import com.mf.mpos.yj.MposMain;

import java.util.ArrayList;
import java.util.List;

public class MF60Swiper extends BlueSwiper {
	/**
	 * Created only once, with the first Context and listener passed in; later initializeSwiper
	 * calls with another Context reuse it.
	 */
	private static MposMain controller = null;
	private static MF60Swiper mSwiper = null;
	private Mf60Listener mf60Listener = null;
	/**
	 * Written by the library's onFindDevice callback and read by the report thread, so every
	 * access locks on the list itself.
	 */
	private List<BluetoothDevice> findDevices = new ArrayList<BluetoothDevice>();

	private MF60Swiper() {

	}

	public static MF60Swiper getInstance() {
		if (mSwiper == null) {
			mSwiper = new MF60Swiper();
		}
		return mSwiper;
	}

	@Override
	protected void initializeSwiper(Context con, BLUE_TYPES type) {
		devType = type;
		if (type.equals(BLUE_TYPES.MF60)) {
			// Only MF60 sets hasKeyboard here; any other type keeps the inherited value.
			hasKeyboard = false;
		}
		if (mf60Listener == null) {
			mf60Listener = new Mf60Listener();
		}
		if (controller == null) {
			controller = MposMain.getMposMain(con,mf60Listener);
		}
	}

	@Override
	protected void getDeviceInfo() {
		// 目前不实现

	}

	@Override
	protected void printInfo(DevPrintInfo info, Bitmap handSignBmp) {
		// 目前不实现
	}

	@Override
	protected void displayBalance(String balance) {
		// 目前不实现
	}

	@Override
	protected void searchDevice() {
		if (controller != null) {
			synchronized (findDevices) {
				// Cleared before the scan so that the two-second report holds only devices found
				// by this scan.
				findDevices.clear();
			}
			controller.startScanDevice();
			// 扫描2秒后返回已找到的设备
			new Thread() {
				
				@Override
				public void run() {
					try {
						sleep(2000);
						// Runs on this worker thread, so onReturnScanDevices is called from it
						// rather than from the thread that called searchDevice.
						getFindDevices();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	private void getFindDevices() {
		List addrList = new ArrayList();
		List<BluetoothDevice> devices;
		synchronized (findDevices) {
			// A copy is taken under the lock so the callback can keep adding devices while the
			// copy is read and reported.
			devices = new ArrayList<BluetoothDevice>(findDevices);
		}
		// addrList runs parallel to devices: address i belongs to device i. An empty scan is
		// still reported, with two empty lists.
		if (devices.size() > 0) {
			for (BluetoothDevice d : devices) {
				addrList.add(d.getAddress());
			}
		}
		mISwiper.onReturnScanDevices(devices, addrList);
	}

	@Override
	protected void stopSearch() {
		
	}

	@Override
	protected void connectDevice(Object o) {
		if (controller != null) {
			BluetoothDevice d = (BluetoothDevice) o;
			// Saved because onDeviceConnected receives no device; the connected callback reports
			// this address.
			connectDevAddress = d.getAddress();
			controller.conectionDevice(d, true);
		}

	}

	@Override
	protected void startSwipe(String orderId, String transLogo,String amount) {
		// Only MF60 starts a sale; for other types this method does nothing.
		if (devType.equals(BLUE_TYPES.MF60)) {
			String agentId = "20112511";
			String userCode = "234234";
			String filePath = "商户名";

			controller.finishInitDevice(agentId, userCode, filePath);

			// The amount is parsed as a double; an empty or unparsable string leaves 0, so "12.50"
			// gives 12.5 and "abc" gives 0.0, and the sale still starts.
			Double dPrice = 0d;
			try {
				if (!TextUtils.isEmpty(amount)) {
					dPrice = Double.valueOf(amount);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			controller.startPOS(orderId, transLogo, dPrice, CommEnum.TRANSTYPE.FUNC_SALE, 30);
		}
	}

	@Override
	protected void cancelSwipe() {
		if (controller != null) {
			controller.cancelWaitForCard();
		}
	}

	@Override
	protected void getCardNo() {
		if (controller != null) {
			controller.startGetCardNo();
		}
	}

	@Override
	protected void sendPayResult(boolean isSuccess) {
	}

	class Mf60Listener implements MposListener {

		@Override
		public void onBloothNotOpen() {
		}

		@Override
		public void onDeviceConnected() {
			// mISwiper is told of the connection before isConnected becomes true, so code inside
			// that callback still sees false.
			mISwiper.onReturnConnected(devType.name(), connectDevAddress);
			isConnected = true;
		}

		@Override
		public void onDeviceDisConnected() {
			isConnected = false;
			mISwiper.onReturnDisConnected();
			mISwiper.onReturnToastMessage("设备已断开!");
		}

		@Override
		public void onDeviceScanTimeout() {
		}

		@Override
		public void onDeviceConnectTimeout() {
		}

		@Override
		public void onFindDevice(BluetoothDevice dev) {
			System.out.println(dev.getName());
			// Keeps only devices with a usable name that starts with MF or JF in any case:
			// "mf60-01" becomes "MF60-01" and is kept, while a blank name, "None" or "null" is
			// dropped. contains uses BluetoothDevice.equals, which compares addresses, so a device
			// found twice is stored once.
			if (dev != null && dev.getName() != null && !dev.getName().trim().equals("") && !dev.getName().equals("None")
					&& !dev.getName().toUpperCase().equals("NULL")) {
				if ((dev.getName().toUpperCase().startsWith("MF") || dev.getName().toUpperCase().startsWith("JF"))) {
					synchronized (findDevices) {
						if (!findDevices.contains(dev)) {
							findDevices.add(dev);
						}
					}
				}
			}
		}

		@Override
		public void onFinishFindDevice() {

		}

		@Override
		public void onYJEMVError(int code, String errorMessage) {
			// A library error with an empty message becomes a text holding the code, so code 5
			// gives "设备错误:5".
			if (!TextUtils.isEmpty(errorMessage)) {
				mISwiper.onReturnErrorMessage(errorMessage);
			} else {
				mISwiper.onReturnErrorMessage("设备错误:" + code);
			}
		}

		@Override
		public void onGetTrackData(String cardNum, String data) {
			// The library passes card number first, while ISwiper takes track data first, so the
			// two arguments swap places here.
			mISwiper.onReturnCardInfo(data, cardNum);
		}

		@Override
		public void onFlotCardCancer() {

		}

		@Override
		public void onTransStatusChange(int status) {
		}

		@Override
		public void onBackCardNo(String cardNum) {
			mISwiper.onReturnCardNum(cardNum);
		}

	}
}
