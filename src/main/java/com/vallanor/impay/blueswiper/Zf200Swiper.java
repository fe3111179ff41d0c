/*
 * Adapts an MposMain-driven Bluetooth card reader to the BlueSwiper contract and forwards its
 * results to mISwiper. One shared instance creates its listener and controller in
 * initializeSwiper, which must run before the other calls because they use controller. Scanning
 * fills findDevices through the listener's onFindDevice and reports the list after a timed wait.
 * startSwipe starts device initialization on a worker thread; the listener's onDeviceInitComplate
 * then requests the card number or starts a balance query or payment according to mTransType.
 */
package com.vallanor.impay.blueswiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.witsi.arqII.EmvParam;

import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.myblue.MposMain;

import java.util.ArrayList;
import java.util.List;

public class Zf200Swiper extends BlueSwiper {

	/**
	 * Created by the first getInstance call; later calls return the same object.
	 */
	private static Zf200Swiper mSwiper = null;
	private Zf200Listener mListener = null;
	/**
	 * Static and built only once, so later initializeSwiper calls with another Context reuse the
	 * controller from the first call.
	 */
	private static MposMain controller = null;

	private Zf200Swiper() {
	}

	public static Zf200Swiper getInstance() {
		if (mSwiper == null)
			mSwiper = new Zf200Swiper();
		return mSwiper;
	}

	boolean zf200FistUse = true;
	/**
	 * Guarded by locking on itself, because onFindDevice adds to it while the timer thread in
	 * searchDevice reads it.
	 */
	private List<BluetoothDevice> findDevices = new ArrayList<BluetoothDevice>();

	@Override
	protected void initializeSwiper(Context con, BLUE_TYPES type) {

		devType = type;
		// 根据具体机器，确定按键
		if (type.equals(BLUE_TYPES.ZF200))
			hasKeyboard = true;
		// 获得监听
		if (mListener == null)
			mListener = new Zf200Listener();
		// 获得刷卡设备
		if (controller == null) {
			controller = MposMain.getMposMain(con, mListener);
		}
	}

	@Override
	protected void getDeviceInfo() {

	}

	@Override
	protected void printInfo(DevPrintInfo dpinfo, Bitmap mHandSign) {
	}

	@Override
	protected void displayBalance(String value) {
	}

