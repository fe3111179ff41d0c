package com.vallanor.impay.ui.rongfutong;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.itron.blue.ItronBlueDeviceAdater;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.newland.yinjia.def.ResultListener;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.ui.fqzf.R;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;
import com.cylalix.yjjflib.api.SwiperController;
import com.cylalix.yjjflib.listener.Listener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SelfCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener, CRiyuSwiperStateListener,
		CF2fSwiperStateListener, CBbposSwiperStateListener, CFskSwiperStateListener, RadioGroup.OnCheckedChangeListener,
		CMbosSwiperStateListener, MposListener {
	
	//设备类型
	public static BLUE_DEV_TYPES checkedDevType = null;
	private int type = 0;

	/**
	 * These are all the device types this screen can check. Several pairs (TY633/TY711, ME30/ME15)
	 * share one listener and are told apart only by checkedDevType.
	 */
	public static enum BLUE_DEV_TYPES {
		DYNAMIC_P27, DYNAMIC_P84, ANF01, G30, M188, M198, M360, M361, ZF200, ITRON, V50, A80, M60, ME30, ME15, MF60, TY633, TY711
	}
	
	private List<Map<String, Object>> list;
	
	/*****************bbpos设备***********************************************************************/
	enum BBPOS_DEV_TYPE { M361, M188, M360, M198}
	/**
	 * This is static and shared. M360 connect logic calls through it, so it must be created before
	 * that listener connects.
	 */
	public static WisePadController m360Controller = null;

	
	/*****************itron设备***********************************************************************/
	ItronBlueDeviceAdater itronBlueDeviceAdater;
	private TextView tvItronBlueState;
	/**
	 * This static flag is cleared on disconnect. Other screens can read it without holding this
	 * activity.
	 */
	public static boolean isItronBlueConcented = false;

	List<BluetoothDevice> mfDevices = new ArrayList<>();

	public interface IV50ConectFail {
		void callBackFail();
	}

	public interface IV50ConectSuccess {
		void callBackSuccess();
	}

	/**
	 * Itron search events feed the device list and reset the connection state on disconnect.
	 */
	class ItronBlueDeviceSerachListener implements DeviceSearchListener {

		@Override
		public void discoverOneDevice(DeviceInfo devInfo) {
			System.out.println("--->self discoverOneDevice()");
			// Each found device is added and the list view refreshed at once, so entries appear
			// during the scan rather than at its end.
			itronBlueDeviceAdater.addDevice(devInfo);
			itronBlueDeviceAdater.notifyDataSetChanged();
			
		}
	
		@Override
		public void discoverComplete() {
			System.out.println("--->self disConnected()");
		}
	
		@Override
		public void disConnected() {
			System.out.println("--->self disConnected()");
			// The message is posted with what 1 and the text as obj. The flag and state label are
			// then cleared and the progress dialog is closed, so the screen no longer shows a live
			// connection.
			itronBlueHandler.sendMessage(itronBlueHandler.obtainMessage(1, "蓝牙设备断开连接"));
			isItronBlueConcented = false;
			// tvItronBlueState must already be bound, or this throws.
			tvItronBlueState.setText("");
			dismissItronBlueProgressDialog();
			
		}
	
	}

	/**
	 * Every callback is left empty. The self-check here only needs the link state, which comes
	 * from the search listener.
	 */
	class ITCommunicationCallBack implements CommunicationListener {

		@Override
		public void onTimeout() {
			
		}

		@Override
		public void onWaitingcard() {
			
		}

		@Override
		public void onWaitingPin() {
			
		}

		@Override
		public void onWaitingOper() {
			
		}

		@Override
		public void onShowMessage(String arg0) {
			
		}

		@Override
		public void onICWaitingOper() {
			
		}

		@Override
		public void onError(int arg0, String arg1) {
			
		}
	}
	
	
	/**
	 * This is a bridge from WisePad callbacks to the shared connect, disconnect and scan handling.
	 * Only battery, connection and scan events do anything. The other callbacks exist to satisfy
	 * the interface.
	 */
	class BbposBlueListener implements com.bbpos.wisepad.WisePadController.WisePadControllerListener {
		private BBPOS_DEV_TYPE devType;
		public BbposBlueListener(BBPOS_DEV_TYPE type){
			devType = type;
		}
		public void onAudioDeviceNotFound() {
			
		}
		public void onBatteryLow(com.bbpos.wisepad.WisePadController.BatteryStatus status) {
			if (status == com.bbpos.wisepad.WisePadController.BatteryStatus.LOW) {
				showShortToast(getString(R.string.battery_low));
			} else if (status == com.bbpos.wisepad.WisePadController.BatteryStatus.CRITICALLY_LOW) {
				showShortToast(getString(R.string.battery_critically_low));
			}
		}
		public void onDevicePlugged() {
			
		}
		public void onDeviceUnplugged() {
			
		}
		public void onError(com.bbpos.wisepad.WisePadController.Error arg0) {
			
		}
		public void onPrinterOperationEnd() {
			
		}
		public void onRequestAdviceProcess(String arg0) {
			
		}
		public void onRequestCheckServerConnectivity() {
			
		}
		public void onRequestClearDisplay() {
			
		}
		public void onRequestDisplayText(com.bbpos.wisepad.WisePadController.DisplayText arg0) {
			
		}
		public void onRequestFinalConfirm() {
			
		}
		public void onRequestInsertCard() {
			
		}
		public void onRequestOnlineProcess(String arg0) {
			
		}
		public void onRequestPinEntry(com.bbpos.wisepad.WisePadController.PinEntrySource arg0) {
			
		}
		public void onRequestPrinterData(int arg0, boolean arg1) {
			
		}
		public void onRequestReferProcess(String arg0) {
			
		}
		public void onRequestSelectApplication(ArrayList<String> arg0) {
			
		}
		public void onRequestSetAmount() {
			
		}
		public void onRequestTerminalTime() {
			
		}
		public void onRequestVerifyID(String arg0) {
			
		}
		public void onReturnAmount(Hashtable<String, String> arg0) {
			
		}
		public void onReturnAmountConfirmResult(boolean arg0) {
			
		}
		public void onReturnBatchData(String arg0) {
			
		}
		public void onReturnCancelCheckCardResult(boolean arg0) {
			
		}
		public void onReturnCheckCardResult(com.bbpos.wisepad.WisePadController.CheckCardResult arg0,
				Hashtable<String, String> arg1) {
			
		}
		public void onReturnDeviceInfo(Hashtable<String, String> arg0) {
			
		}
		public void onReturnDisableInputAmountResult(boolean arg0) {
			
		}
		public void onReturnEmvCardBalance(boolean arg0, String arg1) {
			
		}
		public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
			
		}
		public void onReturnEmvCardNumber(String arg0) {
			
		}
		public void onReturnEmvLoadLog(String[] arg0) {
			
		}
		public void onReturnEmvTransactionLog(String[] arg0) {
			
		}
		public void onReturnEnableInputAmountResult(boolean arg0) {
			
		}
		public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {
			
		}
		public void onReturnMagStripeCardNumber(com.bbpos.wisepad.WisePadController.CheckCardResult arg0, String arg1) {
			
		}
		public void onReturnPhoneNumber(com.bbpos.wisepad.WisePadController.PhoneEntryResult arg0, String arg1) {
			
		}
		public void onReturnPinEntryResult(com.bbpos.wisepad.WisePadController.PinEntryResult arg0,
				Hashtable<String, String> arg1) {
			
		}
		public void onReturnPrinterResult(com.bbpos.wisepad.WisePadController.PrintResult arg0) {
			
		}
		public void onReturnReversalData(String arg0) {
			
		}
		public void onReturnTransactionLog(String arg0) {
			
		}
		public void onReturnTransactionResult(com.bbpos.wisepad.WisePadController.TransactionResult arg0) {
			
		}
		public void onReturnTransactionResult(com.bbpos.wisepad.WisePadController.TransactionResult arg0,
				Hashtable<String, String> arg1) {
			
		}
		public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0) {
			
		}
		public void onReturnViposExchangeApduResult(String arg0) {
			
		}
		public void onError(com.bbpos.wisepad.WisePadController.Error arg0, String arg1) {
	
			
		}
		public void onPrintDataCancelled() {
			
			
		}
		public void onPrintDataEnd() {
			
			
		}
		public void onRequestPrintData(int arg0, boolean arg1) {
			
			
		}
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
			
			
		}
		public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
			
			
		}
		public void onReturnPowerOffIccResult(boolean arg0) {
			
			
		}
		public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
			
			
		}
		public void onReturnPrintResult(com.bbpos.wisepad.WisePadController.PrintResult arg0) {
		
			
		}
		public void onWaitingReprintOrPrintNext() {
			
			
		}
		
		public void onConnected(BluetoothDevice device) {
			// devType is fixed per listener instance, so each model needs its own
			// BbposBlueListener. M188 and M361 run their own hook before the shared devConnected.
			if (devType == BBPOS_DEV_TYPE.M188){
				m188Connected();
				devConnected(BLUE_DEV_TYPES.M188);
			}else if (devType == BBPOS_DEV_TYPE.M361){
				m361Connected();
				devConnected(BLUE_DEV_TYPES.M361);
			}else if (devType == BBPOS_DEV_TYPE.M198){
				devConnected(BLUE_DEV_TYPES.M198);
			}else if(devType == BBPOS_DEV_TYPE.M360){
				devConnected(BLUE_DEV_TYPES.M360);
				// Device info is requested only when APPUSER contains "hfds", and it needs
				// m360Controller to be non-null at that point.
				if (Constants.APPUSER.contains("hfds")) {
					m360Controller.getDeviceInfo();
				}
			}
		}
			
		
		public void onDisconnected() {
			// This mirrors onConnected. Any devType not listed here is ignored on disconnect.
			if (devType == BBPOS_DEV_TYPE.M188){
				m188Disconnected();
				devDisconnected(BLUE_DEV_TYPES.M188);
			}else if (devType == BBPOS_DEV_TYPE.M361){
				m361Disconnected();
				devDisconnected(BLUE_DEV_TYPES.M361);
			}else if (devType == BBPOS_DEV_TYPE.M198){
				devDisconnected(BLUE_DEV_TYPES.M198);
			}
			else if(devType == BBPOS_DEV_TYPE.M360){
				devDisconnected(BLUE_DEV_TYPES.M360);
			}
		}
			
		
		public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {
			
			
		}
		
		public void onReturnInjectSessionKeyResult(boolean arg0, Hashtable<String, String> arg1) {
			
			
		}
		
		public void onReturnReadTerminalSettingResult(com.bbpos.wisepad.WisePadController.TerminalSettingStatus arg0, String arg1) {
			
			
		}
		
		public void onReturnStartEmvResult(com.bbpos.wisepad.WisePadController.StartEmvResult arg0, String arg1) {
			
			
		}
		
		public void onReturnUpdateTerminalSettingResult(com.bbpos.wisepad.WisePadController.TerminalSettingStatus arg0) {
			
			
		}
		
		public void onWaitingForCard(com.bbpos.wisepad.WisePadController.CheckCardMode arg0) {
			
			
		}
		
		/**
		 * Scan results are passed on unfiltered, unlike the TY and MF paths, which filter by name.
		 */
		public void onReturnScanResults(List<BluetoothDevice> devices) {
			devBlueListRefresh(devices);
			
		}
		
		public void onScanStopped() {
			
			
		}
		
		public void onScanTimeout() {
			
			
		}
		
	}
	
