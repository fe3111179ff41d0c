/*
 * Adapts ME30 and ME15C readers, using BlueToothHelper for discovery and NewLandController for
 * connection and transactions. One process-wide instance stores the Context and type in
 * initializeSwiper, which must run before connectDevice. A search starts discovery, keeps devices
 * whose names match the type and posts them to me30Handler, which reports names and addresses to
 * mISwiper; discovery is stopped three seconds later by a timer. Connecting replaces the static
 * newLandPos, and the inner Listener forwards its connection, card and error events to mISwiper
 * while keeping isConnected current.
 */
package com.vallanor.impay.blueswiper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.newland.yinjia.controller.DeviceController;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper.BluetoothDeviceContext;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper.BluetoothDeviceListener;
import com.vallanor.impay.newland.yinjia.def.Controller;
import com.vallanor.impay.newland.yinjia.def.NewLandController;
import com.vallanor.impay.newland.yinjia.def.ResultListener;
import com.vallanor.impay.newland.yinjia.impl.DeviceControllerImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewLandSwiper extends BlueSwiper {
	private static NewLandSwiper mSwiper = null;
	private DeviceController controller = DeviceControllerImpl.getInstance();
	BlueToothHelper blueToothHelper = null;

	/**
	 * Replaced on every connectDevice call; startSwipe and getCardNo act on whichever controller
	 * was created last.
	 */
	public static Controller newLandPos = null;
	private List<BluetoothDeviceContext> discoveredDevices;
	private Listener listener = null;
	private Context mContext;

	private NewLandSwiper() {

	}

	public static NewLandSwiper getInstance() {
		if (mSwiper == null) {
			mSwiper = new NewLandSwiper();
		}
		return mSwiper;
	}

	@Override
	protected void initializeSwiper(Context con, BLUE_TYPES type) {
		devType = type;
		// ME30 has a keypad and ME15C does not; any other type keeps the inherited hasKeyboard
		// value.
		if (type.equals(BLUE_TYPES.ME30)) {
			hasKeyboard = true;
		} else if (type.equals(BLUE_TYPES.ME15C)) {
			hasKeyboard = false;
		}
		mContext = con;
		if (listener == null) {
			listener = new Listener();
		}
	}

	@Override
	protected void getDeviceInfo() {
		// 目前不实现
	}

	@Override
	protected void printInfo(final DevPrintInfo info, Bitmap handSignBmp) {
		// 目前不实现
	}

	@Override
	protected void displayBalance(String balance) {
		// 目前不实现
	}

	@Override
	protected void searchDevice() {
		// The stop call only schedules a stop three seconds later, so searchDevice returns at once
		// and discovery runs for about three seconds.
		me30StartSearch();
		me30StopSearch();
	}

	@Override
	protected void stopSearch() {
		// Like searchDevice, this stops discovery only after three seconds, not at once.
		me30StopSearch();
	}

	@Override
	protected void connectDevice(Object o) {
		// A failed connect is reported as a disconnect. Any other failure here, such as a wrong
		// object type, is swallowed, and then neither the connected callback nor an error
		// callback fires.
		try {
			BluetoothDeviceContext dev = (BluetoothDeviceContext) o;
			connectDevAddress = dev.address;
			newLandPos = NewLandController.getInstance(mContext, dev.address);
			// The listener is set before connect so the connect result reaches Listener.
			newLandPos.setResultListener(listener);
			newLandPos.connect();
		} catch (Exception e) {
		}
	}

	@Override
	protected void startSwipe(final String orderId, final String transLogo, final String amount) {

		// The device call runs on a new thread, so startSwipe returns before it. BigDecimal keeps
		// the amount exact: "12.50" stays 12.50, while empty or unparsable text leaves 0.
		// newLandPos must already exist, which needs an earlier connectDevice.
		new Thread() {
			public void run() {
				BigDecimal bPrice = new BigDecimal(0);
				if (!TextUtils.isEmpty(amount)) {
					try {
						bPrice = new BigDecimal(amount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				newLandPos.startTransfer("开启交易", bPrice, transLogo, orderId);
			}
		}.start();
	}

	@Override
	protected void cancelSwipe() {
		// 目前不实现
	}

	@Override
	protected void getCardNo() {
		if (newLandPos != null) {
			newLandPos.fetchCardNo();
		}
	}

	@Override
	protected void sendPayResult(boolean isSuccess) {

	}

	class Listener implements ResultListener {

		@Override
		public void onReturnCardNo(String cardNo) {
			mISwiper.onReturnCardNum(cardNo);
		}

		@Override
		public void onDeviceDisConnected(String errorMessage) {
			isConnected = false;
			mISwiper.onReturnToastMessage("设备已断开");
			mISwiper.onReturnDisConnected();
		}

		@Override
		public void onDeviceConnected() {
			isConnected = true;
			mISwiper.onReturnToastMessage("设备已连接");
			mISwiper.onReturnConnected(devType.name(), connectDevAddress);
		}

		@Override
		public void onReturnTransferData(String cardType, String transferData) {
			// cardType is passed as ISwiper's track data argument and transferData as its card
			// number argument.
			mISwiper.onReturnCardInfo(cardType, transferData);
		}

		@Override
		public void onTradeError(String message) {
			// An empty trade error message is dropped and mISwiper gets no callback.
			if (!TextUtils.isEmpty(message)) {
				mISwiper.onReturnErrorMessage(message);
			}
		}

		@Override
		public void onFallback15() {
			// The fallback event is reported as an error asking the user to insert or tap the IC
			// card.
			mISwiper.onReturnErrorMessage("IC卡请插卡或挥卡!");
		}

		@Override
		public void onEmvFinished(String df31) {

		}
	}

	// 查找me30设备
	private void me30StartSearch() {
		if (discoveredDevices == null) {
			discoveredDevices = new ArrayList<BluetoothDeviceContext>();
		} else {
			discoveredDevices.clear();
		}
		// The helper and its listener are created on the first search only; later searches reuse
		// them, and the name filter reads devType when results arrive, not when the helper was
		// made.
		if (blueToothHelper != null) {
			blueToothHelper.discoveryDevice();
		} else {
			blueToothHelper = new BlueToothHelper(mAct, new BluetoothDeviceListener() {

				@Override
				public void onFinded(String address) {
				}

				@Override
				public void onReturnDevices(List<BluetoothDeviceContext> devices) {
					List<BluetoothDeviceContext> newlandDevs = new ArrayList<BluetoothDeviceContext>();
					for (BluetoothDeviceContext d : devices) {
						// Names are upper-cased and trimmed before matching, so "me30-01" is kept
						// for ME30 only, and ME15C needs "ME15" somewhere in the name.
						String devName = d.name.toUpperCase().trim();
						if (devType.equals(BLUE_TYPES.ME30)) {
							if (devName.contains("ME30")) {
								newlandDevs.add(d);
							}
						} else if (devType.equals(BLUE_TYPES.ME15C)) {
							if (devName.contains("ME15")) {
								newlandDevs.add(d);
							}
						}
					}
					discoveredDevices = newlandDevs;
					// An empty filtered result posts no message, so mISwiper gets no scan callback
					// for that search.
					if (newlandDevs != null && newlandDevs.size() > 0) {
						Message msg = me30Handler.obtainMessage();
						msg.obj = newlandDevs;
						msg.what = 1;
						me30Handler.sendMessage(msg);
					}
				}

				@Override
				public void onError(String message) {

				}
			});
			blueToothHelper.discoveryDevice();
		}
	}

	/**
	 * Built without a Looper argument, so it uses the looper of the thread that constructs this
	 * instance; message codes 0 and 2 do nothing.
	 */
	Handler me30Handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
			} else if (msg.what == 1) {
				List<BluetoothDeviceContext> devList = (List<BluetoothDeviceContext>) msg.obj;
				List addrList = new ArrayList();
				if (devList != null && devList.size() > 0) {
					for (BluetoothDeviceContext d : devList) {
						addrList.add(d.address);
					}
				}
				mISwiper.onReturnScanDevices(devList, addrList);
			} else if (msg.what == 2) {
			}
			super.handleMessage(msg);
		};
	};

	private void me30StopSearch() {
		// Each call makes its own Timer thread; the task cancels that timer once discovery has
		// been stopped.
		final java.util.Timer timer = new java.util.Timer();
		java.util.TimerTask task = new java.util.TimerTask() {
			public void run() {
				blueToothHelper.stopDiscoverry();
				timer.cancel();
			}
		};
		timer.schedule(task, 3 * 1000);
	}
}
