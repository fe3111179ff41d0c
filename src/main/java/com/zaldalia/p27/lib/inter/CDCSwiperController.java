/*
 * Wraps a Bluetooth card reader behind a single controller instance: it scans and connects through
 * BlueManager, runs card reads and transactions, and reports outcomes to one
 * DCSwiperControllerListener. Device events from BlueStateListener and results from worker threads
 * are posted as messages to mHandler, and error codes to errorHandler, so those callbacks arrive
 * on the handlers' thread; synchronous queries such as getDeviceInfo, calcMac and encryptPin call
 * the listener directly on the caller's thread. A transaction runs startSwiper → getPosStatus →
 * checkCardStatus → onUPCard/onICPBOCCard/onEMVCard on a new thread, storing device, card, PIN and
 * MAC maps in fields that mHandler later packs into a result string. The isTransfering flag marks
 * the reader busy and makes other calls fail with DCSWIPER_ERROR_TRANSMITING.
 * setM_swiperControllerListener must be called before any other method, since the listener is used
 * without null checks.
 */
package com.zaldalia.p27.lib.inter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.model.BlueManager;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DCPackageOrder;
import com.zaldalia.p27.lib.util.DcConstant;
import com.zaldalia.p27.lib.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDCSwiperController
{
	/**
	 * 设备型号-P84
	 */
	public static final String P84 = "P84";
	/**
	 * 设备型号-P27
	 */
	public static final String P27 = "P27";
	private static final String TAG = "CDCSwiperController";

	public final static int requestCode = 101;

	/**
	 * 设备电量正常
	 */
	private final int BATTERYNORMAL = 1;
	/**
	 * 设备电量低
	 */
	private final int BATTERYLOW = 0;
	/**
	 * 设备电量过低
	 */
	private final int BATTERYVLOW = -1;

	/**
	 * 返回成功
	 */
	public final static int DCSWIPER_ERROR_OK = 0;
	/**
	 * 小额服务拒绝
	 */
	public final static int DCSWIPER_ERROR_TRANS_REFUSE = 2000;
	/**
	 * 小额服务未开通
	 */
	public final static int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW = 2001;
	/**
	 * 小额服务异常
	 */
	public final static int DCSWIPER_ERROR_TRANS_EXCEPTION = 2002;
	/**
	 * 蓝牙服务未开启
	 */
	public final static int DCSWIPER_ERROR_BLT_SERVICE_DONT_USE = 2003;
	/**
	 * POS机状态未就绪
	 */
	public final static int DCSWIPER_ERROR_POS_NO_REALLY = 2005;
	/**
	 * 设备操作超时
	 */
	public final static int DCSWIPER_ERROR_POS_TIME_OUT = 2006;
	/**
	 * PIN密码输入错误
	 */
	public final static int DCSWIPER_ERROR_PIN_ERROR = 2007;
	/**
	 * 303F错误
	 */
	public final static int DCSWIPER_ERROR_303F_ERROR = 2008;
	/**
	 * 交易终止
	 */
	public final static int DCSWIPER_ERROR_TRANS_STOP = 2004;
	/**
	 * 请刷卡
	 */
	public final static int DCSWIPER_ERROR_SWIPER_IC = 1006;
	/**
	 * 安全设备操作中
	 */
	public final static int DCSWIPER_ERROR_TRANSMITING = 1007;
	/**
	 * 操作卡片错误
	 */
	public final static int DCSWIPER_ERROR_OPERATE_CARD = 1008;
	/**
	 * 获取卡号错误
	 */
	public final static int DCSWIPER_ERROR_READ_CARDNUMBER = 1002;
	/**
	 * 获取一磁道错误
	 */
	public final static int DCSWIPER_ERROR_READ_TRACK1 = 1003;
	/**
	 * 获取二磁道错误
	 */
	public final static int DCSWIPER_ERROR_READ_TRACK2 = 1004;
	/**
	 * 获取三磁道错误
	 */
	public final static int DCSWIPER_ERROR_READ_TRACK3 = 1005;
	/**
	 * 此操作需要刷卡
	 */
	public final static int DCSWIPER_ERROR_NEED_SWIPER = 1010;
	/**
	 * 操作失败
	 */
	public final static int DCSWIPER_ERROR_FAILED = 10001;

	/**
	 * COS返回参数-卡片类型
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";

	/**
	 * COS返回参数-40数据
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_ICDATA = "ICDATA";
	/**
	 * COS返回参数-拨出提示，需要输入PIN
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";
	/**
	 * COS返回参数-序列号
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_CRDSQN = "CRDSQN";
	/**
	 * COS返回参数-卡号
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";
	/**
	 * COS返回参数-磁道有效期
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_EXPIRED = "EXPIRED";
	/**
	 * COS返回参数-一磁道数据
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1 = "TRACK1";
	/**
	 * COS返回参数-二磁道数据
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2 = "TRACK2";
	/**
	 * COS返回参数-三磁道数据
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3 = "TRACK3";
	/**
	 * COS返回参数-一磁道数据长度
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1LENGTH = "TRACK1LENGTH";
	/**
	 * COS返回参数-二磁道数据长度
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";
	/**
	 * COS返回参数-三磁道数据长度
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";
	/**
	 * COS返回参数-KSN号
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_KSN = "KSN";
	/**
	 * COS返回参数-终端编号
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";
	/**
	 * COS返回参数-电量
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_BATTERY = "BATTERY";

	/**
	 * Context from the first getInstance call; later getInstance calls ignore their argument until
	 * resetSwiperController clears the instance.
	 */
	private Context m_ctx = null;
	/**
	 * Receives every callback in this class and is dereferenced without null checks, so it must be
	 * set before scanning, connecting or any handler message arrives.
	 */
	private DCSwiperControllerListener m_swiperControllerListener = null;
	/**
	 * Created in the constructor with listener as its state callback; its device calls return the
	 * reader's reply as a map, so they wait on the device, which is why transactions run on
	 * separate threads.
	 */
	private BlueManager m_blueManager = null;
	/**
	 * Only used to check that Bluetooth is enabled before scanning or connecting; startScan makes
	 * no call at all when it is null.
	 */
	private BluetoothAdapter m_bluetoothAdapter = null;
	/**
	 * Scan results refilled by changeList; the same list object is passed to onDeviceListRefresh
	 * each time, so its contents change on the next scan or reset.
	 */
	private List<DcBleDevice> list = new ArrayList<DcBleDevice>();
	/**
	 * Single instance returned by getInstance and set back to null by resetSwiperController.
	 */
	private static CDCSwiperController cdcSwiperController;

	/**
	 * Raw reply of startCSwiper from the last card-detect step, classified by dealOpenDevice.
	 */
	private Map<String, String> resMap = null;
	/**
	 * Busy flag: set before a reader exchange and cleared after it, on connection loss or failure,
	 * or when errorHandler reports an error; calls made while it is set fail with
	 * DCSWIPER_ERROR_TRANSMITING.
	 */
	private boolean isTransfering = false;
	/**
	 * Transaction type passed to startCSwiper, getPINData and the IC and EMV transaction calls.
	 */
	private int m_transType = 0;
	/**
	 * Amount of the current transaction; startSwiper stores "0.01" when given null or an empty
	 * string.
	 */
	private String m_amount = "";
	// 1,磁条卡,2,IC卡
	private int m_cardType = 3;
	private String m_cardNumber = "";
	/**
	 * 设备信息
	 */
	private Map<String, String> deviceInfo = null;
	/**
	 * MAC计算结果
	 */
	private Map<String, String> macResMap = null;
	/**
	 * 卡信息
	 */
	private Map<String, String> cardInfos = null;

	/**
	 * pin信息
	 */
	private Map<String, String> pinInfos = null;
	/**
	 * Even-length identifier whose bytes, after DCCharUtils.showResult16Str, are the MAC input in
	 * each full transaction chain.
	 */
	private String orderId;
	/**
	 * Passed to getCardNumber, dealPBOCStandTrans or dealPBOCStandTransEMV during the full
	 * transaction.
	 */
	private String transLogo;

	/**
	 * 蓝牙状态改变监听器-设备连接和断开连接
	 */
	private BlueStateListener listener = new BlueStateListener()
	{

		@Override
		public void scanDeviceState(int state, DcBleDevice devices) {
			DCCharUtils.showLogD(TAG, "state::" + state);
			// State 1 means new scan results, so the list is copied before the refresh message is
			// posted; 0 means scanning ended; any other value is ignored.
			if (state == 1) {
				changeList();
				if (mHandler != null) {

					mHandler.sendEmptyMessage(DcConstant.STATE_SCAN_SUCCESS);
				}

			} else if (state == 0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(DcConstant.STATE_SCAN_OVER);
			}

		}

		@Override
		public void conDeviceState(int state, DcBleDevice device) {
			DCCharUtils.showLogD(TAG, "state::" + state);
			// 0 is a failed connection, 1 a successful one, and any other state is treated as a
			// disconnect.
			if (state == 0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(DcConstant.STATE_CONNECT_FAIL);
			} else if (state == 1) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(DcConstant.STATE_CONNECT_SUCCESS);
			} else {
				if (mHandler != null)

					mHandler.sendEmptyMessage(DcConstant.STATE_DISCONNECTED);

			}
		}

		@Override
		public void deviceNoConnect() {
			if (mHandler != null)
				mHandler.sendEmptyMessage(DcConstant.STATE_NO_CONNECTED);
		}
	};

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructed the
	 * controller, so callbacks posted here from a worker thread run on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case DcConstant.STATE_CONNECT_SUCCESS:
					m_swiperControllerListener.onDeviceConnected();
					break;
				// Connection failure, no connection and disconnect all clear the busy flag so a
				// new operation can start.
				case DcConstant.STATE_CONNECT_FAIL:
					isTransfering = false;
					m_swiperControllerListener.onDeviceConnectedFailed();
					break;
				case DcConstant.STATE_NO_CONNECTED:
					isTransfering = false;
					m_swiperControllerListener.onWaitingForDevice();
					break;
				case DcConstant.STATE_DISCONNECTED:
					isTransfering = false;
					DCCharUtils.showLogD(TAG, "DcConstant.STATE_DISCONNECTED");
					m_swiperControllerListener.onDeviceDisconnected();
					break;
				case DcConstant.STATE_SCAN_SUCCESS:
					DCCharUtils.showLogD(TAG, "DcConstant.STATE_SCAN_SUCCESS");
					m_swiperControllerListener.onDeviceListRefresh(list);
					break;
				case DcConstant.STATE_SCAN_OVER:
					DCCharUtils.showLogD(TAG, "DcConstant.STATE_SCAN_OVER");
					m_swiperControllerListener.onDeviceScanStopped();
					break;

				// Card-number-only read of a magnetic card (checkCardStatus with getDataStatus 2);
				// the worker set cardInfos before sending this message.
				case DcConstant.STATE_GET_UPCARD_NUM: {
					Map<String, String> map = getTrackInfoNumTLV(cardInfos);
					if (map != null) {
						m_swiperControllerListener.onReturnCardNum(map.get(cardNum));
					}
				}
					break;
				// Card-number-only read of an IC or EMV card; any exception escaping
				// dealPBOCTransNumTLV is dropped without a callback.
				case DcConstant.STATE_GET_PBOCICCard_NUM:
					try {
						Map<String, String> map = dealPBOCTransNumTLV(cardInfos);
						if (map != null) {
							m_swiperControllerListener.onReturnCardNum(map.get(cardNum));
						}
					} catch (Exception e) {
					}
					break;
				case DcConstant.STATE_DETECTEDCARD:
					m_swiperControllerListener.onDetectedCard();
					break;
				// A timeout gives two callbacks, onTimeout and then onError with
				// DCSWIPER_ERROR_POS_TIME_OUT.
				case DcConstant.STATE_OUTTIME:
					m_swiperControllerListener.onTimeout();
					m_swiperControllerListener.onError(DCSWIPER_ERROR_POS_TIME_OUT);
					break;
				case DcConstant.STATE_WAITFORCARDSWIPE:
					DCCharUtils.showLogD(TAG, "DcConstant.onWaitingForCardSwipe");
					m_swiperControllerListener.onWaitingForCardSwipe();
					break;

				// Full magnetic transaction result: P84 readers also supply PIN data, so the
				// four-map builder is used; the listener gets the packed string and the card
				// number, or no callback if the builder returned null after reporting an error.
				case DcConstant.STATE_GET_UPCARD_NUMBER_RESULT: {
					Map<String, String> map;
					if (P84.equals(posType)) {
						map = getTrackInfoTLV(deviceInfo, cardInfos, macResMap, pinInfos);
					} else {
						map = getTrackInfoTLV(deviceInfo, cardInfos, macResMap);
					}
					if (map != null) {
						m_swiperControllerListener.onReturnCardInfo(map.get(cardInfo), map.get(cardNum));
					}
				}
					break;
				// Full IC or EMV transaction result, chosen by posType the same way as the
				// magnetic case.
				case DcConstant.STATE_DEAL_PBOC_TRANSMIT_RESULT: {
					try {
						Map<String, String> map;
						if (P84.equals(posType)) {
							map = dealPBOCTransTLV(deviceInfo, cardInfos, macResMap, pinInfos);
						} else {
							map = dealPBOCTransTLV(deviceInfo, cardInfos, macResMap);
						}
						if (map != null) {
							m_swiperControllerListener.onReturnCardInfo(map.get(cardInfo), map.get(cardNum));
						}
					} catch (Exception e) {
					}

				}
					break;
				case DcConstant.STATE_PRESSCANCLE:
					m_swiperControllerListener.onPressCancleKey();
					break;
				default:
					break;
			}

		}
	};

	/**
	 * msg.what is the error code itself, so sendEmptyMessage(DCSWIPER_ERROR_FAILED) ends in
	 * onError(10001); handling it also clears the busy flag.
	 */
	private Handler errorHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			m_swiperControllerListener.onError(msg.what);
			isTransfering = false;
		}
	};

	/**
	 * 
	 * 获取实例（单例方法）
	 */
	public static CDCSwiperController getInstance(Context ctx)
	{
		// Not synchronized: the first call creates the instance with its context and later calls
		// return it regardless of ctx.
		if (cdcSwiperController == null) {
			cdcSwiperController = new CDCSwiperController(ctx);
		}

		return cdcSwiperController;
	}

	public void setM_swiperControllerListener(DCSwiperControllerListener mSwiperControllerListener)
	{
		m_swiperControllerListener = mSwiperControllerListener;
	}

	/**
	 * 
	 * CDCSwiperController<br>
	 * <br>
	 * 
	 * 构造方法是私有的，创建实例请使用单例方法
	 */
	private CDCSwiperController(Context ctx)
	{
		// BlueManager receives listener, so its scan and connection callbacks are routed into
		// mHandler.
		m_ctx = ctx;

		m_blueManager = BlueManager.creatBlueManager(m_ctx, listener);
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	}

	/**
	 * resetSwiperController<br>
	 * <br>
	 * 
	 * 重置
	 */
	public void resetSwiperController()
	{
		// Clears transaction state, destroys the BlueManager and drops the shared instance; later
		// calls must go through getInstance, which then builds a new controller.
		isTransfering = false;
		list.clear();
		resMap = null;
		m_transType = 0;
		m_amount = "";
		m_cardType = 3;
		m_cardNumber = "";

		m_blueManager.onDestroy();
		m_blueManager = null;
		m_bluetoothAdapter = null;
		m_ctx = null;
		cdcSwiperController = null;
	}

	/**
	 * 
	 * startScan<br>
	 * <br>
	 * 
	 * 开始扫描蓝牙
	 * 
	 * @param filterName
	 *            过滤蓝牙设备名称
	 * @param timeout
	 *            扫描超时时长 （单位：秒）
	 */
	public void startScan(String[] filterName, long timeout)
	{
		DCCharUtils.showLogD(TAG, "enter startScan ......");
		// With no adapter nothing is scanned and no callback is made; a disabled adapter is
		// reported as DCSWIPER_ERROR_BLT_SERVICE_DONT_USE.
		if (m_bluetoothAdapter == null) {

		} else if (!m_bluetoothAdapter.isEnabled()) {

			m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
		} else {
			// A null or empty filter array leaves the filter null; otherwise each name is copied
			// into a list.
			List<String> btNameFilter = null;
			if (filterName != null && filterName.length != 0) {
				btNameFilter = new ArrayList<String>();
				for (int i = 0; i < filterName.length; i++) {
					btNameFilter.add(filterName[i]);
				}

			}
			m_swiperControllerListener.onDeviceScanning();

			m_blueManager.setNameFilter(btNameFilter);
			// Seconds to milliseconds: a timeout of 10 becomes 10000.
			m_blueManager.startDiscovery(timeout * 1000);
		}

	}

	public void stopScan()
	{
		DCCharUtils.showLogD(TAG, "enter stopScan ......");
		if (m_blueManager != null) {
			m_blueManager.stopDiscovery();
		}

	}

	/**
	 * 
	 * connectDevice<br>
	 * <br>
	 * 
	 * 设备连接
	 * 
	 * @param devAddress
	 *            设备的address（蓝牙设备标识）
	 * @param timeout
	 *            连接超时时长 （单位：秒）
	 */
	public void connectDevice(String devAddress, long timeout)
	{
		DCCharUtils.showLogD(TAG, "enter connectDevice ......");
		// The outcome arrives later through conDeviceState and mHandler; the timeout in seconds
		// becomes milliseconds, 15 → 15000.
		if (!m_bluetoothAdapter.isEnabled()) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
		} else {
			m_blueManager.startConnect(devAddress, timeout * 1000);
		}
	}

	/**
	 * 
	 * disconnectDevice<br>
	 * <br>
	 * 
	 * 断开连接
	 */
	public void disconnectDevice()
	{
		DCCharUtils.showLogD(TAG, "enter disconnectDevice ......");
		if (m_blueManager != null) {
			m_blueManager.disconnectDevice();
		}
	}

	/**
	 * 取消交易
	 */
	public void cancleTrans()
	{
		if (m_blueManager != null) {
			m_blueManager.cancleTrans();
		}
	}

	/**
	 * 
	 * isConnected<br>
	 * <br>
	 * 
	 * 判断设备是否连接上
	 * 
	 * @return 返回是否连接上设备
	 */
	public boolean isConnected()
	{
		boolean bResult = false;
		if (m_blueManager != null) {
			bResult = m_blueManager.isConnected();
		}
		return bResult;
	}

	/**
	 * 
	 * getDeviceInfo<br>
	 * <br>
	 * 
	 * 获取设备信息，通过onReturnDeviceInfo回调返回 <br>
	 *         DCSWIPER_RETURN_MAP_KEY_TERMINALSN 终端编号 <br>
	 *         DCSWIPER_RETURN_MAP_KEY_KSN 硬件设备 KSN 唯一码
	 */
	public void getDeviceInfo()
	{

		try {
			DCCharUtils.showLogD(TAG, "enter getDeviceInfo ......");
			// Runs synchronously on the caller's thread; the reader reply is keyed by tag strings,
			// with the status under "0000".
			if (!m_blueManager.isConnected()) {
				m_swiperControllerListener.onWaitingForDevice();
				return;
			} else if (isTransfering) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
				return;
			} else {
				isTransfering = true;
				Map<String, String> devinfos = m_blueManager.getDeviceInfo();
				isTransfering = false;
				if (devinfos == null) {
					DCCharUtils.showLogD(TAG, "getDeviceInfo...resMap is null");
					m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
				} else {
					// "0001" is a failure and "0002" a timeout posted so onTimeout runs on the
					// handler thread; any other status is success, and tags "01" and "07" become
					// TERMINALSN and KSN.
					String state = devinfos.get("0000");
					if ("0001".equals(state)) {
						m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
					} else if ("0002".equals(state)) {

						mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
					} else {
						Map<String, String> returnDevinfos = new HashMap<String, String>();
						returnDevinfos.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, devinfos.get("01"));
						returnDevinfos.put(DCSWIPER_RETURN_MAP_KEY_KSN, devinfos.get("07"));
						m_swiperControllerListener.onReturnDeviceInfo(returnDevinfos);
					}
				}
			}
		} catch (Exception e) {
			// An exception only clears the busy flag; no callback is made.
			isTransfering = false;
		}

	}

	/**
	 * 
	 * getBatteryStatus<br>
	 * <br>
	 * 
	 * 获取POS机电量状态信息
	 * 
	 * @return 返回电量信息（1：电量正常 0：电量低 -1：电量过低），其他值为错误码
	 */
	public int getBatteryStatus()
	{
		int batteryStatus = 10000;
		try {
			DCCharUtils.showLogD(TAG, "enter getBatteryStatus ......");
			if (!m_blueManager.isConnected()) {
				m_swiperControllerListener.onWaitingForDevice();
				return DCSWIPER_ERROR_FAILED;
			} else if (isTransfering) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
				return DCSWIPER_ERROR_TRANSMITING;
			} else {
				isTransfering = true;
				Map<String, String> battery = m_blueManager.getBatteryStatus();
				isTransfering = false;
				if (battery == null) {
					DCCharUtils.showLogD(TAG, "getBatteryStatus...resMap is null");
					m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
					batteryStatus = DCSWIPER_ERROR_FAILED;
				} else {
					String state = battery.get("0000");
					if ("0001".equals(state)) {
						m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
						batteryStatus = DCSWIPER_ERROR_FAILED;
					} else if ("0002".equals(state)) {
						mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
						batteryStatus = 3037;
					} else {
						Map<String, String> returnDevinfos = new HashMap<String, String>();
						returnDevinfos.put(DCSWIPER_RETURN_MAP_KEY_BATTERY, battery.get("01"));
						// Hex level taken from tag "01" after dropping its first two characters:
						// "0103" → 3 → BATTERYNORMAL (1), "0101" → 1 → BATTERYLOW (0), "0100" → 0
						// → BATTERYVLOW (-1).
						int iBstatus = Integer.parseInt(battery.get("01").substring(2, battery.get("01").length()), 16);

						if (iBstatus >= 2) {
							batteryStatus = BATTERYNORMAL;
						} else if (1 <= iBstatus && iBstatus < 2) {
							batteryStatus = BATTERYLOW;
						} else {
							batteryStatus = BATTERYVLOW;
						}
					}
				}
			}
		} catch (Exception e) {
			// A missing or too short "01" value, or non-hex text, throws and is returned as
			// DCSWIPER_ERROR_FAILED without a listener call.
			isTransfering = false;
			DCCharUtils.showLogE(TAG, e.getMessage());
			return DCSWIPER_ERROR_FAILED;
		}

		return batteryStatus;
	}

	/**
	 * 获取卡号
	 * 
	 * @param timeOut
	 */
	public void getCardNumber(final int timeOut)
	{
		DCCharUtils.showLogD(TAG, "enter getCardNumber ......");
		// Only the connection and busy checks run on the caller's thread; the card number is read
		// by checkCardStatus with getDataStatus 2 on a new thread.
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
			return;
		} else if (isTransfering) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
			return;
		} else {
			new Thread(new Runnable()
			{

				@Override
				public void run() {
					checkCardStatus(2, timeOut);

				}
			}).start();
		}

	};

	/**
	 * starSwiper<br>
	 * <br>
	 * 
	 * 开始交易
	 * 
	 * @param transLogo
	 *            交易流水号
	 * @param amount
	 *            交易金额
	 * @param transType
	 *            交易类型
	 */
	public void startSwiper(String orderId, String transLogo, String amount, int transType, long timeout)
	{

		// Defaults the reader model to P27, so the transaction chain takes no PIN step.
		startSwiper(orderId, transLogo, amount, transType, timeout, P27);
	}



	/**
	 * starSwiper<br>
	 * <br>
	 * 
	 * 开始交易
	 * 
	 * @param transLogo
	 *            交易流水号
	 * @param amount
	 *            交易金额
	 * @param transType
	 *            交易类型
	 */
	public void startSwiper(final String orderId, String transLogo, String amount, int transType, final long timeout,
	                        final String posType)
	{
		this.posType = posType;
		DCCharUtils.showLogD(TAG, "enter startSwiper ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
			return;
		} else if (isTransfering) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
			return;
		}
		// These are stored before orderId is validated; the worker thread reads them later through
		// the fields.
		this.orderId = orderId;
		this.transLogo = transLogo;
		m_transType = transType;

		// orderId must be non-empty and of even length: "A1B2" passes, "A1B" fails with
		// DCSWIPER_ERROR_FAILED.
		if (orderId == null || orderId.length() == 0 || orderId.length() % 2 != 0) {

			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return;
		}
		if (amount == null || "".equals(amount)) {
			amount = "0.01";
		}

		m_amount = amount;
		// The reader exchanges wait for the device, so the status check and card flow run on a new
		// thread.
		new Thread(new Runnable()
		{

			@Override
			public void run() {
				getPosStatus(timeout);

			}
		}).start();
	}

	private String posType;


	/**
	 * 获取POS机状态信息
	 */
	public void getPosStatus(long timeout)
	{
		// Called from the worker started by startSwiper, so errors go through errorHandler and
		// mHandler rather than straight to the listener.
		try {
			DCCharUtils.showLogD(TAG, "enter getPosStatus ......");
			isTransfering = true;
			Map<String, String> posStatus = m_blueManager.getPosStatus();
			isTransfering = false;
			if (posStatus == null) {
				DCCharUtils.showLogD(TAG, "getPosStatus...resMap is null");
				errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);

			} else {
				String state = posStatus.get("0000");
				if ("0001".equals(state)) {
					errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
					return;
				} else if ("0002".equals(state)) {
					mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
					return;
				} else {
					// Tag "01" equal to "00" means ready and starts the full transaction
					// (getDataStatus 1); any other value, including a missing tag, reports
					// DCSWIPER_ERROR_POS_NO_REALLY.
					if (posStatus.get("01") != null && "00".equals(posStatus.get("01"))) {
						checkCardStatus(1, timeout);
						return;
					} else {
						errorHandler.sendEmptyMessage(DCSWIPER_ERROR_POS_NO_REALLY);
						return;
					}

				}

			}
		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, e.getMessage());
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			isTransfering = false;
		}

	}

	/**
	 * getDataStatus 1 runs the full transaction chain for the detected card and 2 reads only its
	 * card number; any other value detects the card and stops.
	 */
	private void checkCardStatus(int getDataStatus, long timeout)
	{
		try {
			// Message 1069 tells the app to present a card. The reader stays busy until the
			// worker ends.
			mHandler.sendEmptyMessage(DcConstant.STATE_WAITFORCARDSWIPE);
			isTransfering = true;

			// Value 3 is sent to startCSwiper for the detect step; afterwards it becomes 1
			// (magnetic), 2 (IC), 5 (EMV) or 0, which encryptPin later reads to choose the
			// PIN-block type.
			m_cardType = 2 + 1;

			if (m_blueManager != null) {
				resMap = m_blueManager.startCSwiper(m_amount, m_cardType, m_transType, (int) timeout);

				DCCharUtils.showLogD(TAG, "startCSwiper end......");
				// dealOpenDevice has already reported failures, timeouts and the cancel key, so a
				// result of 0 or 4 simply ends the worker.
				int stauts = dealOpenDevice(resMap);
				if (stauts == 1) {
					m_cardType = 1;

					if (getDataStatus == 1) {
						onUPCard(timeout);
						return;

					} else if (getDataStatus == 2) {

						DCCharUtils.showLogD(TAG, "UPCardNumThread before..." + String.valueOf(m_transType));
						cardInfos = m_blueManager.getCardNumber("");

						// The result is parsed on the handler thread from the cardInfos field set
						// just above.
						mHandler.sendEmptyMessage(DcConstant.STATE_GET_UPCARD_NUM);
						return;
					}

				} else if (stauts == 2) {
					m_cardType = 2;

					if (getDataStatus == 1) {
						onICPBOCCard(timeout);
						return;
					} else if (getDataStatus == 2) {
						DCCharUtils.showLogD(TAG, "ICPBOCCardNum before..." + String.valueOf(m_transType));
						// The IC card-number read uses the fixed type 3 and amount "0.1" rather
						// than the transaction's values.
						cardInfos = m_blueManager.dealPBOCStandTrans(3, "0.1", "");
						mHandler.sendEmptyMessage(DcConstant.STATE_GET_PBOCICCard_NUM);
						return;
					}

				} else if (stauts == 3) {
					m_cardType = 5;

					if (getDataStatus == 1) {
						onEMVCard(timeout);
						return;
					} else if (getDataStatus == 2) {
						DCCharUtils.showLogD(TAG, "ICPBOCCardNum before..." + String.valueOf(m_transType));
						cardInfos = m_blueManager.dealPBOCStandTransEMV(3, "0.1", "");
						mHandler.sendEmptyMessage(DcConstant.STATE_GET_PBOCICCard_NUM);
						return;
					}

				} else {
					m_cardType = 0;
				}

			} else {
				DCCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
		} finally {
			isTransfering = false;
		}
	}

	private void onUPCard(long pinTimeout)
		throws Exception
	{
		DCCharUtils.showLogD(TAG, "UPCardThread before..." + String.valueOf(m_transType));
		// Full magnetic-stripe flow on the worker thread: device info, track data, PIN (P84 only),
		// MAC over orderId, then message 1022. Any failed step stops the chain after checkStatus
		// has already reported it. A null map from m_blueManager throws here; checkCardStatus
		// catches it and reports DCSWIPER_ERROR_FAILED.
		deviceInfo = m_blueManager.getDeviceInfo();
		if (checkStatus(deviceInfo.get("0000"))) {
			return;
		}
		cardInfos = m_blueManager.getCardNumber(transLogo);
		// Short-circuit order: the PIN is requested only on P84 and only after the card status
		// passed; getPINData returning true means it has already reported why the chain stops.
		if (checkStatus(cardInfos.get("0000")) || (P84.equals(posType) && getPINData(pinTimeout, m_transType, m_amount))) {
			return;
		}
		// MAC input is orderId's bytes passed through DCCharUtils.showResult16Str; startSwiper
		// already required orderId to be non-empty and even in length.
		macResMap = m_blueManager.calcMac(1, DCCharUtils.showResult16Str(orderId.getBytes()), true);

		if (checkStatus(macResMap.get("0000"))) {
			return;
		}

		mHandler.sendEmptyMessage(DcConstant.STATE_GET_UPCARD_NUMBER_RESULT);
		return;
	}

	/**
	 * @param pinTimeout
	 *            PIN输入超时时长
	 */
	private void onICPBOCCard(long pinTimeout)
		throws Exception
	{
		// Same chain as onUPCard, but the card data comes from dealPBOCStandTrans with the
		// transaction's type and amount, and the result message is
		// STATE_DEAL_PBOC_TRANSMIT_RESULT.
		DCCharUtils.showLogD(TAG, "ICPBOCCardThread before..." + String.valueOf(m_transType));
		deviceInfo = m_blueManager.getDeviceInfo();
		if (checkStatus(deviceInfo.get("0000"))) {
			return;
		}

		cardInfos = m_blueManager.dealPBOCStandTrans(m_transType, m_amount, transLogo);
		if (checkStatus(cardInfos.get("0000")) || (P84.equals(posType) && getPINData(pinTimeout, m_transType, m_amount))) {
			return;
		}

		macResMap = m_blueManager.calcMac(1, DCCharUtils.showResult16Str(orderId.getBytes()), true);

		if (checkStatus(macResMap.get("0000"))) {
			return;
		}

		mHandler.sendEmptyMessage(DcConstant.STATE_DEAL_PBOC_TRANSMIT_RESULT);
		return;
	}

	/**
	 * 执行方法在子线程
	 * 
	 * @param pinTimeout
	 *            PIN输入超时时长
	 */
	private void onEMVCard(long pinTimeout)
		throws Exception
	{
		// Differs from onICPBOCCard only in calling dealPBOCStandTransEMV; m_cardType is already
		// 5, which selects the DB00 or DA00 header when the result is packed.
		DCCharUtils.showLogD(TAG, "ICPBOCCardThread before..." + String.valueOf(m_transType));
		deviceInfo = m_blueManager.getDeviceInfo();
		if (checkStatus(deviceInfo.get("0000"))) {
			return;
		}

		cardInfos = m_blueManager.dealPBOCStandTransEMV(m_transType, m_amount, transLogo);
		if (checkStatus(cardInfos.get("0000")) || (P84.equals(posType) && getPINData(pinTimeout, m_transType, m_amount))) {
			return;
		}

		macResMap = m_blueManager.calcMac(1, DCCharUtils.showResult16Str(orderId.getBytes()), true);

		if (checkStatus(macResMap.get("0000"))) {
			return;
		}

		mHandler.sendEmptyMessage(DcConstant.STATE_DEAL_PBOC_TRANSMIT_RESULT);
		return;
	}

	private boolean getPINData(long pinTimeout, int m_transType, String m_amount)
		throws Exception
	{
		// Returns true when the transaction must stop: a null map or missing tag "01" is a
		// failure, "01" equal to "00" is the cancel key, otherwise the "0000" status decides. A
		// PIN status of "0" is checked later by the P84 result builders.
		pinInfos = m_blueManager.getPINInfo(pinTimeout, m_transType, m_amount);
		if (pinInfos == null) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return true;
		} else {

			String v_01 = pinInfos.get("01");
			if (v_01 == null) {
				errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
				return true;
			} else {
				if (v_01.equals("00")) {
					mHandler.sendEmptyMessage(DcConstant.STATE_PRESSCANCLE);
					return true;
				} else {
					if (checkStatus(pinInfos.get("0000"))) {
						return true;
					}
					return false;
				}
			}
		}
	}

	/**
	 * 
	 * importWorkingKey<br>
	 * <br>
	 * 
	 * 安装工作密钥
	 * 
	 * @param strPin
	 *            pin工作密钥
	 * @param strMac
	 *            mac工作密钥
	 * @param strDes
	 *            des工作密钥
	 * @return 返回工作密钥是否加载成功（true加载成功 false加载失败）
	 */
	public boolean importWorkingKey(String strPin, String strMac, String strDes)
	{
		// Keys are hex strings; a null key adds no bytes, and when all three are null or empty the
		// call reports DCSWIPER_ERROR_FAILED and returns false.
		boolean bRet = false;
		DCCharUtils.showLogD(TAG, "enter importWorkingKey ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
		} else {
			int pinLen = 0;
			int macLen = 0;
			int desLen = 0;
			byte pinKey[] = null;
			byte macKey[] = null;
			byte desKey[] = null;

			if (strPin != null) {
				pinLen = strPin.length();
				pinKey = DCCharUtils.hexString2ByteArray(strPin);
			}

			if (strMac != null) {
				macLen = strMac.length();
				macKey = DCCharUtils.hexString2ByteArray(strMac);
			}

			if (strDes == null) {

			} else {
				desLen = strDes.length();
				desKey = DCCharUtils.hexString2ByteArray(strDes);
			}

			if (desLen == 0 && pinLen == 0 && macLen == 0) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			} else {
				// Size is half of each hex length: 32-character PIN and MAC keys with no DES key
				// give a 32-byte buffer, PIN in bytes 0–15 and MAC in 16–31.
				byte[] data = new byte[pinLen / 2 + macLen / 2 + desLen / 2];
				// 未提供的密钥不占位
				int offset = 0;
				if (pinKey != null) {
					System.arraycopy(pinKey, 0, data, offset, pinKey.length);
					offset += pinKey.length;
				}
				if (macKey != null) {
					System.arraycopy(macKey, 0, data, offset, macKey.length);
					offset += macKey.length;
				}
				if (desKey != null) {
					System.arraycopy(desKey, 0, data, offset, desKey.length);
				}

				isTransfering = true;
				// The busy flag is held around the device load; the result is the reader's answer,
				// while every rejected path above leaves bRet false.
				bRet = m_blueManager.loadWorkKey(1, data, null);
				isTransfering = false;
			}
		}

		return bRet;
	}

	/**
	 * 
	 * calcMac<br>
	 * <br>
	 * 
	 * 计算交易数据MAC值
	 * 
	 * @param macData
	 *            需计算MAC值的数据
	 * @return 返回MAC值计算结果
	 */
	public String calcMac(String macData)
	{
		String macResult = null;
		DCCharUtils.showLogD(TAG, "enter calcMac ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
		} else {

			// macData must be a non-empty, even-length string; its bytes go through
			// DCCharUtils.showResult16Str as orderId does in the transaction chain.
			if (macData == null || macData.length() == 0 || macData.length() % 2 != 0) {

				m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
				return null;
			}

			isTransfering = true;
			// This local macResMap shadows the field, so the MAC stored by the last transaction
			// stays untouched.
			Map<String, String> macResMap = m_blueManager.calcMac(1, DCCharUtils.showResult16Str(macData.getBytes()), true);
			isTransfering = false;
			macResult = dealMacTLV(macResMap);
		}

		return macResult;
	}

	/**
	 * 
	 * encryptPin<br>
	 * <br>
	 * 
	 * 加密密码
	 * 
	 * @param strPin
	 *            需加密的PIN数据（字符串值）
	 * @return 加密后的PIN块
	 */
	public String encryptPin(String strPin)
	{

		String result = null;
		DCCharUtils.showLogD(TAG, "enter encryptPin ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
		} else {
			// The type follows the last detected card: magnetic (1) sends 1, IC (2) or EMV (5)
			// send 0; the reset value 3 or a failed detect (0) reports DCSWIPER_ERROR_NEED_SWIPER.
			int type = 0;
			if (m_cardType == 1) {
				type = 1;
			} else if (m_cardType == 2 || m_cardType == 5) {
				type = 0;
			} else {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
				return null;
			}
			// The PIN block is built without a card number by DCPackageOrder, then sent to the
			// reader as bytes together with the type.
			String pinBlockStr = DCPackageOrder.getPinBlockNoPan(strPin);

			isTransfering = true;
			Map<String, String> resMap = m_blueManager.getPinBlock(DCCharUtils.hexString2ByteArray(pinBlockStr), type);
			isTransfering = false;
			result = dealPinBlock(resMap);
		}

		return result;
	}

	/**
	 * Called from scanDeviceState before STATE_SCAN_SUCCESS is posted, so the listener receives
	 * the refreshed contents.
	 */
	private void changeList()
	{
		list.clear();
		List<DcBleDevice> t_list = m_blueManager.getDeviceList();
		for (DcBleDevice t_device : t_list) {
			DCCharUtils.showLogE(TAG, "address::" + t_device.getAddress());
			list.add(t_device);
		}
	}

	/**
	 * 卡信息键名
	 */
	private final String cardInfo = "cardInfo";
	/**
	 * 卡号键名
	 */
	private final String cardNum = "cardNum";

	/**
	 * Classifies the detect reply by the first character of tag "01": '1' → 1 (magnetic), '2' → 2
	 * (IC), '3' → 3 (EMV path), '4' → 4 after posting the cancel key; a null map, "0001", "0002"
	 * and all other cases give 0.
	 */
	private int dealOpenDevice(Map<String, String> tMap)
	{
		DCCharUtils.showLogD(TAG, "dealOpenDevice...");
		if (tMap == null) {
			DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return 0;
		} else {
			String state = tMap.get("0000");
			if ("0001".equals(state)) {
				errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
				return 0;
			} else if ("0002".equals(state)) {
				mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
				return 0;
			} else {

				String v01 = tMap.get("01");
				if (v01 != null) {

					// Any non-null "01" first reports a detected card, even if its first character
					// matches none of the cases; an empty "01" throws and checkCardStatus reports
					// DCSWIPER_ERROR_FAILED.
					mHandler.sendEmptyMessage(DcConstant.STATE_DETECTEDCARD);// 提示
					if (v01.charAt(0) == '2') {
						return 2;
					}
					if (v01.charAt(0) == '1') {
						return 1;
					}
					if (v01.charAt(0) == '3') {
						return 3;
					}
					if (v01.charAt(0) == '4') {
						mHandler.sendEmptyMessage(DcConstant.STATE_PRESSCANCLE);
						return 4;
					}
				}
				// Reached only when "01" is absent or unmatched; a present "02" is stored in the
				// static DcConstant.MACKey.
				String v02 = tMap.get("02");
				if (v02 != null) {
					DcConstant.MACKey = v02;
				}

			}
		}

		return 0;

	}

	/**
	 * Packs a magnetic-card result on the handler thread; it returns null after reporting any
	 * problem, either to the listener directly or through checkStatus.
	 */
	private Map<String, String> getTrackInfoTLV(Map<String, String> deviceInfo, Map<String, String> tMap, Map<String, String> mac)
	{
		Map<String, String> map = new HashMap<String, String>();
		DCCharUtils.showLogD(TAG, "getTrackInfoTLV...");
		try {

			if (tMap == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
				return null;
			} else {

				String deviceState = deviceInfo.get("0000");
				String state = tMap.get("0000");
				String macState = mac.get("0000");
				// Device, card and MAC statuses are checked in that order, and only the first
				// failing one is reported.
				if (checkStatus(deviceState) || checkStatus(state) || checkStatus(macState)) {
					return null;
				}

				// Tag "08" is the track-2 length in hex: "00" gives 0 and an operate-card error,
				// "25" gives 37 and continues; a missing tag throws and is reported as
				// DCSWIPER_ERROR_OPERATE_CARD.
				if (Integer.parseInt(tMap.get("08"), 16) == 0) {// 二磁道为空
					m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
					return null;
				}

				// 磁道序列号
				String v_09 = tMap.get("01");
				if (v_09 == null && !"00".equals(v_09)) {

					m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
					return null;
				}

				String v_01 = tMap.get("0A");

				// Takes the first eight characters of tag "04"; a shorter value throws into the
				// catch below.
				String v_02 = tMap.get("04").substring(0, 8);
				String v_03 = deviceInfo.get("01");

				String v_04 = deviceInfo.get("07");

				String v_05 = DCCharUtils.bcd2Str(tMap.get("05").replaceAll("F", "").getBytes());

				String v_06 = DCCharUtils.bcd2Str(tMap.get("06").getBytes());
				String v_07 = mac.get("01");

				// Layout: header, a length placeholder, "00", track-2 length and data, length
				// markers for v_02, v_03+v_04 and v_05, then the field values themselves.
				StringBuffer rtvalue = new StringBuffer("FF00");
				rtvalue.append("%s");
				rtvalue.append("00");
				rtvalue.append(tMap.get("08"));// 二磁道长度
				rtvalue.append(tMap.get("09"));// 二磁道密文数据
				rtvalue.append(Global.strLenToHexString(v_02));
				rtvalue.append(Global.strLenToHexString(v_03 + v_04));
				rtvalue.append(Global.strLenToHexString(v_05));
				rtvalue.append(v_01 + v_02 + v_03 + v_04 + v_05 + v_06 + v_07);

				// The "%s" placeholder is replaced by Global.strLenToHexString with width 4 of
				// everything appended after it, so the length covers the body but not the header.
				String returnData = String.format(rtvalue.toString(),
						Global.strLenToHexString(rtvalue.substring(rtvalue.indexOf("%s") + "%s".length(), rtvalue.length()), 4));

				map.put(cardInfo, returnData);// 二磁道信息
				// The card number is tag "05" with each 'F' removed, for example "1234567890123F"
				// → "1234567890123".
				map.put(cardNum, tMap.get("05").replaceAll("F", ""));// 卡号
				return map;
			}

		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, "getTrackInfoTLV::" + e.getMessage());
			m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
		}
		return null;
	}

	/**
	 * Returns true when the caller must stop: "0001" posts DCSWIPER_ERROR_FAILED, "0002" a
	 * timeout, "0003" DCSWIPER_ERROR_OPERATE_CARD; null or any other value returns false. Reports
	 * go through the handlers, so it works from worker threads.
	 */
	private boolean checkStatus(String state)
	{
		if ("0001".equals(state)) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return true;
		} else if ("0002".equals(state)) {
			mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
			return true;
		} else if ("0003".equals(state)) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_OPERATE_CARD);
			return true;
		} else {

		}
		return false;
	}

	/**
	 * P84 form of the magnetic packer: the same checks and layout as the three-map version plus a
	 * PIN status check and the PIN data, with header FB00 instead of FF00.
	 */
	private Map<String, String> getTrackInfoTLV(Map<String, String> deviceInfo, Map<String, String> tMap, Map<String, String> mac, Map<String, String> pinInfo)
	{

		Map<String, String> map = new HashMap<String, String>();
		DCCharUtils.showLogD(TAG, "getTrackInfoTLV...");
		try {

			if (tMap == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
				return null;
			} else {

				String deviceState = deviceInfo.get("0000");
				String state = tMap.get("0000");
				String macState = mac.get("0000");
				if (checkStatus(deviceState) || checkStatus(state) || checkStatus(macState)) {
					return null;
				}

				if (Integer.parseInt(tMap.get("08"), 16) == 0) {// 二磁道为空
					m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
					return null;
				}
				// pin状态
				String pin_01 = pinInfo.get("01");
				// PIN status "0" stops with DCSWIPER_ERROR_PIN_ERROR; a null pinInfo throws into
				// the catch and is reported as DCSWIPER_ERROR_OPERATE_CARD.
				if ("0".equals(pin_01)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_PIN_ERROR);
					return null;
				}
				// 磁道序列号
				String v_09 = tMap.get("01");
				if (v_09 == null && !"00".equals(v_09)) {

					m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
					return null;
				}

				String v_01 = tMap.get("0A");

				String v_02 = tMap.get("04").substring(0, 8);
				String v_03 = deviceInfo.get("01");

				String v_04 = deviceInfo.get("07");

				String v_05 = DCCharUtils.bcd2Str(tMap.get("05").replaceAll("F", "").getBytes());

				String v_06 = DCCharUtils.bcd2Str(tMap.get("06").getBytes());
				String v_07 = mac.get("01");

				// pin密文和随机数
				String v_pin_02 = Global.strLenToHexString(pinInfo.get("02")) + pinInfo.get("02");

				StringBuffer rtvalue = new StringBuffer("FB00");
				rtvalue.append("%s");
				rtvalue.append("00");
				rtvalue.append(tMap.get("08"));// 二磁道长度
				rtvalue.append(tMap.get("09"));// 二磁道密文数据
				rtvalue.append(Global.strLenToHexString(v_02));
				rtvalue.append(Global.strLenToHexString(v_03 + v_04));
				rtvalue.append(Global.strLenToHexString(v_05));
				rtvalue.append(v_01 + v_02 + v_03 + v_04 + v_05 + v_pin_02 + v_06 + v_07);

				String returnData = String.format(rtvalue.toString(),
						Global.strLenToHexString(rtvalue.substring(rtvalue.indexOf("%s") + "%s".length(), rtvalue.length()), 4));

				map.put(cardInfo, returnData);// 二磁道信息
				map.put(cardNum, tMap.get("05").replaceAll("F", ""));// 卡号
				return map;
			}

		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, "getTrackInfoTLV::" + e.getMessage());
			m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
		}
		return null;
	}

	/**
	 * Card-number-only check for a magnetic card: status, a non-zero track-2 length, then tag "05"
	 * without 'F'; a null cardInfos throws and is reported as DCSWIPER_ERROR_OPERATE_CARD.
	 */
	private Map<String, String> getTrackInfoNumTLV(Map<String, String> cardInfos)
	{
		Map<String, String> map = new HashMap<String, String>();
		try {

			String state = cardInfos.get("0000");
			if ("0001".equals(state)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
				return null;
			} else if ("0002".equals(state)) {
				mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
				return null;
			} else if ("0003".equals(state)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
				return null;
			} else {

			}

			if (Integer.parseInt(cardInfos.get("08"), 16) == 0) {// 二磁道为空
				m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
				return null;
			}

			// 磁道序列号
			String v_09 = cardInfos.get("01");
			if (v_09 == null && !"00".equals(v_09)) {

				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
				return null;
			}

			map.put(cardNum, cardInfos.get("05").replaceAll("F", ""));// 卡号
			return map;

		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, "getTrackInfoTLV::" + e.getMessage());
			m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
		}
		return null;
	}

	/**
	 * A null map or "0001" is a failure, "0002" a timeout.
	 */
	private String dealMacTLV(Map<String, String> tMap)
	{
		DCCharUtils.showLogD(TAG, "dealMacTLV...");
		String state = tMap == null ? null : tMap.get("0000");
		if (tMap == null || "0001".equals(state)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		} else if ("0002".equals(state)) {
			mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
			return null;
		} else {

		}
		// On success tag "01" is returned, which is null when the reply lacks it.
		return tMap.get("01");
	}

	private String dealPinBlock(Map<String, String> tMap)
	{
		DCCharUtils.showLogD(TAG, "dealPinBlock...");
		String state = tMap == null ? null : tMap.get("0000");
		if (tMap == null || "0001".equals(state)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		} else if ("0002".equals(state)) {
			mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
			return null;
		} else {

		}

		// Same status rules as dealMacTLV; on success the PIN block from tag "01" goes back to
		// encryptPin.
		return tMap.get("01");
	}


	/**
	 * Packs an IC or EMV result on the handler thread; statuses are compared across all three maps
	 * by code, so any "0001" wins over any "0002", which wins over any "0003".
	 */
	private Map<String, String> dealPBOCTransTLV(Map<String, String> deviceInfo, Map<String, String> tMap, Map<String, String> mac)
	{
		Map<String, String> map = new HashMap<String, String>();
		DCCharUtils.showLogD(TAG, "dealPBOCTransTLV...");
		try {

			if (tMap == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
				return null;
			} else {

				Map<String, String> iccardinfo = new HashMap<String, String>();

				String state = tMap.get("0000");
				String deviceState = deviceInfo.get("0000");
				String macState = mac.get("0000");
				if ("0001".equals(state) || "0001".equals(macState) || "0001".equals(deviceState)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
					return null;
				} else if ("0002".equals(state) || "0002".equals(deviceState) || "0002".equals(macState)) {
					mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
					return null;
				} else if ("0003".equals(deviceState) || "0003".equals(state)
						|| "0003".equals(macState)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
					return null;
				} else {

				}

				// 判断交易数据密文长度
				String tmap01 = tMap.get("01");
				// An eight-character tag "01" containing "DF75" ends the transaction with
				// DCSWIPER_ERROR_TRANS_STOP instead of being packed.
				if (tmap01 != null && tmap01.length() == 8) {
					if (tmap01.contains("DF75")) {
						m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_STOP);
						return null;
					}
				}

				// 判断是否需要输入密码
				String v_09 = tMap.get("03");
				// Without tag "03" the map becomes null, so mHandler makes no callback.
				if (v_09 == null) {
					map = null;
				} else {

					// DF750104, DF750105 and DF750102 end with the refuse, service-not-open and
					// stop errors; any other code continues to packing.
					switch (v_09) {
						case "DF750104":// 本次交易拒绝
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
							return null;

						case "DF750105":// 小额服务未开通
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW);
							return null;

						case "DF750102":// 交易终止
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_STOP);
							return null;

						case "DF750103":// 交易被允许，需要输入密码
							iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "00");// 00需要输入密码
							break;

						case "DF750109":// 交易被允许，无需输入密码
							iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");// 01不需要输入密码
						default:
							break;
					}

					String v_01 = tMap.get("01");

					String v_02 = deviceInfo.get("01");

					String v_03 = deviceInfo.get("07");

					String v_04 = tMap.get("06");

					String v_05 = tMap.get("02");

					String v_06 = tMap.get("04");

					String v_07 = DCCharUtils.bcd2Str(tMap.get("05").getBytes());
					String v_08 = mac.get("01");

					StringBuffer rtvalue;
					// m_cardType 5 (EMV) selects header DB00, otherwise FC00.
					if (m_cardType == 5) {

						rtvalue = new StringBuffer("DB00");
					} else {
						rtvalue = new StringBuffer("FC00");
					}

					rtvalue.append("%s");
					// Length marker for tag "01" minus its last eight characters: a 40-character
					// value is measured as 32.
					rtvalue.append(Global.strLenToHexString((v_01.substring(0, v_01.length() - 8)), 4));
					rtvalue.append("04");
					rtvalue.append(Global.strLenToHexString(v_05));
					rtvalue.append(Global.strLenToHexString(v_02 + v_03));
					rtvalue.append(Global.strLenToHexString(v_04));
					rtvalue.append(v_01 + v_02 + v_03 + v_04 + v_05 + v_06 + v_07 + v_08);

					String returnData = String.format(rtvalue.toString(),
							Global.strLenToHexString(rtvalue.substring(rtvalue.indexOf("%s") + "%s".length(), rtvalue.length()), 4));

					map.put(cardInfo, returnData);// IC卡信息
					// The card number is tag "07" of the cardInfos field, the same map mHandler
					// passed in as tMap, with each 'F' removed.
					map.put(cardNum, cardInfos.get("07").replaceAll("F", ""));// 卡号
				}
				return map;
			}

		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, "dealPBOCTransTLV::" + e.getMessage());
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
		}
		return null;
	}

	/**
	 * P84 form of the IC packer: adds the PIN status check after the status checks and the PIN
	 * data after tag "04", with header DA00 for EMV and FA00 otherwise.
	 */
	private Map<String, String> dealPBOCTransTLV(Map<String, String> deviceInfo, Map<String, String> tMap, Map<String, String> mac,
	                                             Map<String, String> pinInfo)
	{
		Map<String, String> map = new HashMap<String, String>();
		DCCharUtils.showLogD(TAG, "dealPBOCTransTLV...");
		try {

			if (tMap == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
				return null;
			} else {

				Map<String, String> iccardinfo = new HashMap<String, String>();

				String state = tMap.get("0000");
				String deviceState = deviceInfo.get("0000");
				String macState = mac.get("0000");
				if ("0001".equals(state) || "0001".equals(macState) || "0001".equals(deviceState)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
					return null;
				} else if ("0002".equals(state) || "0002".equals(deviceState) || "0002".equals(macState)) {
					mHandler.sendEmptyMessage(DcConstant.STATE_OUTTIME);
					return null;
				} else if ("0003".equals(deviceState) || "0003".equals(state)
						|| "0003".equals(macState)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
					return null;
				} else {

				}
				// pin状态
				String pin_01 = pinInfo.get("01");
				if ("0".equals(pin_01)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_PIN_ERROR);
					return null;
				}


				// 判断交易数据密文长度
				String tmap01 = tMap.get("01");
				if (tmap01 != null && tmap01.length() == 8) {
					if (tmap01.contains("DF75")) {
						m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_STOP);
						return null;
					}
				}


				// 判断是否需要输入密码
				String v_09 = tMap.get("03");
				if (v_09 == null) {
					map = null;
				} else {

					switch (v_09) {
						case "DF750104":// 本次交易拒绝
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
							return null;

						case "DF750105":// 小额服务未开通
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW);
							return null;

						case "DF750102":// 交易终止
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_STOP);
							return null;

						case "DF750103":// 交易被允许，需要输入密码
							iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "00");// 00需要输入密码
							break;

						case "DF750109":// 交易被允许，无需输入密码
							iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");// 01不需要输入密码
						default:
							break;
					}

					String v_01 = tMap.get("01");

					String v_02 = deviceInfo.get("01");

					String v_03 = deviceInfo.get("07");

					String v_04 = tMap.get("06");

					String v_05 = tMap.get("02");

					String v_06 = tMap.get("04");

					String v_07 = DCCharUtils.bcd2Str(tMap.get("05").getBytes());
					String v_08 = mac.get("01");

					// pin密文和随机数
					String v_pin_02 = Global.strLenToHexString(pinInfo.get("02")) + pinInfo.get("02");

					StringBuffer rtvalue;
					if (m_cardType == 5) {

						rtvalue = new StringBuffer("DA00");
					} else {
						rtvalue = new StringBuffer("FA00");
					}

					rtvalue.append("%s");
					rtvalue.append(Global.strLenToHexString((v_01.substring(0, v_01.length() - 8)), 4));
					rtvalue.append("04");
					rtvalue.append(Global.strLenToHexString(v_05));
					rtvalue.append(Global.strLenToHexString(v_02 + v_03));
					rtvalue.append(Global.strLenToHexString(v_04));
					rtvalue.append(v_01 + v_02 + v_03 + v_04 + v_05 + v_06 + v_pin_02 + v_07 + v_08);

					String returnData = String.format(rtvalue.toString(),
							Global.strLenToHexString(rtvalue.substring(rtvalue.indexOf("%s") + "%s".length(), rtvalue.length()), 4));
					map.put(cardInfo, returnData);// IC卡信息
					map.put(cardNum, cardInfos.get("07").replaceAll("F", ""));// 卡号
				}
				return map;
			}

		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, "dealPBOCTransTLV::" + e.getMessage());
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
		}
		return null;
	}

	/**
	 * Card-number-only IC/EMV parse: applies the same tag "03" outcome codes as the transaction
	 * packer but returns only tag "07" without 'F'; without "03" it returns null and nothing is
	 * reported.
	 */
	private Map<String, String> dealPBOCTransNumTLV(Map<String, String> tMap)
	{
		Map<String, String> map = new HashMap<String, String>();
		DCCharUtils.showLogD(TAG, "dealPBOCTransNumTLV...");
		try {

			if (tMap == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
				return null;
			} else {

				Map<String, String> iccardinfo = new HashMap<String, String>();

				String state = tMap.get("0000");
				if ("0001".equals(state)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
					return null;
				} else if ("0002".equals(state)) {
					return null;
				} else if ("0003".equals(state)) {
					m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
					return null;
				} else {

				}

				// 判断是否需要输入密码
				String v_09 = tMap.get("03");
				if (v_09 == null) {
					map = null;
				} else {

					switch (v_09) {
						case "DF750104":// 本次交易拒绝
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
							return null;

						case "DF750105":// 小额服务未开通
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW);
							return null;

						case "DF750102":// 交易终止
							m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_STOP);
							return null;

						case "DF750103":// 交易被允许，需要输入密码
							iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "00");// 00需要输入密码
							break;

						case "DF750109":// 交易被允许，无需输入密码
							iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");// 01不需要输入密码
						default:
							break;
					}

					map.put(cardNum, cardInfos.get("07").replaceAll("F", ""));// 卡号
				}
				return map;
			}

		} catch (Exception e) {
			DCCharUtils.showLogE(TAG, "dealPBOCTransTLV::" + e.getMessage());
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
		}
		return null;
	}
}