/**************TY633******************************************************************/
	public static SwiperController ty633Controller = null;
	
	/**
	 * TY633 and TY711 events are handled here. Only connection, scan and timeout callbacks act.
	 */
	class Ty633Listener implements com.cylalix.yjjflib.listener.Listener {

		@Override
		public void onBackCardNo(String cardNo) {
			
		}

		@Override
		public void onYJEMVError(String arg0, String arg1) {
			
		}

		@Override
		public void onBloothNotOpen() {
		
		}

		@Override
		public void onDeviceConnected() {
			System.out.println("Ty633 onDeviceConnected!");
			// The connected state is applied through runOnUiThread, while the handler message
			// below is sent straight from the callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// One listener serves both TY633 and TY711, so checkedDevType decides which
					// one reports connected. It must be set before connecting, or equals throws. A
					// value other than these two reports nothing.
					if (checkedDevType.equals(BLUE_DEV_TYPES.TY633)) {
						devConnected(BLUE_DEV_TYPES.TY633);					
					}
					else if (checkedDevType.equals(BLUE_DEV_TYPES.TY711)) {
						devConnected(BLUE_DEV_TYPES.TY711);
					}
				}
			});
			
			// Message 2 is queued right after the UI update is posted, so the two may run in
			// either order.
			ty633Handler.obtainMessage(2).sendToTarget();
			
		}

		@Override
		public void onDeviceDisConnected() {
			// Same split as on connect. checkedDevType must also be non-null here.
			if (checkedDevType.equals(BLUE_DEV_TYPES.TY633)) {
				devDisconnected(BLUE_DEV_TYPES.TY633);
			}
			else if(checkedDevType.equals(BLUE_DEV_TYPES.TY711)) {
				devDisconnected(BLUE_DEV_TYPES.TY711);
			}
		}

		@Override
		public void onDeviceScanTimeout() {
			// Both timeouts go to v50Handler as what 1, with the text as obj.
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙搜索超时"));
		}

		@Override
		public void onDeviceConnectTimeout() {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙连接超时"));
		}

		@Override
		public void onFindDevice(List list) {
			List<BluetoothDevice> devices = (List<BluetoothDevice>) list;
			
			// The joined names are only used for the log line.
			String names = "";
			for (BluetoothDevice device : devices) {
				names += device.getName() + "|";
			}
			System.out.println("onFindDevice:" + names);
			List<BluetoothDevice> tyList = new ArrayList<BluetoothDevice>();
			for (BluetoothDevice device: devices){
				// Keeps only devices whose name starts with "TY" or "MPOS" in any letter case.
				// Devices with a null or empty name are dropped before toUpperCase is reached.
				if(!TextUtils.isEmpty(device.getName()) && (device.getName().toUpperCase().startsWith("TY") || device.getName().toUpperCase().startsWith("MPOS"))){
					tyList.add(device);
				}
			}
			// 去除同名设备
			if (!tyList.isEmpty()) {
				// Walks j downward from the end so that removing index j never shifts an entry not
				// yet compared, and the first device of each name is the one kept. For example,
				// names [TY1, TY2, TY1] become [TY1, TY2] once i=0 removes j=2.
				for (int i = 0; i < tyList.size(); i++) {
					for (int j = tyList.size() - 1; j > i; j--) {
						// getName() cannot be null here, because the filter above admits only
						// devices with non-empty names.
						if (tyList.get(i).getName().equals(tyList.get(j).getName())) {
							tyList.remove(j);
						}
					}
				}
			}
			
			devBlueListRefresh(tyList);
			
		}

		@Override
		public void onFinishFindDevice() {
			System.out.println("onFinishFindDevice");
			// Scanning is stopped explicitly once the finder reports it has finished.
			ty633Controller.stopScanBT();
		}

		@Override
		public void onGetTrackData(String panNo, String expDate) {
		
		}

		@Override
		public void onFlotCardCancer() {
			
		}

		@Override
		public void onTransStatusChange(int arg0) {
			
		}
		
	}
	
	

	class ME30Listener implements ResultListener {

		@Override
		public void onDeviceConnected() {
			
			// ME30 and ME15 share this listener, and checkedDevType picks which type is reported.
			// A null value throws here.
			if (checkedDevType.equals(BLUE_DEV_TYPES.ME30)) {
				devConnected(BLUE_DEV_TYPES.ME30);					
			}
			else if (checkedDevType.equals(BLUE_DEV_TYPES.ME15)) {
				devConnected(BLUE_DEV_TYPES.ME15);
			}
		}

		@Override
		public void onDeviceDisConnected(String arg0) {
			
			if (checkedDevType.equals(BLUE_DEV_TYPES.ME30)) {
				devDisconnected(BLUE_DEV_TYPES.ME30);					
			}
			else if (checkedDevType.equals(BLUE_DEV_TYPES.ME15)) {
				devDisconnected(BLUE_DEV_TYPES.ME15);
			}
		}

		@Override
		public void onEmvFinished(String arg0) {
			
			
		}

		@Override
		public void onFallback15() {
			
			
		}

		@Override
		public void onReturnCardNo(String arg0) {
			
			
		}

		@Override
		public void onReturnTransferData(String arg0, String arg1) {
			
			
		}

		@Override
		public void onTradeError(String arg0) {
			
			
		}

	}
	
	/**
	 * MF60 events are handled here. Only connect, disconnect and device discovery do anything.
	 */
	class Mf60Listener implements com.mf.mpos.yj.MposListener {

		@Override
		public void onBackCardNo(String arg0) {
			
			
		}

		@Override
		public void onBloothNotOpen() {
			
			
		}

		@Override
		public void onDeviceConnected() {
			
			devConnected(BLUE_DEV_TYPES.MF60);
		}

		@Override
		public void onDeviceDisConnected() {
			
			devDisconnected(BLUE_DEV_TYPES.MF60);
		}

		@Override
		public void onFlotCardCancer() {
			
			
		}

		@Override
		public void onGetTrackData(String arg0, String arg1) {
			
			
		}

		@Override
		public void onFindDevice(android.bluetooth.BluetoothDevice arg0) {
			// Matching devices pile up in mfDevices across callbacks, and the whole list is handed
			// on each time. Nothing shown here clears it.
			if (arg0.getName() != null && arg0.getName().toString().toUpperCase().startsWith("MF")) {
				mfDevices.add(arg0);
			}
			
			devBlueListRefresh(mfDevices);
			
		}

		@Override
		public void onFinishFindDevice() {
			
		}

		@Override
		public void onDeviceScanTimeout() {
			
			
		}

		@Override
		public void onDeviceConnectTimeout() {
			
		}

		@Override
		public void onTransStatusChange(int arg0) {
			
			
		}

		@Override
		public void onYJEMVError(int arg0, String arg1) {
			
			
		}
	
	}
	
}
