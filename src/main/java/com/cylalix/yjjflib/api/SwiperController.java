/*
 * Controls a card reader over Bluetooth through one shared controller instance, mapping
 * ISwiperController calls onto TYDeviceAbility and reporting outcomes through a Listener. The
 * constructor registers a Bluetooth broadcast receiver and installs a default listener. Callers
 * then connect with conectionDevice, which builds the command-format parameters from the reader's
 * sub-application data and applies them before any card operation. startPOS and startGetCardNo run
 * a card read; startPOS also requests a PIN block and a MAC, then packs the card fields into one
 * length-prefixed hex string. releaseDevice unregisters the receiver, uninitialises the reader and
 * clears the singleton, so a later getControllerInstance builds a fresh controller.
 */
package com.cylalix.yjjflib.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.cylalix.device.facade.SalesSlip;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.yjjflib.inter.ISwiperController;
import com.cylalix.yjjflib.listener.Listener;
import com.cylalix.yjjflib.utils.Device;
import com.cylalix.yjjflib.utils.TransType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.ListenerAdapter;
import unnamed.BluetoothReceiver;
import unnamed.TYDeviceAbility;

public class SwiperController implements ISwiperController {
	private String tag = SwiperController.class.getSimpleName();
	private TYDeviceAbility deviceManager ;
	private Context context;
	private BroadcastReceiver receiver;
	private Listener listener;
	private IntentFilter intentFilter;
	/**
	 * Shared singleton; it is set by getControllerInstance and reset to null only by a
	 * releaseDevice whose disconnect succeeded.
	 */
	private static SwiperController instance;
	/**
	 * Holds the last string built by buildDeviceParams; conectionDevice reads it right after
	 * building it.
	 */
	private String deviceParams = "";
	/**
	 * Raw list handed out by the static getFoundDevices; stopScanBT reports it to the listener and
	 * then empties it.
	 */
	private List foundDevices = new ArrayList();
	private SwiperController(Context context) {
		this.context = context;
		deviceManager = TYDeviceAbility.getInstance(this.context);
		deviceManager.setDebugLevel(false,false,false);
		// The receiver gets this controller so it can reach foundDevices and the listener through
		// the static accessors below.
		receiver = new unnamed.BluetoothReceiver(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		// 注册广播接收
		context.registerReceiver(receiver, intentFilter);
		// Default listener until setSwiperControllerListener replaces it, so listener calls made
		// before that still have a target.
		listener = new unnamed.ListenerAdapter(this);

	}

	/**
	 * Lazy singleton: the context is used only on the first call, and later calls return the
	 * existing instance whatever context they pass.
	 */
	public static SwiperController getControllerInstance(Context context) {
		if (instance == null) {
			instance = new SwiperController(context);
		}
		return instance;
	}

	/**
	 * 蓝牙设备配置参数构造
	 * @param flag
	 * @return
	 */
	private String buildDeviceParams(int flag) {
		String deviceParams ="F0E8A6EB";
		String configParamA = "07";
		String configParamB = "00";
		String defaultKeyIndex = "00";
		String DefaultTimes = "01";
		// A positive flag only changes configParamA from "07" to "80"; conectionDevice always
		// passes 0.
		if(flag > 0 ){
			configParamA = "80";
		}
		String subApplicationInfo = deviceManager.getDeviceSubApplicationParams();
		Log.d(tag,"subApplicationInfo:" + subApplicationInfo);
		String keyCount;
		String extendedParam;
		// Without sub-application data, the result uses the default prefix with keyCount "00" and
		// extendedParam "07", e.g. flag 0 gives the prefix followed by "0700000000000701".
		if(subApplicationInfo != null && subApplicationInfo.length()>0){
			int length = subApplicationInfo.length()-4;
			deviceParams = subApplicationInfo.substring(8, 16);
			String keyIndex = subApplicationInfo.substring(18, 20);
			String keys = subApplicationInfo.substring(22, 54);
			int keysNum = 0;
			// Counts how many of the 16 two-character entries in keys equal keyIndex; for example
			// 3 matches gives keyCount "03".
			for(int i = 0;i<16;i++){
				if(keyIndex.equals(keys.substring(i*2,i*2+2))){
					keysNum ++;
				}
			}
			// keysNum is between 0 and 16, so the leading zero keeps keyCount at two characters;
			// 16 becomes "10".
			if(keysNum< 16){
				keyCount = "0" + Integer.toHexString(keysNum);
			}else{
				keyCount =Integer.toHexString(keysNum);
			}
			configParamB = subApplicationInfo.substring(54, 56);
			defaultKeyIndex = subApplicationInfo.substring(58, 60);
			DefaultTimes =subApplicationInfo.substring(62, 64);
			// The extended parameter is read only when the data is at least 226 characters long
			// (length is the full length minus 4); otherwise "07" is used.
			if((220 + 2)<=length){
				extendedParam = subApplicationInfo.substring(220, 222);
			}else{
				extendedParam = "07";
			}
			
		}else{
			keyCount = "00";
			extendedParam = "07";
		}
		// keyCount appears three times in the output, in the second, fifth and sixth field
		// positions after the prefix.
		String data = deviceParams+configParamA+keyCount+configParamB+defaultKeyIndex+
				keyCount+keyCount+extendedParam+DefaultTimes;
		Log.d(tag,"deviceParams:" + data);
		this.deviceParams = data;
		return data;
	}

	/**
	 * 补齐字节数
	 * @param length
	 * @param str
	 * @return
	 */
	private String padToLength(int length, String str) {
		if (str == null) {
			return null;
		} else {
			if (str.length() <= length) {
				while (str.length() < length) {
					str = "0" + str;
				}
				return str;
			} else {
				return "-1";
			}
		}
	}

	/**
	 * 获取16进制字节长度
	 * @param str
	 * @return
	 */
	private String hexLengthOf(String str) {
		if (str == null) {
			return "0";
		}
		if (str.length() % 2 != 0) {
			return "-1";
		} else {
			return Integer.toHexString(str.length() / 2);
		}
	}

	/**
	 * hex转字符
	 * @param src
	 * @return
	 */
	private String hexToAscii(String src) {
		String ret = null;
		if (src != null) {
			byte[] bys = GPMethods.str2bytes(src);
			StringBuffer result = new StringBuffer();
			// 直接将每一个字节转化为字符
			for (int i = 0; i < bys.length; i++) {
				result.append((char) bys[i]);
			}
			ret = result.toString();
		}
		return ret;
	}
	
	@Override
	public void setScreenLight(int level) {
		// 此功能无效
	}

	@Override
	public void LcdString(int line, int mode, String text) {
		// 此功能无效
	}

	@Override
	public void setSwiperControllerListener(Listener listener) {
		// Replaces the default listener; every later callback in this class goes to the listener
		// set here.
		this.listener = listener;
	}

	@Override
	public boolean isConnect() {
		return deviceManager.isDeviceConnected();
	}

	@Override
	public Set getBondedDevices() {
		return BluetoothAdapter.getDefaultAdapter().getBondedDevices();
	}

	@Override
	public boolean initDevice(TYDeviceType deviceType) {

		return deviceManager.initDevice(TYDeviceType.BT_DEVICE);
	}

	@Override
	public int finishInitDevice(String TerminalId,String SignInfo, String PsamNo) {
		if(deviceManager!= null && deviceManager.isDeviceConnected() && deviceManager.updateMerTerNum(SignInfo+TerminalId)){
			return 1;
		}
		return -1;
	}

	@Override
	public String getApiVersion() {
		return ToolVersion.TOOL_VERSION;
	}

	@Override
	public Device getDeviceInfo() {
		try {
			if(deviceManager != null && deviceManager.isDeviceConnected()){
				Device info = new Device();
				String batteryPercentage = String.valueOf(deviceManager.queryPower());
				// The terminal number is taken from the "terminalNum" entry of the map
				// getMerTerNum returns.
				String terminalId = (String) deviceManager.getMerTerNum().get("terminalNum");
				String uid = deviceManager.getDeviceCSN();
				String psamNo = deviceManager.getDeviceSN();
				String softVersion = hexToAscii(deviceManager.getDeviceVersion());
				String hardVersion = hexToAscii(deviceManager.getHardwareVersion());
				info.setBatteryPercentage(batteryPercentage);
				info.setTerminalId(terminalId);
				info.setPsamNo(psamNo);
				info.setUid(uid);
				info.setSoftVersion(softVersion);
				info.setHardVersion(hardVersion);
				return info;
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	@Override
	public int startScanDevice(int timeOut) {
		BluetoothAdapter.getDefaultAdapter().startDiscovery();
		long beginTime = System.currentTimeMillis();
		while(((System.currentTimeMillis() - beginTime) < timeOut*1000)){
			
		}
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		listener.onFinishFindDevice();
		return 0;
	}

	@Override
	public void stopScanBT() {
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		// Reports the collected devices if any were found, otherwise reports a scan timeout, and
		// clears the list either way so the next scan starts empty.
		if(foundDevices.size()>0){
			listener.onFindDevice(foundDevices);
		}else{
			listener.onDeviceScanTimeout();
		}
		foundDevices.clear();
		
	}

	@Override
	public void conectionDevice(BluetoothDevice selectedDevice,boolean devicePINCode) {
		if(selectedDevice == null){
			Log.d(tag,"device is null");
		}
		if(selectedDevice != null && deviceManager != null){
			String address = selectedDevice.getAddress();
			Log.d(tag,"address = "+address);
			// After a successful connect, the parameters must be built before applyCommandFormat,
			// because it is passed the field that buildDeviceParams sets.
			if(deviceManager.connectDevice(address,false)){
				buildDeviceParams(0);
				deviceManager.applyCommandFormat(deviceParams);
				listener.onDeviceConnected();
			}else{
				listener.onDeviceConnectTimeout();
			}
		}
		
		
	}

	@Override
	public void disconnectBT() {
		// The listener hears about the disconnect only when disconnectDevice reports success.
		if(deviceManager.disconnectDevice()){
			listener.onDeviceDisConnected();
		}
		
	}

	@Override
	public void releaseDevice() {
		// Teardown happens only when the disconnect succeeds; if it fails, the receiver stays
		// registered and the singleton is kept.
		if(deviceManager.disconnectDevice()){
			listener.onDeviceDisConnected();
			context.unregisterReceiver(receiver);
			deviceManager.unInitDevice();
			instance = null;
		}
		
	}

	
	/**
	 * Static accessor letting the broadcast receiver created in the constructor reach this
	 * controller's device list.
	 */
	public static List getFoundDevices(SwiperController controller) {
		return controller.foundDevices;
	}

	public static Listener getListener(SwiperController controller) {
		return controller.listener;
	}
	
	@Override
	public int cancelWaitForCard() {
	
		// Maps the reader's cancel result to 1 on success and -1 on failure.
		return deviceManager.cancel()? 1 : -1;
	}

	@Override
	public int startPOS(String cardChooseType, String transData, long amount,TransType transType) {
		try {
			if(deviceManager == null || !deviceManager.isDeviceConnected() || listener == null){
				return -1;
			}
			
			HashMap<String,String> deviceParams = deviceManager.getDeviceInfo();
			String psamNo = deviceManager.getDeviceSN();
			String uid = deviceManager.getDeviceCSN();
			HashMap<String, String> swipeMap;
			String pinblock = "";
			String randomNum = "";
			
			byte icEmvCondition = 0;
			SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
			// The swipe request carries the amount as a decimal string and the local time as 12
			// digits in the yyMMddHHmmss pattern.
			String localTransTime = sf.format(new Date());
			listener.onTransStatusChange(0);
			swipeMap = deviceManager.swipeCard(String.valueOf(amount),localTransTime,icEmvCondition,(byte)0x64,transData);
			// Only errorCode "9000" leads to card handling; card type "00" takes the first branch,
			// "01" or "02" the second, and any other type returns -1.
			if(swipeMap != null && "9000".equals(swipeMap.get("errorCode"))){
				if("00".equals(swipeMap.get("cardType"))){
					String cardNo = swipeMap.get("cardNumber");
					String track2 = swipeMap.get("encTrack2Ex");
					String track3 = swipeMap.get("encTrack3Ex");
					String random = swipeMap.get("randomNum");
					String encExpiryDate = swipeMap.get("expiryDate");
					String acceptCardReuslt = "";
					String macInfo = "";
					
					// Readers with a keypad ("isKeyboard" "1") collect a PIN block first, and the
					// PIN block and its random value then become part of the MAC input.
					if("1".equals(deviceParams.get("isKeyboard"))){
						listener.onTransStatusChange(1);
						HashMap<String, String> pinBlockMap = deviceManager.getEncPinblock(null,(byte) 0,transData);
						// A PIN failure is classified by pinBlockMap's pinErrorCode.
						if(pinBlockMap != null && "9000".equals(pinBlockMap.get("pinErrorCode"))){
							pinblock = pinBlockMap.get("encPinblock");
							randomNum = pinBlockMap.get("generalRandom");
						}else{
							// Error codes "8005" or "0011" go to onFlotCardCancer, "8004" or
							// "8027" are reported as a timeout, and any other code as a PIN-block
							// failure; every case returns -1.
							if (pinBlockMap != null && ("8005".equals(pinBlockMap.get("pinErrorCode")) || "0011".equals(pinBlockMap.get("pinErrorCode")))) {
								listener.onFlotCardCancer();
							} else if (pinBlockMap != null && ("8004".equals(pinBlockMap.get("pinErrorCode")) || "8027".equals(pinBlockMap.get("pinErrorCode")))) {
								listener.onYJEMVError(pinBlockMap.get("pinErrorCode"), "操作超时");
							} else if (swipeMap != null) {
								listener.onYJEMVError(pinBlockMap != null ? pinBlockMap.get("pinErrorCode") : swipeMap.get("errorCode"), "获取pinblock失败");
							}
							return -1;
						}
						//带密码键盘的设备，先获取pinblock再计算mac
						macInfo = track2+track3+random+pinblock+randomNum+psamNo+uid+GPMethods.bytesToHexString(cardChooseType.getBytes("ascii"));
						acceptCardReuslt = "FB00";
					}else{
						//无密码键盘的设备，直接计算mac
						macInfo = track2+track3+random+psamNo+uid+GPMethods.bytesToHexString(cardChooseType.getBytes("ascii"));
						acceptCardReuslt = "FF00";
					}
					byte macAlgo = 0;
					// MAC inputs of 256 hex characters (128 bytes) or more select algorithm flag
					// 0x80, shorter ones 0x00.
					if(macInfo.length()>=256){
						macAlgo = (byte) 0x80; 
					}else{
						macAlgo = 0x00;
					}
					
					HashMap<String,String> macMap = deviceManager.calculateMac(macInfo,macAlgo,transData);
					String mac = macMap.get("resultMac");
					String macRandom = macMap.get("generalRandom");
					String firstByte = "00";
					// Layout: "00", then one-byte lengths of track2, track3, random, psamNo+uid
					// and the ASCII-hex card number, then those fields, then the PIN block part
					// with its own length when present, the ASCII-hex expiry date, the MAC
					// converted by hexToAscii, and the MAC random.
					String result = firstByte+padToLength(2,hexLengthOf(track2))+padToLength(2,hexLengthOf(track3))
							+padToLength(2,hexLengthOf(random))+padToLength(2,hexLengthOf(psamNo+uid))
							+padToLength(2,hexLengthOf((GPMethods.bytesToHexString(cardNo.getBytes("ascii")))))
							+track2+track3+random+psamNo+uid+GPMethods.bytesToHexString(cardNo.getBytes("ascii"))
							+((pinblock == null || "".equals(pinblock))?"":padToLength(2,hexLengthOf(pinblock+randomNum)))+pinblock+randomNum
							+ GPMethods.bytesToHexString(encExpiryDate.getBytes("ascii"))
							+hexToAscii(mac)+macRandom;
					// Prefixes the accept code and a two-byte length; for example a 100-character
					// body gives hexLengthOf "32", padded to "0032".
					result = acceptCardReuslt + padToLength(4, hexLengthOf(result)) + result;
					Log.d(tag,"readcard result is " + result );
					// For a reader without a keypad, a service code starting with 2 or 6 marks a
					// chip card, so the swipe is refused and the reader asks for the card to be
					// inserted instead.
					if("0".equals(deviceParams.get("isKeyboard")) && swipeMap!=null && swipeMap.get("serviceCode") != null && (swipeMap.get("serviceCode").startsWith("2") ||swipeMap.get("serviceCode").startsWith("6"))){
						listener.onYJEMVError("0022","禁止降级交易，请插入IC卡");
						return -1;
					}else{
						listener.onTransStatusChange(4);
						// Any 'f' or 'F' after the first position causes the last character to be
						// dropped; for example "12345F" becomes "12345".
						if(cardNo.indexOf("f") > 0 || cardNo.indexOf("F") > 0){
							cardNo = cardNo.substring(0,cardNo.length()-1);
						}
						listener.onGetTrackData(cardNo, result.toUpperCase());
					}
					return 1;
				}else if("01".equals(swipeMap.get("cardType")) || "02".equals(swipeMap.get("cardType"))){
					//IC卡读取成功组包
					String meg55 = swipeMap.get("icData");
					String randomM35 = swipeMap.get("randomNum");
					String randomM55 = swipeMap.get("randomNum");
					String cardNo = swipeMap.get("cardNumber");
					String cardSerial = swipeMap.get("cardSeqNum");
					String encExpiryDate = swipeMap.get("expiryDate");
					// The card number for the listener is the track 2 data up to the first 'D'
					// separator, matched case-insensitively; for example "1234D2512" gives "1234".
					String track2 = swipeMap.get("encTrack2Ex").substring(0, swipeMap.get("encTrack2Ex").toUpperCase().indexOf('D'));
					String acceptCardReuslt = "";
					String macInfo = "";
					if("1".equals(deviceParams.get("isKeyboard"))){
						listener.onTransStatusChange(1);
						HashMap<String, String> pinBlockMap = deviceManager.getEncPinblock(null,(byte) 0,transData);
						if(pinBlockMap != null && "9000".equals(pinBlockMap.get("pinErrorCode"))){
							pinblock = pinBlockMap.get("encPinblock");
							randomNum = pinBlockMap.get("generalRandom");
						}else{
							if (pinBlockMap != null && ("8005".equals(pinBlockMap.get("pinErrorCode")) || "0011".equals(pinBlockMap.get("pinErrorCode")))) {
								listener.onFlotCardCancer();
							} else if (pinBlockMap != null && ("8004".equals(pinBlockMap.get("pinErrorCode")) || "8027".equals(pinBlockMap.get("pinErrorCode")))) {
								listener.onYJEMVError(pinBlockMap.get("pinErrorCode"), "操作超时");
							} else if (swipeMap != null) {
								listener.onYJEMVError(pinBlockMap != null ? pinBlockMap.get("pinErrorCode") : swipeMap.get("errorCode"), "获取pinblock失败");
							}
							return -1;
						}
						//带密码键盘的设备，先获取pinblock再计算mac
						macInfo = meg55+randomM35+pinblock+randomNum+psamNo+uid+GPMethods.bytesToHexString(cardChooseType.getBytes("ascii"));
						acceptCardReuslt = "FA00";
					}else{
						//无密码键盘的设备，直接计算mac
						macInfo = meg55+randomM35+psamNo+uid+GPMethods.bytesToHexString(cardChooseType.getBytes("ascii"));
						acceptCardReuslt = "FC00";
					}
					byte macAlgo = 0;
					if(macInfo.length()>=256){
						macAlgo = (byte) 0x80; 
					}else{
						macAlgo = 0x00;
					}
					
					HashMap<String,String> macMap = deviceManager.calculateMac(macInfo,macAlgo,transData);
					String mac = macMap.get("resultMac");
					String macRandom = macMap.get("generalRandom");
					// IC layout: a two-byte length of the icData, one-byte lengths of the two
					// random values, psamNo+uid and the card number, then the fields, "30"
					// followed by the ASCII-hex card sequence number, the optional PIN block part,
					// the first four expiry characters in ASCII hex, and the MAC fields.
					String result = padToLength(4,hexLengthOf(meg55)) +padToLength(2, hexLengthOf(randomM35))+padToLength(2, hexLengthOf(randomM55))+
							padToLength(2, hexLengthOf(psamNo+uid)) + padToLength(2, hexLengthOf(cardNo))+
							meg55+randomM35+psamNo+uid+cardNo+randomM55+"30"+GPMethods.bytesToHexString(cardSerial.getBytes("ascii"))+
							((pinblock == null || "".equals(pinblock))?"":padToLength(2,hexLengthOf(pinblock+randomNum)))+pinblock+randomNum+
							GPMethods.bytesToHexString(encExpiryDate.substring(0, 4).getBytes("ascii"))+
							hexToAscii(mac)+macRandom;
							
					result = acceptCardReuslt + padToLength(4, hexLengthOf(result)) + result;
					listener.onTransStatusChange(4);
					if(track2.indexOf("f") > 0 || track2.indexOf("F") > 0){
						track2 = track2.substring(0,track2.length()-1);
					}
					listener.onGetTrackData(track2, result.toUpperCase());
					Log.d(tag,"readcard result is " + result );
					return 1;
				}else{
					return -1;
				}
			}else{
				// A null swipe result gets no callback here and falls through to the final -1.
				if (swipeMap != null && ("8005".equals(swipeMap.get("errorCode")) || "0011".equals(swipeMap.get("errorCode")))) {
					listener.onFlotCardCancer();
				} else if (swipeMap != null && ("8004".equals(swipeMap.get("errorCode")) || "8027".equals(swipeMap.get("errorCode")))) {
					listener.onYJEMVError(swipeMap.get("errorCode"), "操作超时");
				} else if (swipeMap != null) {
					listener.onYJEMVError(swipeMap.get("errorCode"), "刷卡失败");
				}
			}
				
		} catch (Exception e) {	
			e.printStackTrace();
		}finally{
			deviceManager.confirmTransaction();
		}
		return -1;
	}

	

	@Override
	public int sendPayResult(boolean resultType, String resultCode,byte[] field55Arry) {
		return 0;
	}

	@Override
	public int startGetCardNo() {
		try {
			String cardNo = "";
			SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
			String localTransTime = sf.format(new Date());
			byte icEmvCondition = 0;
			HashMap<String,String> swipeMap = deviceManager.swipeCard("0",localTransTime,icEmvCondition,(byte)0x64,"123456");
			if(swipeMap != null && "9000".equals(swipeMap.get("errorCode"))){
					//非IC卡
				cardNo = "00".equals(swipeMap.get("cardType"))?swipeMap.get("cardNumber"):swipeMap.get("encTrack2Ex").substring(0, swipeMap.get("encTrack2Ex").toUpperCase().indexOf('D'));
				if(cardNo.indexOf("f") > 0 || cardNo.indexOf("F") > 0){
					cardNo = cardNo.substring(0,cardNo.length()-1);
				}
				listener.onBackCardNo(cardNo);
				deviceManager.confirmTransaction();
				return 1;
			}else{
				if (swipeMap != null && ("8005".equals(swipeMap.get("errorCode")) || "0011".equals(swipeMap.get("errorCode")))) {
					listener.onFlotCardCancer();
				} else if (swipeMap != null && ("8004".equals(swipeMap.get("errorCode")) || "8027".equals(swipeMap.get("errorCode")))) {
					listener.onYJEMVError(swipeMap.get("errorCode"), "操作超时");
				} else if (swipeMap != null) {
					listener.onYJEMVError(swipeMap.get("errorCode"), "获取卡号失败");
				}
			}
			
		} catch (Exception e) {	
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int reSetMasterkey(String oldKey) {
		
		if(oldKey.trim().length() != 40){
			return -5;
		}
		if(deviceManager != null && deviceManager.isDeviceConnected()){
			if(deviceManager.updateMainKey(oldKey)){
				return 0;
			}else{
				return -2;
			}
		}
		return -1;
	}

	@Override
	public boolean printSalesSlip(
			SalesSlip salesSlip, HashMap images, byte needRemapping) {
		return deviceManager.printSalesSlip(salesSlip, images, needRemapping);
	
	}
	
}