	@Override
	protected void searchDevice() {
		if (controller != null) {
			synchronized (findDevices) {
				findDevices.clear();
			}
			controller.startScanDevice();
			// The list is filled by onFindDevice while the scan runs, and is reported after a
			// fixed 5000 ms wait, not on onFinishFindDevice.
			// 扫描5秒后返回找到的设备
			new Thread() {
				public void run() {
					try {
						this.sleep(5000);
						getFindDevices();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}

	/**
	 * Copies the list under the lock so the callback gets a snapshot; when nothing was found, both
	 * lists passed are empty, not null.
	 */
	private void getFindDevices() {
		List<String> deviceAddrs = new ArrayList<String>();
		List<BluetoothDevice> devices;
		synchronized (findDevices) {
			devices = new ArrayList<BluetoothDevice>(findDevices);
		}
		if (devices.size() > 0) {
			for (BluetoothDevice d : devices) {
				deviceAddrs.add(d.getAddress());
			}
		}
		mISwiper.onReturnScanDevices(devices, deviceAddrs);
	}

	@Override
	protected void stopSearch() {

	}

	@Override
	protected void connectDevice(Object dev) {
		if (controller != null) {
			BluetoothDevice d = (BluetoothDevice) dev;
			// Stored so onDeviceConnected can report this address together with the device type.
			connectDevAddress = d.getAddress();
			controller.conectionDevice(d, true);
		}
	}

	private void initBlueDevice() {
		String terminalId = "TERMINAL_ID_PLACEHOLDER";
		String merhant = "MERCHANT_ID_PLACEHOLDER";
		String merhantName = "welcome";
		// Completion arrives through onDeviceInitComplate, which continues with the flow chosen by
		// mTransType.
		controller.finishInitDevice(terminalId, merhant, merhantName);
	}

	/**
	 * Saved by startSwipe for startTrans, which runs later from the init callback.
	 */
	String mOrderId = "";
	String mTransLog = "";
	String mAmount = "";

	@Override
	protected void startSwipe(String orderId, String transLogo, String amount) {
		mOrderId = orderId;
		mTransLog = transLogo;
		mAmount = amount;
		mISwiper.onReturnShowProDialog("设备初始化中...");
		// The progress dialog shown above stays open until onDeviceInitComplate or onYJEMVError
		// closes it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initBlueDevice();
			}

		}).start();
	}

	@Override
	protected void cancelSwipe() {
		// Runs off the calling thread; the card wait is cancelled before the reader is sent back
		// to its main screen.
		new Thread() {
			public void run() {
				controller.cancelWaitForCard();
				controller.showMainView();
			}
		}.start();
	}

	private void startTrans() {
		mISwiper.onRetuenCloseProDialog();
		mISwiper.onReturnShowProDialog("交易处理中...");
		// A balance query sends 0.0. A payment parses mAmount with Double.valueOf, so "12.50"
		// becomes 12.5 and a non-numeric amount throws NumberFormatException. Any other mTransType
		// starts nothing and leaves the dialog open.
		if (mTransType.equals(TRANS_TYPE.QUERY_BALANCE)) {
			controller.startPOS(mOrderId, mTransLog, 0.0,
					EmvParam.TransType.EMV_TRANS_INQUIRY);
		} else if (mTransType.equals(TRANS_TYPE.PAY))
			controller.startPOS(mOrderId, mTransLog, Double.valueOf(mAmount),
					EmvParam.TransType.EMV_TRANS_CASH);
	}

	@Override
	protected void getCardNo() {
		System.out.println("getCardNo");
		if (controller != null)
			controller.startGetCardNo();
	}

	@Override
	protected void sendPayResult(boolean isSuccess) {
		new Thread() {
			public void run() {
				// Both branches pass true as the first argument. Only the failure branch checks
				// the result, and a positive value cancels the card wait and restores the main
				// screen.
				if (isSuccess) {
					controller.sendPayResult(true, "交易成功,按'确认键'返回主页", null);
				} else {
					int result = controller.sendPayResult(true,
							"交易失败,按'确认键'返回主页", null);
					if (result > 0) {
						controller.cancelWaitForCard();
						controller.showMainView();
					}
				}
			};
		}.start();
	}

	class Zf200Listener implements MposListener {

		@Override
		public void onBloothNotOpen() {
		}

		@Override
		public void onDeviceDisConnected() {
			// Clears the flag before notifying, so handlers already see the disconnected state.
			isConnected = false;
			mISwiper.onReturnDisConnected();
			mISwiper.onReturnToastMessage("设备已断开!");
		}

		@Override
		public void onDeviceScanTimeout() {
		}

		@Override
		public void onDeviceInitComplate() {
			mISwiper.onRetuenCloseProDialog();
			// Card-number queries skip startTrans, and the answer comes back through onBackCardNo.
			if (mTransType.equals(TRANS_TYPE.QUERY_CARDNUM)) {
				mISwiper.onRetuenCloseProDialog();
				mISwiper.onReturnShowProDialog("请稍后...");
				controller.startGetCardNo();
			} else {
				startTrans();
			}
		}

		@Override
		public void onDeviceConnectTimeout() {
			mISwiper.onReturnToastMessage("设备连接超时!");
		}

		@Override
		public void onFindDevice(BluetoothDevice dev) {
			// Keeps only devices whose name starts with "ZF" in any case and is neither blank nor
			// "None". The contains check drops repeat reports of an equal device.
			if (dev != null && dev.getName() != null
					&& !dev.getName().trim().equals("")
					&& !dev.getName().equals("None")
					&& dev.getName().toUpperCase().startsWith("ZF")) {
				synchronized (findDevices) {
					if (!findDevices.contains(dev))
						findDevices.add(dev);
				}
			}
		}

		@Override
		public void onFinishFindDevice() {

		}

		@Override
		public void onYJEMVError(int code, String errorMsg) {
			mISwiper.onRetuenCloseProDialog();
			// With an empty message, the numeric code is shown after a fixed prefix instead.
			if (!TextUtils.isEmpty(errorMsg)) {
				mISwiper.onReturnErrorMessage(errorMsg);
			} else {
				mISwiper.onReturnErrorMessage("设备错误:" + code);
			}
		}

		@Override
		public void onGetTrackData(String id, String txtPan) {
			mISwiper.onRetuenCloseProDialog();
			mISwiper.onReturnCardInfo(txtPan, id);
		}

		@Override
		public void onFlotCardCancer() {
		}

		@Override
		public void onTransStatusChange(int transResultStr) {
		}

		@Override
		public void onBackCardNo(String cardNo) {
			mISwiper.onRetuenCloseProDialog();
			mISwiper.onReturnCardNum(cardNo);
		}

		@Override
		public void onDeviceStartUpdate() {

		}

		@Override
		public void onDeviceConnected() {
			// Reports before setting isConnected, so code run inside onReturnConnected still reads
			// false.
			mISwiper.onReturnConnected(devType.name(), connectDevAddress);
			isConnected = true;
		}

	}
}
