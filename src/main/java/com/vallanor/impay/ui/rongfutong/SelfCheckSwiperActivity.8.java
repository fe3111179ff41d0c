package com.vallanor.impay.ui.rongfutong;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.AFSwiperControllerListener;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.itron.blue.BLEF2FCmdTest;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.itron.android.ftf.Util;
import com.itron.protol.android.CommandReturn;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.jhl.jhlemv.JHLEmvCallback;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SelfCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener, CRiyuSwiperStateListener, CF2fSwiperStateListener, CBbposSwiperStateListener, CFskSwiperStateListener, RadioGroup.OnCheckedChangeListener, CMbosSwiperStateListener, MposListener {
	private SimpleAdapter adapter = null;
	/**
	 * Holds the last KSN a self-check read successfully. It is shared across instances and stays
	 * empty until a check succeeds.
	 */
	public static String device_ksn = "";
	private List<Map<String, Object>> list;
	public static boolean isM361 = false;

	/**
	 * 设备名兼容列表
	 * **/
	enum BLUE_TYPE {
		M361, M360, M188, ITRON_BLUE, V50, ZF200, P27;
	};

	/**
	 * Tracks the ZF200 connection. It is set only by onDeviceConnected and onDeviceDisconnected.
	 */
	public static boolean isZF200Concented = false;

	private int type = 0;

	public BLEF2FCmdTest commandtest = null;

	class A80Listener implements JHLEmvCallback {

		ArrayList<BluetoothIBridgeDevice> ListName = new ArrayList<BluetoothIBridgeDevice>();

		@Override
		public void onJHLEMVWaitingForCard() {
		}

		@Override
		public void JHLEMVReturnDeviceInfo(Map<String, String> deviceInfo) {

		}

		@Override
		public void onJHLEMVTrackData(Map<String, String> deviceInfo) {

		}

		@Override
		public void onJHLEMVReturnPayResultData(String s) {
		}

		@Override
		public void onJHLEMVError(int JHLEMVErrorType, String errorMessage) {
			// All A80 and M60 errors and Bluetooth state changes reach the UI as message 1 with a
			// text in obj.
			v50Handler.sendMessage(v50Handler.obtainMessage(1, errorMessage));
		}

		@Override
		public void JHLEMVBatteryLow(int batteryStatus) {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "电量低,请充电后交易"));
		}

		@Override
		public void onJHLEMVICData(Map<String, String> deviceInfo) {

		}

		@Override
		public void onJHLEMVBluetoothPowerOff() {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙关闭"));
		}

		@Override
		public void onJHLEMVBluetoothPowerOn() {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙开启"));
		}

		@Override
		public void onJHLEMVBTFindNewPeripheral(BluetoothDevice bluetoothDevice) {
			printLogWithArrows("BluetoothDevice", bluetoothDevice.getName());
		}

		@Override
		public void onJHLEMVBTConnected(BluetoothDevice bluetoothDevice) {
			// The checked type must be set before any connection event arrives, because equals is
			// called on it. Types other than A80 and M60 are ignored here.
			if (checkedDevType.equals(BLUE_DEV_TYPES.A80)) {
				devConnected(BLUE_DEV_TYPES.A80);
			} else if (checkedDevType.equals(BLUE_DEV_TYPES.M60)) {
				devConnected(BLUE_DEV_TYPES.M60);
			}

		}

		@Override
		public void onJHLEMVBTDisconnected() {
			if (checkedDevType.equals(BLUE_DEV_TYPES.A80)) {
				devDisconnected(BLUE_DEV_TYPES.A80);
			} else if (checkedDevType.equals(BLUE_DEV_TYPES.M60)) {
				devDisconnected(BLUE_DEV_TYPES.M60);
			}
		}

		@Override
		public void onJHLEMVBTConnectTimeout() {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙连接超时"));

		}

		@Override
		public void onJHLCardNumber(String cardNum) {

		}

		@Override
		public void onDeviceFoundList(ArrayList<BluetoothIBridgeDevice> mDevices) {

			// Results are processed only on API level 11 and above; on older systems the found
			// list is ignored and only a log line is written.
			if (Build.VERSION.SDK_INT > 10) {
				// ListName is rebuilt from scratch on every callback, so it holds only matches
				// from the most recent device list.
				ListName.clear();
				if (mDevices.size() != 0) {
					// Iteration holds the passed list's monitor; this excludes only writers that
					// lock the same list object.
					synchronized (mDevices) {
						for (BluetoothIBridgeDevice btDevice : mDevices) {

							String modelDetail = "";
							if (btDevice.getDeviceName() != null) {
								modelDetail = btDevice.getDeviceName() + "="
										+ btDevice.getDeviceAddress();
							} else {
								modelDetail = "unknown="
										+ btDevice.getDeviceAddress();
							}
							System.out.println(modelDetail);
							// The name prefix picks devices for the checked type. Devices without
							// a name are never added, and any checked type other than A80 or M60
							// adds nothing.
							if (checkedDevType.equals(BLUE_DEV_TYPES.A80)) {
								if (btDevice.getDeviceName() != null
										&& btDevice.getDeviceName()
												.startsWith("JHLA")) {
									ListName.add(btDevice);
								}
							} else if (checkedDevType
									.equals(BLUE_DEV_TYPES.M60)) {
								if (btDevice.getDeviceName() != null
										&& btDevice.getDeviceName()
												.startsWith("JHLM")) {
									ListName.add(btDevice);
								}
							}
						}
					}

					// When nothing matches, no refresh is posted, so the list already shown stays
					// on screen.
					if (ListName.size() > 0) {
						SelfCheckSwiperActivity.this
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										devBlueListRefresh(ListName);
									}
								});
					}
				}
			} else {
				Log.d("onDeviceFound", "is Destroyed");
			}

		}

		@Override
		public void onJHLEMVBTScanTimeout() {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙搜索超时"));
		}

		@Override
		public void onJHLEMVPOSCancel(boolean s) {

		}

		@Override
		public void onJHLEMVDeviceNotConnect() {

		}

	}

	@Override
	public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {

	}

	@Override
	public void onReturnPowerOffIccResult(boolean isSuccess) {
	}

	@Override
	public void onReturnPowerOnIccResult(boolean isSuccess, String ksn,
			String atr, int atrLength) {
	}

	@Override
	public void onPrintDataCancelled() {
	}

	@Override
	public void onPrintDataEnd() {
	}

	@Override
	public void onError(WisePadController.Error errorState, String errorMessage) {
	}

	@Override
	public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {
	}

	@Override
	public void onBatchDataDetected() {
	}

	@Override
	public void onOnlineProcessDataDetected() {
	}

	@Override
	public void onReversalDataDetected() {
	}

	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> data) {
	}

	@Override
	public void onReturnEncryptDataResult(boolean isSuccess,
			Hashtable<String, String> data) {
	}

	@Override
	public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String ksn) {
	}

	@Override
	public void onReturnCAPKList(List<CAPK> capkList) {
	}

	@Override
	public void onReturnCAPKDetail(CAPK capk) {
	}

	@Override
	public void onReturnCAPKLocation(String location) {
	}

	@Override
	public void onReturnUpdateCAPKResult(boolean isSuccess) {
	}

	@Override
	public void onReturnEmvReportList(Hashtable<String, String> data) {
	}

	@Override
	public void onReturnEmvReport(String tlv) {
	}

	@Override
	public void onReturnTransactionResult(EmvSwipeController.TransactionResult transResult,
			Hashtable<String, String> data) {

	}

	@Override
	public void onReturnBatchData(String tlv) {
	}

	@Override
	public void onReturnTransactionLog(String tlv) {
	}

	@Override
	public void onReturnReversalData(String tlv) {
	}

	@Override
	public void onReturnViposExchangeApduResult(String apdu) {
	}

	@Override
	public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data) {
	}

	@Override
	public void onReturnEmvCardBalance(boolean isSuccess, String tlv) {
	}

	@Override
	public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {
	}

	@Override
	public void onReturnEmvTransactionLog(String[] transactionLogs) {
	}

	@Override
	public void onReturnEmvLoadLog(String[] loadLogs) {

	}

	@Override
	public void onReturnPowerOnNfcResult(boolean isSuccess, String response,
			int responseLength) {
	}

	@Override
	public void onReturnPowerOffNfcResult(boolean isSuccess) {
	}

	@Override
	public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String data,
			int dataLength) {
	}

	@Override
	public void onReturnUpdateTerminalSettingResult(
			EmvSwipeController.TerminalSettingStatus status) {
	}

	@Override
	public void onReturnReadTerminalSettingResult(
			EmvSwipeController.TerminalSettingStatus status, String value) {
	}

	@Override
	public void onRequestVerifyID(String tlv) {
	}

	/***
	 * 检查网络连接 与芯片卡读取相关
	 * 
	 */
	@Override
	public void onRequestCheckServerConnectivity() {
	}

	/***
	 * 清屏 与芯片卡读取相关
	 */
	@Override
	public void onRequestClearDisplay() {
	}

	/**
	 * 请求服务器交易处理 与芯片卡读取相关
	 * */
	@Override
	public void onRequestReferProcess(String pan) {
	}

	/**
	 * 请求服务器脱机交易 与芯片卡读取相关
	 * */
	@Override
	public void onRequestAdviceProcess(String tlv) {
	}

	@Override
	public void onAutoConfigError(EmvSwipeController.AutoConfigError status) {
	}

	@Override
	public void onBatteryLow(EmvSwipeController.BatteryStatus status) {
	}

	@Override
	public void onNoDeviceDetected() {
	}

	@Override
	public void onDeviceHere(boolean isHere) {
	}

	@Override
	public void onPowerDown() {
	}

	@Override
	public void onYJEMVError(int errorCode, String errorMsg) {
		System.out.println("--->onYJEMVError!");
		dismissZFProgress200Dialog();
		// Every handler message from these callbacks carries its text in obj. Errors and the
		// missing-Bluetooth case use 666, disconnect uses 667, connect uses 1, and a found device
		// uses 99 with the BluetoothDevice itself as obj.
		Message msg = zf200Handler.obtainMessage();
		msg.what = 666;
		msg.obj = errorMsg;
		zf200Handler.sendMessage(msg);
	}

	@Override
	public void onTransStatusChange(int status) {
	}

	@Override
	public void onGetTrackData(String txtPan, String data) {
	}

	@Override
	public void onFlotCardCancer() {
	}

	@Override
	public void onFinishFindDevice() {
	}

	@Override
	public void onFindDevice(BluetoothDevice bluetoothDevice) {
		System.out.println("--->onFindDevice! " + bluetoothDevice);
		// A null device is dropped and never reaches the handler.
		if (bluetoothDevice != null) {
			Message msg = zf200Handler.obtainMessage();
			msg.obj = bluetoothDevice;
			msg.what = 99;
			zf200Handler.sendMessage(msg);
		}
	}

	@Override
	public void onDeviceScanTimeout() {
	}

	@Override
	public void onDeviceDisConnected() {
		System.out.println("--->onDeviceDisConnected! ");
		// The flag is cleared before the handler is notified, so code handling 667 already sees
		// the disconnected state.
		isZF200Concented = false;
		dismissZFProgress200Dialog();
		Message msg = zf200Handler.obtainMessage();
		msg.what = 667;
		msg.obj = "设备已断开...";
		zf200Handler.sendMessage(msg);
	}

	@Override
	public void onDeviceConnected() {
		System.out.println("--->onDeviceConnected! ");
		// Set before the message is posted, so the handler sees the connected state when it
		// handles the message.
		isZF200Concented = true;
		Message msg = zf200Handler.obtainMessage();
		msg.obj = "onDeviceConnected...";
		msg.what = 1;
		zf200Handler.sendMessage(msg);
	}

	@Override
	public void onDeviceConnectTimeout() {
	}

	@Override
	public void onBloothNotOpen() {
		System.out.println("--->onBloothNotOpen! ");
		Message msg = zf200Handler.obtainMessage();
		msg.what = 666;
		msg.obj = "请打开蓝牙...";
		zf200Handler.sendMessage(msg);

		Intent enableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The user's answer arrives in onActivityResult with request code 2.
		startActivityForResult(enableIntent, 2);

	}

	@Override
	public void onBackCardNo(String cardno) {
	}

	@Override
	public void onDeviceInitComplate() {
	}

	@Override
	public void onDeviceStartUpdate() {
	}

	@Override
	public void onRequestPrintData(int index, boolean flag) {
	}

	@Override
	public void onConnected(BluetoothDevice device) {
		// isM361 chooses which label, device type and swiper_mode value are used. commit() writes
		// the preference synchronously, before the connected state is reported.
		if (isM361) {
			mSettings.edit().putInt("swiper_mode", 3011)
					.commit();
			tvM361State.setText("已连接");
			devConnected(BLUE_DEV_TYPES.M361);
		} else {
			mSettings.edit().putInt("swiper_mode", 3006)
					.commit();
			tv_360_state.setText("已连接");
			devConnected(BLUE_DEV_TYPES.M360);
		}
		// The extra device info request goes through a static controller held elsewhere, so that
		// controller must already exist when this runs.
		if(Constants.APPUSER.contains("hfds"))
		{
			MyMposEmvswipeLister.wisePadController.getDeviceInfo();
		}

	}

	@Override
	public void onDisconnected() {
		if (isM361) {
			tvM361State.setText("");
			devDisconnected(BLUE_DEV_TYPES.M361);
		} else {
			tv_360_state.setText("");
			devDisconnected(BLUE_DEV_TYPES.M360);
		}

	}

	/**
	 * Runs the KSN query off the UI thread. Only types 0, 10 and 11 do anything; any other value
	 * ends without a result.
	 */
	class startThread extends Thread {
		private int type;

		public startThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case 0:
				String ksn = MyF2fEmvswipeLister.cSwiperController.getKSN();
				// A null or empty KSN counts as a failure, and device_ksn keeps its previous
				// value.
				if (ksn != null && !ksn.equals("")) {
					SelfCheckSwiperActivity.device_ksn = ksn;
					setSuccessShow(0);
				} else {
					setFaileShow();
				}
				break;
			case 10:

				// This case only issues the request; nothing here reports success or failure.
				MyBbposEmvswipeLister.adapter.getKSN();
				break;

			case 11:
				CommandReturn cmdret = MyFskEmvswipeLister.commandtest.getKSN();
				if (MyFskEmvswipeLister.commandtest.getKSN() != null) {
					// The PSAM number comes back as BCD bytes and is converted to a string before
					// it is stored as the KSN.
					SelfCheckSwiperActivity.device_ksn = Util
							.BcdToString(cmdret.Return_PSAMNo);
					setSuccessShow(11);
				} else {
					setFaileShow();
				}

				break;

			}

		}
	}

	@Override
	public void onReturnInjectSessionKeyResult(boolean result,
			Hashtable<String, String> decodeData) {

	}

	@Override
	public void onReturnScanResults(List<BluetoothDevice> devices) {
		// The same list refresh receives lists of several device classes from the different
		// listeners.
		devBlueListRefresh(devices);
	}

	@Override
	public void onScanStopped() {

	}

	@Override
	public void onScanTimeout() {

	}

	private TextView tvM361State;
	private TextView tv_360_state;
	/**
	 * anf01
	 * */
	public  static CAFSwiperController anf01Controller = null;

	/**
	 * p27
	 * */
	public  static CDCSwiperController p27Controller = null;

	/**
	 * 当前选中的蓝牙设备类型
	 * */
	public static BLUE_DEV_TYPES checkedDevType = null;

	/**
	 * This enum, unlike BLUE_TYPE, is the one stored in checkedDevType and passed to devConnected
	 * and devDisconnected.
	 */
	public enum BLUE_DEV_TYPES {
		DYNAMIC_P27, DYNAMIC_P84, ANF01, G30, M188, M198, M360, M361, ZF200, ITRON, V50, A80, M60, ME30, ME15, MF60, TY633, TY711;
	}

	class P27Listener implements DCSwiperControllerListener {

		@Override
		public void onWaitingForDevice() {

		}

		@Override
		public void onWaitingForCardSwipe() {

		}

		@Override
		public void onTimeout() {

		}

		@Override
		public void onReturnDeviceInfo(Map<String, String> deviceInfo) {

		}

		@Override
		public void onReturnCardNum(String cardNum) {

		}

		@Override
		public void onReturnCardInfo(String track1, String track2) {

		}

		@Override
		public void onPressCancleKey() {

		}

		@Override
		public void onNeedInsertICCard() {

		}

		@Override
		public void onError(int errorState) {
			// 2003: Bluetooth is not enabled
			if (errorState == 2003) {
				// The controller is static and may not have been created yet, so stopScan runs
				// only when it exists.
				if (p27Controller != null)
					p27Controller.stopScan();
				showShortToast("请手动打开蓝牙");
			}

		}

		@Override
		public void onDetectedCard() {

		}

		@Override
		public void onDeviceScanning() {

		}

		@Override
		public void onDeviceScanStopped() {

		}

		@Override
		public void onDeviceListRefresh(List<DcBleDevice> devices) {
			devBlueListRefresh(devices);
		}

		@Override
		public void onDeviceDisconnected() {

			// This listener serves both P84 and P27; the checked type decides which row is
			// updated. The toast is shown in either case.
			if (checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
				devDisconnected(BLUE_DEV_TYPES.DYNAMIC_P84);
			} else if (checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P27)) {
				devDisconnected(BLUE_DEV_TYPES.DYNAMIC_P27);
			}
			showShortToast("设备已经断开!");
		}

		@Override
		public void onDeviceConnectedFailed() {
			showShortToast("设备连接失败!");
		}

		@Override
		public void onDeviceConnected() {
			if (checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
				devConnected(BLUE_DEV_TYPES.DYNAMIC_P84);
			} else if (checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P27)) {
				devConnected(BLUE_DEV_TYPES.DYNAMIC_P27);
			}
		}

	}

	class Anf01Listener implements AFSwiperControllerListener {

		@Override
		public void onWaitingForDevice() {

		}

		@Override
		public void onWaitingForCardSwipe() {

		}

		@Override
		public void onTimeout() {

		}

		@Override
		public void onReturnDeviceInfo(Map<String, String> deviceInfo) {

		}

		@Override
		public void onReturnCardNum(String cardNum) {

		}

		@Override
		public void onReturnCardInfo(String track1, String track2) {

		}

		@Override
		public void onPressCancleKey() {

		}

		@Override
		public void onNeedInsertICCard() {

		}

		@Override
		public void onError(int errorState) {
			// 1003: Bluetooth is not enabled
			if (errorState == 1003) {
				if (anf01Controller != null)
					anf01Controller.stopScan();
				showShortToast("请手动打开蓝牙");
			}

		}

		@Override
		public void onDisplayBalance() {

		}

		@Override
		public void onDetectedCard() {

		}

		@Override
		public void onDeviceScanning() {

		}

		@Override
		public void onDeviceScanStopped() {

		}

		@Override
		public void onDeviceListRefresh(List<AFBleDevice> devices) {
			devBlueListRefresh(devices);
		}

		@Override
		public void onDeviceDisconnected() {
			// This listener serves both ANF01 and G30, told apart only by the checked type.
			if (checkedDevType.equals(BLUE_DEV_TYPES.ANF01)) {
				devDisconnected(BLUE_DEV_TYPES.ANF01);
			} else if (checkedDevType.equals(BLUE_DEV_TYPES.G30)) {
				devDisconnected(BLUE_DEV_TYPES.G30);
			}
			showShortToast("设备已断开!");
		}

		@Override
		public void onDeviceConnectedFailed() {
			showShortToast("设备连接失败!");
		}

		@Override
		public void onDeviceConnected() {
			if (checkedDevType.equals(BLUE_DEV_TYPES.ANF01)) {
				devConnected(BLUE_DEV_TYPES.ANF01);
			} else if (checkedDevType.equals(BLUE_DEV_TYPES.G30)) {
				devConnected(BLUE_DEV_TYPES.G30);
			}

		}

	}

}
