/*
 * Lets the user pick a card reader, connect it and record the choice, as a self-check screen.
 * Plug-in (non-Bluetooth) readers are chosen from a grid or a list. Each selection installs a
 * controller, reads the reader's KSN on a worker thread or in a later callback, and posts a code
 * to handler, which stores a swiper_mode value in mSettings and rebuilds the status rows.
 * Bluetooth readers go either through one shared search-and-connect dialog keyed by checkedDevType
 * or through separate per-model dialogs opened from their own tiles. Vendor listeners feed found
 * devices into adapters and connection changes into devConnected or devDisconnected. Connection
 * flags, controllers, the chosen type and the KSN are static, so they outlive the activity, and
 * onResume rebuilds the labels from them; with intent extra type 1 and a known KSN, a server query
 * follows whose reply may open TerminalRegisterActivity.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.bbpos.wisepad.WisePadController;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.vallanor.impay.adapter.SwiperGridViewAdapter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BlueDeviceAdater;
import com.vallanor.impay.zaldalia.p27.AnfDeviceAdater;
import com.vallanor.impay.zaldalia.p27.P27DeviceAdater;
import com.vallanor.impay.itron.blue.BLEF2FCmdTest;
import com.vallanor.impay.itron.blue.ItronBlueDeviceAdater;
import com.vallanor.impay.myblue.DeviceAdater;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.myblue.MposMain;
import com.vallanor.impay.newland.yinjia.controller.DeviceController;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper;
import com.vallanor.impay.newland.yinjia.def.Controller;
import com.vallanor.impay.newland.yinjia.impl.DeviceControllerImpl;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.v50.V50DeviceAdater;
import com.vallanor.impay.v50.other.PairStateChangeReceiver;
import com.vallanor.impay.v50.other.ScanBluetoothReceiver;
import com.vallanor.impay.view.GifView2;
import com.vallanor.impay.view.MyGridView;
import com.itron.protol.android.CommunicationListener;
import com.jhl.jhlemv.JHLEmv;
import com.riyu.vipos.Swiper;
import com.cylalix.yjjflib.api.SwiperController;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import android.widget.RelativeLayout;
import com.vallanor.impay.newland.yinjia.def.NewLandController;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.utils.Utils;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.cylalix.device.facade.TYDeviceType;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.vallanor.impay.v50.other.BluetoothConnectionBluetoothTask;
import com.vallanor.impay.itron.blue.ItronBlueController;
import com.itron.android.bluetooth.DeviceInfo;
import java.util.Set;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.laterpay.TerminalRegisterActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.cswiper4.DecodeResult;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import org.json.JSONObject;
import com.zenrebex.anf01.lib.inter.AFSwiperControllerListener;
import com.bbpos.emvswipe.CAPK;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.vallanor.impay.base.Constants;
import com.itron.android.ftf.Util;
import com.itron.protol.android.CommandReturn;
import com.jhl.jhlemv.JHLEmvCallback;
import com.vallanor.impay.newland.yinjia.def.ResultListener;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.cylalix.yjjflib.listener.Listener;

/**
 * Implements the reader-library listener interfaces so several controllers call back straight into
 * this activity. The several onError overloads each belong to a different interface, and most
 * callbacks are left empty.
 */
public class SelfCheckSwiperActivity extends BaseActivity implements
		CMySwiperStateListener, CRiyuSwiperStateListener, CF2fSwiperStateListener, CBbposSwiperStateListener, CFskSwiperStateListener,
		RadioGroup.OnCheckedChangeListener, CMbosSwiperStateListener, MposListener
{

	// 艾创设备通讯回调，各方法均不处理
	class ITCommunicationCallBack implements CommunicationListener
	{
		@Override
		public void onError(int code, String message) {}

		@Override
		public void onICWaitingOper() {}

		@Override
		public void onShowMessage(String message) {}

		@Override
		public void onTimeout() {}

		@Override
		public void onWaitingOper() {}

		@Override
		public void onWaitingPin() {}

		@Override
		public void onWaitingcard() {}
	}

	private RadioGroup select_radio;
	private LinearLayout rg_line;
	/**
	 * Set just before a shared connect dialog opens. The vendor listeners compare it with equals
	 * to decide which flag devConnected or devDisconnected touches, so it must be non-null by the
	 * time any of them fires. Being static, it keeps the last choice across activity instances.
	 */
	public static BLUE_DEV_TYPES checkedDevType = null;// 蓝牙刷卡器类型
	public enum BLUE_DEV_TYPES
	{
		/**
		 * Each constant names one Bluetooth reader model handled by connectSwiper. Several pairs
		 * share a controller: P27 and P84, ANF01 and G30, M188 and M198, A80 and M60, TY633 and
		 * TY711.
		 */
		DYNAMIC_P27,DYNAMIC_P84, ANF01,G30, M188, M198, M360, M361, ZF200, ITRON, V50, A80, M60, ME30, ME15, MF60, TY633, TY711
	}

	private LinearLayout buletooth_mpos_line, buletooth_show_line;

	private ListView lv_check;


	private RadioButton rb_bule , rb_yinpin;

	/**
	 * Backing data for lv_check's SimpleAdapter. addData appends seven maps with keys name, icon
	 * and state, and callers clear the list first so it holds only one set of rows.
	 */
	private List<Map<String, Object>> list;
	private String price = "";
	private String branchremark = "";
	/**
	 * price, agent and branchremark are filled from the server reply in handleResult and forwarded
	 * to TerminalRegisterActivity.
	 */
	String agent = "";
	private SimpleAdapter adapter = null;
	/**
	 * Read from the launching intent's int extra type, with default 0; queryIsLaterPay queries the
	 * server only when it is 1.
	 */
	private int type = 0;

	/**
	 * Recomputed from the platform's bluetooth_le feature before scans; onCreate uses it to show a
	 * pairing hint when the feature is absent.
	 */
	private boolean isBule4 = true;//是否支持蓝牙4.0

	private ProgressDialog pdZf200 = null;
	private ProgressDialog pdItronBlue = null;
	private ProgressDialog pdM188 = null;
	private ProgressDialog pdM361 = null;
	private ProgressDialog pdV50 = null;
	private ProgressDialog pdP27 = null;
	private ProgressDialog pdP84 = null;
	private ProgressDialog pdAnf01 = null;

	private LinearLayout layoutM361;
	private LinearLayout layoutM188;
	private LinearLayout layoutItronBlue;
	private LinearLayout layoutAnf01;
	private LinearLayout layoutP27;
	private LinearLayout layoutP84;
	private LinearLayout layoutZF200;
	private LinearLayout layoutV50;
	private TextView tvM361State;
	private TextView tvM188State;
	private TextView tvAnf01State;
	private TextView tvItronBlueState;
	private TextView tvP27State;
	private TextView tvP84State;
	private TextView tvV50State;
	private TextView tvZF200State;
	LinearLayout layoutM360;
	private TextView tv_blue, tv_360_state;

	TextView tvHint;
	/**
	 * Static grid positions of the last tapped Bluetooth and plug-in tiles, -1 when none. They are
	 * set before the connect attempt starts and used afterwards to mark the tile as checked, even
	 * after the activity is recreated.
	 */
	private static int bluePos = -1;
	private static int soundPos = -1;

	/**
	 * Name lists handed to WisePadController.startScan so the scan reports only matching devices;
	 * M360 scans also accept the second name in their list.
	 */
	public static final String[] M361_DEVICE_NAMES = new String[] {
			"M361",
	};

	public static final String[] M360_DEVICE_NAMES = new String[] {
			"M360","M368",
	};

	/**
	 * Static connection flags, one per reader family, set by the connect callbacks and cleared by
	 * the disconnect ones. setConnectedState and the connect entry points read them to choose
	 * between opening a search dialog and reusing the live connection.
	 */
	public static boolean isV50BlueConcented = false;
	public static boolean isM361 = false;
	public static boolean isP84 = false;
	public static boolean isM361Connected = false;
	public static boolean isM360Connected = false;
	/**
	 * Static controllers stay in use after the activity goes away; the M198 type reuses
	 * m188Controller rather than a field of its own.
	 */
	public static WisePadController m361Controller = null;
	public static WisePadController m360Controller = null;

	public static boolean isM188connected = false;
	public static boolean isM198connected = false;
	public static WisePadController m188Controller = null;

	static final String[] M188_DEVICE_NAMES = new String[] {
			"M188",
	};

	static final String[] M198_DEVICE_NAMES = new String[] {
			"M198",
	};

	public static boolean isItronBlueConcented = false;
	public static boolean isZF200Concented = false;
	public static MposMain mposMain = null;

	public static boolean isTY633Connected = false;
	public static boolean isTY711Connected = false;
	public static SwiperController ty633Controller = null;
	public static boolean isMF60Connected = false;
	public static com.mf.mpos.yj.MposMain mf60Controller = null;
	public static boolean isMe30Connected = false;
	public static boolean isMe15Connected = false;
	public static Controller newLandPos;
	public static boolean isA80Connected = false;
	public static boolean isM60Connected = false;
	public static JHLEmv a80Conntoller = null;

	// P27设备
	public static boolean isP27Connected = false;
	// P84设备
	public static boolean isP84Connected = false;
	// ANF01设备
	public static boolean isAnf01Connected = false;
	// G30设备
	public static boolean isG30Connected = false;
	// P27控制器
	public static CDCSwiperController p27Controller = null;
	// ANF01控制器
	public static CAFSwiperController anf01Controller = null;

	private TextView tvM188;
	private TextView tvZF200;

	public static boolean isDefaultBlue = true;

	private Swiper swiperCtrl;

	/**
	 * Request code passed with every enable-Bluetooth request in this class.
	 */
	protected static final int REQUEST_ENABLE_BT = 2;

	private ProgressDialog progressDialog;

	/**
	 * Assigned by startV50SearchDevice. The V50 row tap calls cancelDiscovery on it, so the search
	 * must have run first.
	 */
	private BluetoothAdapter v50BlueAdapter = null;

	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	V50DeviceAdater v50DeviceAdater = null;

	protected ArrayAdapter<String> arrayAdapter;
	int boktime;
	private Dialog dialog;
	Dialog dialogItronBlue;
	private Dialog dialogZF200;
	private List<BlueToothHelper.BluetoothDeviceContext> discoveredDevices;
	protected List<BluetoothDevice> foundDevices;
	GifView2 gifView;
	ItronBlueDeviceAdater itronBlueDeviceAdater;
	int oktime;
	int testtime;
	int time;
	Dialog dialogConnect = null;
	Dialog dialogV50 = null;
	/**
	 * Created once, on the first tap on an unpaired V50, and registered for BOND_STATE_CHANGED.
	 * Later taps only swap its device, and onDestroy unregisters it.
	 */
	private PairStateChangeReceiver mPairStateChangeReceiver = null;
	private ProgressDialog waitDialog = null;
	private ScanBluetoothReceiver mScanBluetoothReceiver = null;
	/**
	 * True until the V50 scan receiver has been registered once, so repeat searches reuse that
	 * registration instead of registering again.
	 */
	private boolean isV50FirstScan = true;

	// 蓝牙断开时重置V50连接状态
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Matches the platform ACL_DISCONNECTED action for any remote device, not only a V50,
			// so every Bluetooth link drop clears the V50 flag.
			if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))
			{
				isV50BlueConcented = false;
				Toast.makeText(context, "\u84dd\u7259\u8fde\u63a5\u5df2\u65ad\u5f00", Toast.LENGTH_SHORT).show();
				// The screen reset is left to v50Handler code 2, which dismisses the progress
				// dialog, closes the device dialog and blanks the V50 label.
				v50Handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * Code 0 means the V50 connected and stores mode 3010; code 1 shows msg.obj as a toast, and
	 * the A80 and TY listeners also use it that way; code 2 resets the V50 views. The Handler is
	 * built on the main thread along with the activity, so these steps run there.
	 */
	Handler v50Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				dismissV50ProgressDialog();
				showShortToast("\u8bbe\u5907\u8fde\u63a5\u6210\u529f");
				closeV50Dialog();
				BaseActivity.mSettings.edit().putInt("swiper_mode", 3010).commit();
				tvV50State.setText("\u5df2\u8fde\u63a5");
			}
			else if (msg.what == 1)
			{
				showShortToast((String) msg.obj);
			}
			else
			{
				// Only code 2 changes views here; any other code is passed on to the base Handler.
				if (msg.what == 2)
				{
					dismissV50ProgressDialog();
					closeV50Dialog();
					tvV50State.setText("");
				}
				super.handleMessage(msg);
			}
		}
	};

	BbposBlueListener m361Listener = null;
	BbposBlueListener m360Listener = null;
	BlueDeviceAdater m361Adapter = null;
	List<BluetoothDevice> m361Devices = null;
	Dialog dialogM361 = null;
	BbposBlueListener m188Listener = null;
	BlueDeviceAdater m188Adapter = null;
	List<BluetoothDevice> m188Devices = null;
	Dialog dialogM188 = null;
	ITCommunicationCallBack listener = null;
	ItronBlueDeviceSerachListener itronBlueDeviceSerachListener = null;
	public BLEF2FCmdTest commandtest = null;
	boolean thrun = false;
	boolean intest = false;
	boolean instopthread = false;
	ITCommunicationCallBack cccallback = new ITCommunicationCallBack();

	/**
	 * Code 0 follows a successful openDevice on the worker thread and stores mode 3008. Code 1
	 * toasts the string in msg.obj, for example a failure text ending in the openDevice result.
	 */
	Handler itronBlueHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				dismissItronBlueProgressDialog();
				showShortToast("\u8bbe\u5907\u8fde\u63a5\u6210\u529f");
				closeItronBlueDialog();
				BaseActivity.mSettings.edit().putInt("swiper_mode", 3008).commit();
				tvItronBlueState.setText("\u5df2\u8fde\u63a5");
			}
			else if (msg.what == 1)
			{
				showShortToast((String) msg.obj);
			}
			else
			{
				// Other codes read msg.obj as a String but change nothing on screen.
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message))
				{
				}
			}
		}
	};

	Handler zf200Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Code 99 carries a found BluetoothDevice. It goes to the ZF200 dialog's list while
			// that dialog shows, else to adaterConnect when it exists.
			if (msg.what == 99)
			{
				if (dialogZF200 != null && dialogZF200.isShowing()) {
					deviceAdater.addDevice((BluetoothDevice) msg.obj);
					deviceAdater.notifyDataSetChanged();
				} else if (adaterConnect != null) {
					adaterConnect.addDev((BluetoothDevice) msg.obj);
					adaterConnect.notifyDataSetChanged();
				}
			}
			else if (msg.what == 666)
			{
				// Code 666 carries an error or prompt text from the ZF200 callbacks and only
				// toasts it.
				showShortToast(msg.obj.toString());
			}
			else if (msg.what == 667)
			{
				// Code 667 comes from onDeviceDisConnected, which has already cleared
				// isZF200Concented; devDisconnected also unchecks the Bluetooth grid.
				showShortToast(msg.obj.toString());
				tvZF200State.setText("");
				closeZF200Dialog();
				devDisconnected(BLUE_DEV_TYPES.ZF200);
			}
			else if (msg.what == 1)
			{
				// Code 1 comes from onDeviceConnected. devConnected sets the flag again, stores
				// mode 3007 and closes the shared connect dialog.
				devConnected(BLUE_DEV_TYPES.ZF200);
			}
			else if (msg.obj != null && msg.obj.toString().startsWith("onBloothN"))
			{
				// 蓝牙未开启，请求打开蓝牙
				Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
				// Reached only when what is none of 99, 666, 667 or 1 and the text starts with
				// onBloothN; the enable request uses REQUEST_ENABLE_BT.
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
	};

	private Ty633Listener ty633Listener = null;

	/**
	 * Code 1 carries the BluetoothDevice picked in the shared dialog and connects to it on a new
	 * thread, so the main thread is not held. Code 0 toasts msg.obj. Code 2, posted after a TY
	 * connection, triggers nothing further.
	 */
	Handler ty633Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				showShortToast((String) msg.obj);
			}
			else if (msg.what == 1)
			{
				final BluetoothDevice device = (BluetoothDevice) msg.obj;
				new Thread()
				{
					@Override
					public void run()
					{
						// ty633Controller is set by startBlueSearchDevice, which runs when the
						// dialog opens, so it exists before any row can be tapped.
						ty633Controller.conectionDevice(device, false);
					}
				}.start();
				System.out.println("Connecting Ty633!");
			}
			else if (msg.what == 2)
			{

			}
			super.handleMessage(msg);
		}
	};

	private Mf60Listener mf60Listener = null;
	/**
	 * Collects MF60 matches from Mf60Listener.onFindDevice; startBlueSearchDevice empties it
	 * before a new MF60 scan.
	 */
	List<BluetoothDevice> mfDevices = new ArrayList<>();
	private DeviceController controller = DeviceControllerImpl.getInstance();

	BlueToothHelper blueToothHelper = null;
	DeviceAdater deviceAdater;
	/**
	 * Replaced by showConnectDialog each time the shared dialog opens; the list refresh method and
	 * zf200Handler skip their work while it is null.
	 */
	BlueConnectDeviceAdater adaterConnect;
	/**
	 * Static KSN of the last reader checked. The plug-in paths clear it before a new check, and
	 * queryIsLaterPay derives the PSAM id from its last 16 characters.
	 */
	public static String device_ksn = "";
	/**
	 * Code 1 carries the device list found by the ME30/ME15 helper and feeds it to the shared
	 * dialog; code 0 toasts msg.obj; code 2 is not acted on.
	 */
	Handler me30Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				showShortToast((String) msg.obj);
			}
			else if (msg.what == 1)
			{
				List<BlueToothHelper.BluetoothDeviceContext> devices = (List<BlueToothHelper.BluetoothDeviceContext>) msg.obj;
				devBlueListRefresh(devices);
			}
			else if (msg.what == 2)
			{

			}
			super.handleMessage(msg);
		}
	};

	A80Listener a80Listener = null;
	P27Listener p27Listener = null;
	Anf01Listener anf01Listener = null;
	P27DeviceAdater p27Adapter = null;
	P27DeviceAdater p84Adapter = null;
	AnfDeviceAdater anf01Adapter = null;
	List<DcBleDevice> p27Devices = null;
	List<DcBleDevice> p84Devices = null;
	List<AFBleDevice> anf01Devices = null;
	Dialog dialogP27 = null;
	Dialog dialogP84 = null;
	Dialog dialogAnf01 = null;

	// 音频刷卡器连接结果处理
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// Each success code pairs a swiper_mode value with the addData code that marks the
			// same row. 0 stores 3001 and marks row 3; 5 stores 3004 and marks row 4; 6 stores
			// 3005 and marks row 0; 10 stores 3003 and marks rows 1 and 2; 11 stores 3002 and
			// marks rows 5 and 6. addDataType applies the same pairs when the screen is rebuilt
			// from the stored mode.
			switch (msg.what)
			{
				case 0:
				{
					showToastInfo(SelfCheckSwiperActivity.this, "\u8bbe\u5907\u8fde\u63a5\u6210\u529f", 0);
					// The list is cleared before addData because addData only appends; without the
					// clear the rows would be listed twice.
					list.clear();
					BaseActivity.mSettings.edit().putInt("swiper_mode", 3001).commit();
					addData(3);
					adapter.notifyDataSetChanged();
					// Runs after the callback that posted this message has set device_ksn, so the
					// server query sees the new KSN.
					queryIsLaterPay();
					adapterSound.setCheckedPos(soundPos);
					break;
				}
				case 5:
				{
					showToastInfo(SelfCheckSwiperActivity.this, "\u8bbe\u5907\u8fde\u63a5\u6210\u529f", 0);
					list.clear();
					BaseActivity.mSettings.edit().putInt("swiper_mode", 3004).commit();
					addData(4);
					adapter.notifyDataSetChanged();
					queryIsLaterPay();
					adapterSound.setCheckedPos(soundPos);
					break;
				}
				case 6:
				{
					showToastInfo(SelfCheckSwiperActivity.this, "\u8bbe\u5907\u8fde\u63a5\u6210\u529f", 0);
					list.clear();
					BaseActivity.mSettings.edit().putInt("swiper_mode", 3005).commit();
					addData(0);
					adapter.notifyDataSetChanged();
					queryIsLaterPay();
					adapterSound.setCheckedPos(soundPos);
					break;
				}
				case 10:
				{
					showToastInfo(SelfCheckSwiperActivity.this, "\u8bbe\u5907\u8fde\u63a5\u6210\u529f", 0);
					list.clear();
					BaseActivity.mSettings.edit().putInt("swiper_mode", 3003).commit();
					addData(10);
					adapter.notifyDataSetChanged();
					queryIsLaterPay();
					adapterSound.setCheckedPos(soundPos);
					break;
				}
				case 11:
				{
					showToastInfo(SelfCheckSwiperActivity.this, "\u8bbe\u5907\u8fde\u63a5\u6210\u529f", 0);
					list.clear();
					BaseActivity.mSettings.edit().putInt("swiper_mode", 3002).commit();
					addData(11);
					adapter.notifyDataSetChanged();
					queryIsLaterPay();
					adapterSound.setCheckedPos(soundPos);
					break;
				}
				// Code 1000 is posted by setFaileShow for every failed check.
				case 1000:
					// Locale.ENGLISH keeps the upper-casing of the manufacturer name independent
					// of the phone's language, since some locales map letters such as i
					// differently.
					showFailLongToast(Build.MANUFACTURER.toUpperCase(Locale.ENGLISH)
							+ " - " + Build.MODEL + " (Android " + Build.VERSION.RELEASE
							+ ")\n\u8fde\u63a5\u5931\u8d25\u8bf7\u68c0\u67e5\u5237\u5361\u5668\u7c7b\u578b\u662f\u5426\u9519\u8bef\u6216\u91cd\u65b0\u70b9\u51fb\u8fde\u63a5;\n\u82e5IC\u5237\u5361\u5668\u591a\u6b21\u8fde\u63a5\u4e0d\u4e0a,\u8bf7\u5148\u5728'\u66f4\u591a-IC\u5237\u5361\u5668\u81ea\u52a8\u914d\u7f6e'\u6210\u529f\u540e\u518d\u4f5c\u5c1d\u8bd5\u8fde\u63a5!");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * One adapter per grid, built from the string arrays swiper_blue and swiper_sound.
	 * setCheckedPos marks the tile that counts as connected, or none with -1.
	 */
	private SwiperGridViewAdapter adapterBlue,adapterSound;
	private List<String> blueList;
	private List<String> soundList;
	/**
	 * 初始化布局
	 */
	private void initNewSwiperLayout(){
		// Tile labels come from resources. Each tile view's tag is read on click as the name
		// connectSwiper matches against, for example B-S型 or M188.
		blueList = getSwierList(R.array.swiper_blue);
		soundList = getSwierList(R.array.swiper_sound);
		adapterBlue = new SwiperGridViewAdapter(this, blueList);
		adapterSound = new SwiperGridViewAdapter(this, soundList);
		MyGridView girdViewBlue = (MyGridView) findViewById(R.id.girdViewBlue);
		girdViewBlue.setAdapter(adapterBlue);
		girdViewBlue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// The position is stored before the animation so devConnected and the handler can
				// mark the tile once the connection result comes back.
				SelfCheckSwiperActivity.bluePos = pos;
				setAnimation(adapterView, view,pos,view.getTag().toString(),true);
			}
		});
		MyGridView girdViewSound = (MyGridView) findViewById(R.id.girdViewSound);
		girdViewSound.setAdapter(adapterSound);
		girdViewSound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				SelfCheckSwiperActivity.soundPos = pos;
				setAnimation(adapterView, view,pos,view.getTag().toString(),false);

			}
		});
	}
	private void setAnimation(AdapterView<?> adapterView, View view,final int pos,
			final String name,final boolean isBlue){
		// The tile plays the scale1 animation and the connection is started in onAnimationEnd, so
		// the attempt begins only after the animation finishes.
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		adapterView.postInvalidate();
		view.startAnimation(shake);
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				connectSwiper(pos,name,isBlue);
			}
		});
	}

    //弹出对话框，搜索新设备
		private void showConnectDialog(final BLUE_DEV_TYPES type) {
			// A fresh adapter for each opening drops devices from an earlier search. The dialog
			// itself is created once and reused, so its views and listeners are set again on every
			// call.
			adaterConnect=new BlueConnectDeviceAdater(this,type,new ArrayList<Object>());
	    	if(dialogConnect==null){
	        	dialogConnect=new Dialog(this, R.style.Dialog_Fullscreen);
		        dialogConnect.setContentView(R.layout.bluetooth_connect_dialog);
		        dialogConnect.setCancelable(true);
	        }
	    	RelativeLayout layoutTitle = (RelativeLayout) dialogConnect.findViewById(R.id.relativeLayout1);
	    	// Both the t10 and t11 templates color the title bar with template_10; other templates
	    	// keep the layout's color.
	    	if("t10".equals(Utils.getResourcesString(SelfCheckSwiperActivity.this, "template"))) {
        		layoutTitle.setBackgroundColor(getResources().getColor(R.color.template_10));
        	} else if("t11".equals(Utils.getResourcesString(SelfCheckSwiperActivity.this, "template"))) {
        		layoutTitle.setBackgroundColor(getResources().getColor(R.color.template_10));
        	}
			gifView = (GifView2) dialogConnect.findViewById(R.id.gifView);
			gifView.setBackgroundResource(0);
			gifView.setMovieResource(R.drawable.gif_blue);
			gifView.setPaused(false);
	        ListView lv = (ListView) dialogConnect.findViewById(R.id.devList);
	        lv.setAdapter(adaterConnect);
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view,int pos, long l) {
					try {
						// The animation and hint are shown only once a row is tapped;
						// closeConnectDialog hides them again so the next opening starts without
						// them.
						gifView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvHint = (TextView) dialogConnect.findViewById(R.id.tvHint);
					tvHint.setVisibility(View.VISIBLE);
	            	connectBlueDev(type, pos);
	            }
	        });
	        ((TextView) dialogConnect.findViewById(R.id.tv_title)).setText("请选择");
	        // Stops the type's scan before dismissing, so the controller is told to stop before
	        // the dialog closes.
	        dialogConnect.findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					stopBlueSearch(type);
					closeConnectDialog();
				}
			});
	        // The dialog is shown before the search starts, and startBlueSearchDevice ends by
	        // emptying adaterConnect after the scan has been started.
	        dialogConnect.show();
	        startBlueSearchDevice(type);
		}

		
		/**
		 * 连接列表中选中的蓝牙设备
		 * @param type
		 * @param pos
		 */

		private void connectBlueDev(final BLUE_DEV_TYPES type ,int pos){
			// The row object's class depends on the type because each library reports its own
			// device class. The cast must match what devBlueListRefresh stored, for example
			// BluetoothIBridgeDevice for A80/M60 and DcBleDevice for P27/P84.
			if (type.equals(BLUE_DEV_TYPES.TY633) || type.equals(BLUE_DEV_TYPES.TY711)) {
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				// TY readers are connected through ty633Handler code 1, which runs the connect on
				// a separate thread.
				ty633Handler.obtainMessage(1,d).sendToTarget();
				
			}else if (type.equals(BLUE_DEV_TYPES.ME30)||type.equals(BLUE_DEV_TYPES.ME15)) {
				try {
					// For ME30/ME15 any exception from the lookup or the connect is caught and
					// reported with a toast. The dialog then stays open and no flag changes.
					BlueToothHelper.BluetoothDeviceContext dev = (BlueToothHelper.BluetoothDeviceContext) adaterConnect.getItem(pos);
					newLandPos = NewLandController.getInstance(getApplicationContext(),dev.address);
					newLandPos.setResultListener(new ME30Listener());
					newLandPos.connect();
				} catch (Exception e) {
					showShortToast("设备连接失败!");
				}
			}else if(type.equals(BLUE_DEV_TYPES.MF60)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				// Uses the mf60Controller created when the MF60 search started; the outcome
				// arrives in Mf60Listener.
				mf60Controller.conectionDevice(d, true);
			}else if(type.equals(BLUE_DEV_TYPES.A80)||type.equals(BLUE_DEV_TYPES.M60)){
				BluetoothIBridgeDevice d= (BluetoothIBridgeDevice) adaterConnect.getItem(pos);
				// The underlying BluetoothDevice is taken from the row's mDevice field; 20 is
				// passed as the library's connect argument.
				a80Conntoller.connectBT(d.mDevice,20);
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27) || type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
				DcBleDevice d= (DcBleDevice) adaterConnect.getItem(pos);
				// P27 and P84 share p27Controller; P27Listener later decides from checkedDevType
				// which flag changes.
				p27Controller.connectDevice(d.getAddress(), 10L);
			}else if(type.equals(BLUE_DEV_TYPES.ANF01) || type.equals(BLUE_DEV_TYPES.G30)){
				AFBleDevice d=(AFBleDevice) adaterConnect.getItem(pos);
				anf01Controller.connectDevice(d.getAddress(), 10L);
			}else if(type.equals(BLUE_DEV_TYPES.M188) || type.equals(BLUE_DEV_TYPES.M198)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				// M188 and M198 share m188Controller, created for whichever of the two searches
				// started last.
				m188Controller.connect(d);
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				m360Controller.connect(d);
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				m361Controller.connect(d);
			}else if(type.equals(BLUE_DEV_TYPES.ZF200)){
				BluetoothDevice d= (BluetoothDevice) adaterConnect.getItem(pos);
				// ZF200 results come back through this activity's own MposListener callbacks,
				// onDeviceConnected and onDeviceDisConnected.
				mposMain.conectionDevice(d, true);
			}
		}
		
		//设备连接成功
		private void devConnected(BLUE_DEV_TYPES type){
			// Records a successful connection for type: sets its static flag and writes
			// swiper_mode. The value is 3012 for the TY, ME, MF60, A80, M60, P27, P84, ANF01 and
			// G30 types; 3009 for M188 and M198; 3011 for M361; 3006 for M360; 3007 for ZF200.
			// Only the M188, M361 and M360 branches also set a state label.
			if (type.equals(BLUE_DEV_TYPES.TY711)) {
				isTY711Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if (type.equals(BLUE_DEV_TYPES.TY633)) {
				isTY633Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.ME15)){
				isMe15Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.ME30)){
				isMe30Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.MF60)){
				isMF60Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if (type.equals(BLUE_DEV_TYPES.M60)) {
				isM60Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if (type.equals(BLUE_DEV_TYPES.A80)) {
				isA80Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27)){
				isP27Connected = true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)){
				isP84Connected = true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.ANF01)){
				isAnf01Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.G30)){
				isG30Connected=true;
				mSettings.edit().putInt("swiper_mode", 3012).commit();
			}else if(type.equals(BLUE_DEV_TYPES.M188)){
				isM188connected = true;
				mSettings.edit().putInt("swiper_mode", 3009).commit();
				tvM188State.setText("已连接");
			}else if(type.equals(BLUE_DEV_TYPES.M198)){
				isM198connected = true;
				mSettings.edit().putInt("swiper_mode", 3009).commit();
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				isM361Connected = true;
				mSettings.edit().putInt("swiper_mode", 3011).commit();
				tvM361State.setText("已连接");
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				// M360 keeps a second flag in MyMposEmvswipeLister, which connectSwiper and
				// onCheckedChanged check.
				MyMposEmvswipeLister.isConntectedBlue=true;
				isM360Connected = true;
				mSettings.edit().putInt("swiper_mode", 3006).commit();
				tv_360_state.setText("已连接");
			}else if(type.equals(BLUE_DEV_TYPES.ZF200)){
				isZF200Concented=true;
				mSettings.edit().putInt("swiper_mode", 3007).commit();
			}
			// Whatever the type, marks the last tapped Bluetooth tile and closes the shared
			// dialog.
			adapterBlue.setCheckedPos(bluePos);
			closeConnectDialog();
		}
		
		//设备断开
		private void devDisconnected(BLUE_DEV_TYPES type){
			// Clears only the flag for type and leaves the labels to the callers; the Bluetooth
			// grid is unchecked whatever the type.
			if (type.equals(BLUE_DEV_TYPES.TY711)) {
				isTY711Connected=false;
			}else if (type.equals(BLUE_DEV_TYPES.TY633)) {
				isTY633Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.ME15)){
				isMe15Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.ME30)){
				isMe30Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.MF60)){
				isMF60Connected=false;
			}else if (type.equals(BLUE_DEV_TYPES.M60)) {
				isM60Connected=false;
			}else if (type.equals(BLUE_DEV_TYPES.A80)) {
				isA80Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27)){
				isP27Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)){
				isP84Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.ANF01)){
				isAnf01Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.G30)){
				isG30Connected=false;
			}else if(type.equals(BLUE_DEV_TYPES.M188)){
				isM188connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.M198)){
				isM198connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				isM361Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				MyMposEmvswipeLister.isConntectedBlue=false;
				isM360Connected = false;
			}else if(type.equals(BLUE_DEV_TYPES.ZF200)){
				isZF200Concented=false;
			}
			adapterBlue.setCheckedPos(-1);
		}
		
		@SuppressWarnings("unchecked")
		private void devBlueListRefresh(List<? extends Object> list){
			// Does nothing until a shared dialog has created adaterConnect, or when a scan reports
			// null.
			if(adaterConnect != null && list!=null){
		        // For these four types the scan can return any device the library sees, so rows
		        // are kept by name prefix. Example with DYNAMIC_P27: names P27-01, P84-2 and YJ9
		        // keep P27-01 and YJ9. Other types pass their list unchanged.
		        if(checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P27) || checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P84) || checkedDevType.equals(BLUE_DEV_TYPES.ANF01) || checkedDevType.equals(BLUE_DEV_TYPES.G30)){
		        	// 按设备名前缀筛选出当前类型的设备
		        	List<Object> mList=new ArrayList<Object>();
		        	if(list != null && list.size()>0) {
		    			for(int i=0;i<list.size();i++) {
		    				if(checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P27)){
		    					DcBleDevice d=(DcBleDevice) list.get(i);
		    					if(d.getDeviceName().startsWith("YJ") || d.getDeviceName().startsWith("P27")) {
		    						mList.add(d);
		    					}
		    				}else if(checkedDevType.equals(BLUE_DEV_TYPES.DYNAMIC_P84)){
		    					DcBleDevice d=(DcBleDevice) list.get(i);
		    					if(d.getDeviceName().startsWith("P8")) {
		    						mList.add(d);
		    					}
		    				}else if(checkedDevType.equals(BLUE_DEV_TYPES.ANF01)){
		    					AFBleDevice d=(AFBleDevice) list.get(i);
		    					if(d.getDeviceName().startsWith("AF")) {
		    						mList.add(d);
		    					}
		    				}else if(checkedDevType.equals(BLUE_DEV_TYPES.G30)){
		    					AFBleDevice d=(AFBleDevice) list.get(i);
		    					if (d.getDeviceName().startsWith("G30")) {
		    						mList.add(d);
								}
		    				}
		    			}
		    		}
		        	// The filtered list replaces the adapter's content rather than adding to it,
		        	// so each callback shows just the latest scan result.
		        	adaterConnect.setList(mList);
		        }else {
					// The list is passed as is with an unchecked cast; the rows keep their library
					// class so connectBlueDev can cast them back.
					adaterConnect.setList((List<Object>) list);
		        }
		        adaterConnect.notifyDataSetChanged();
			}
		}
		
		/**
		 * 扫描过程中点击关闭按钮，停止扫描
		 * @param type 刷卡设备类型
		 */
		private void stopBlueSearch(BLUE_DEV_TYPES type){
			// TY633, TY711 and MF60 have empty branches and ZF200 matches none, so no stop call is
			// made for them.
			if (type.equals(BLUE_DEV_TYPES.TY633) || type.equals(BLUE_DEV_TYPES.TY711)) {
				
			}else if (type.equals(BLUE_DEV_TYPES.ME30)||type.equals(BLUE_DEV_TYPES.ME15)) {
				me30StopSearch();
			}else if (type.equals(BLUE_DEV_TYPES.MF60)) {
				
			}else if(type.equals(BLUE_DEV_TYPES.A80)||type.equals(BLUE_DEV_TYPES.M60)){
				a80Conntoller.stopScanBT();
			}else if(type.equals(BLUE_DEV_TYPES.DYNAMIC_P27) || type.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
				 p27Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.ANF01)|| type.equals(BLUE_DEV_TYPES.G30)){
				anf01Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.M188) || type.equals(BLUE_DEV_TYPES.M198)){
				m188Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.M360)){
				m360Controller.stopScan();
			}else if(type.equals(BLUE_DEV_TYPES.M361)){
				m361Controller.stopScan();
			}
		}

	/**
	 * Tells a BbposBlueListener which reader it serves, so one listener class can route connect
	 * and disconnect events for four models.
	 */
	enum BBPOS_DEV_TYPE {
		M361, M188, M360, M198
	}

	/**
	 * Creates or fetches the controller for devTypes, sets this class's listener on it and starts
	 * a scan. The numbers 5, 15 and 120 are passed as each library's scan argument. Results reach
	 * devBlueListRefresh through the listeners.
	 */
	private void startBlueSearchDevice(BLUE_DEV_TYPES devTypes) {
		if (devTypes.equals(BLUE_DEV_TYPES.TY633)||devTypes.equals(BLUE_DEV_TYPES.TY711)) {

			ty633Listener = new Ty633Listener();
			// The TY controller is set up for Bluetooth before each search; the listener is set
			// and the scan started only when initDevice returns true.
			ty633Controller = com.cylalix.yjjflib.api.SwiperController.
					getControllerInstance(getApplicationContext());
			//	再初始化设备 默认是蓝牙设备
			if (ty633Controller.initDevice(TYDeviceType.BT_DEVICE)) {
				//设置监听
				ty633Controller.setSwiperControllerListener(ty633Listener);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The scan call runs on its own thread; found devices arrive later in
						// Ty633Listener.onFindDevice.
						ty633Controller.startScanDevice(5);
					}
				}).start();
				showShortToast("搜索中,请稍后...");
			}else {
				showShortToast("TY663 初始化失败");
			}
		}
		else if (devTypes.equals(BLUE_DEV_TYPES.ME30)||devTypes.equals(BLUE_DEV_TYPES.ME15)) {
			// me30StopSearch does not stop at once: it schedules stopDiscoverry three seconds
			// later, so the ME search window is about three seconds.
			me30StartSearch();
			me30StopSearch();
		}else if (devTypes.equals(BLUE_DEV_TYPES.MF60)) {
			mf60Listener = new Mf60Listener();
			// mfDevices is emptied before the scan starts so matches from an earlier MF60 search
			// do not reappear.
			mf60Controller = com.mf.mpos.yj.MposMain.getMposMain(getApplicationContext(), mf60Listener);
			mfDevices.clear();
			mf60Controller.startScanDevice();
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.A80)||devTypes.equals(BLUE_DEV_TYPES.M60)) {
			a80Listener = new A80Listener();
			a80Conntoller = JHLEmv.sharedJHLEMV(a80Listener, getApplicationContext());
			a80Conntoller.scanBTListDevice(5);
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.DYNAMIC_P27)||devTypes.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
			p27Listener = new P27Listener();
			p27Controller = CDCSwiperController.getInstance(getApplicationContext());
			p27Controller.setM_swiperControllerListener(p27Listener);
			// The first argument is null for both P27 and P84; name filtering is done afterwards
			// in devBlueListRefresh.
			p27Controller.startScan(null, 15L);
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.ANF01)||devTypes.equals(BLUE_DEV_TYPES.G30)) {
			anf01Listener = new Anf01Listener();
			anf01Controller = CAFSwiperController.getInstance(getApplicationContext());
			anf01Controller.setM_swiperControllerListener(anf01Listener);
			anf01Controller.startScan(null, 15L);
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.M188)) {
			
			// M188 and M198 both store into m188Listener and m188Controller, so starting one
			// search replaces the other's references.
			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M188);
			m188Controller = com.bbpos.wisepad.WisePadController
					.getInstance(getApplicationContext(), m188Listener);
			m188Controller.startScan(M188_DEVICE_NAMES, 120);
		} else if (devTypes.equals(BLUE_DEV_TYPES.M198)) {

			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M198);
			m188Controller = com.bbpos.wisepad.WisePadController
					.getInstance(getApplicationContext(), m188Listener);
			m188Controller.startScan(M198_DEVICE_NAMES, 120);
		} else if (devTypes.equals(BLUE_DEV_TYPES.M360)) {
			m360Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M360);
			m360Controller = com.bbpos.wisepad.WisePadController
					.getInstance(getApplicationContext(), m360Listener);
			m360Controller.startScan(M360_DEVICE_NAMES, 120);
		} else if (devTypes.equals(BLUE_DEV_TYPES.M361)) {
			m361Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M361);
			m361Controller = com.bbpos.wisepad.WisePadController
					.getInstance(getApplicationContext(), m361Listener);
			m361Controller.startScan(M361_DEVICE_NAMES, 120);
		}else if (devTypes.equals(BLUE_DEV_TYPES.ZF200)) {
			// Passes this activity as the MposListener, so onFindDevice, onDeviceConnected and the
			// related callbacks below handle ZF200 events.
			mposMain = com.vallanor.impay.myblue.MposMain
					.getMposMain(getApplicationContext(), this);
			mposMain.startScanDevice();
		}
		
		// Removes rows left from earlier results after the scan has been started;
		// devBlueListRefresh then refills the list.
		adaterConnect.clearList();
	}

	/**
	 * Does nothing when the dialog was never built or is already hidden; onDestroy relies on that.
	 */
	private void closeConnectDialog() {
		if (dialogConnect!=null&&dialogConnect.isShowing()) {
			if(gifView!=null&&gifView.getVisibility()==View.VISIBLE){
				gifView.setVisibility(View.GONE);
			}
			if (tvHint!=null&&tvHint.getVisibility()==View.VISIBLE) {
				tvHint.setVisibility(View.GONE);
			}
			dialogConnect.dismiss();
		}
	}
	
	/**
	 * 连接刷卡器
	 * @param pos  当前选中项 刷新界面需要
	 * @param name 刷卡器名称
	 * @param isBlue 是否蓝牙刷卡器
	 */
	public void connectSwiper(final int pos,String name,boolean isBlue) {
		// Plug-in readers: nothing happens unless HeadsetPlugReceiver reports a device. Each
		// branch makes a new progress dialog and installs the reader's controller with this
		// activity as listener. Except for B-I and R-S, it also starts a startThread whose code
		// picks how the KSN is read.
		if (!isBlue) {
			if (NoDeviceInfo()) {
				return;
			}
			// The previous KSN is dropped so a failed check cannot leave an old value for
			// queryIsLaterPay.
			device_ksn="";
			if (name.equals("B-I型")) {
				setProgressDialog(false);
				// B-I reads nothing here. The KSN follows from onDevicePlugged, which calls
				// emvGetKsn, and the reply lands in onReturnKsn.
				MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(
						getApplicationContext(), this);
				progressDialog.show();
			} else if (name.equals("B-S型")) {
				setProgressDialog(false);
				progressDialog.show();
				MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(this,
						this);
				// Code 10 only asks the adapter for the KSN; the value arrives in
				// onGetKsnCompleted.
				Thread startThread = new startThread(10);
				startThread.start();

			} else if (name.equals("A-S型")) {
				setProgressDialog(false);
				progressDialog.show();
				MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(this, this);
				// Code 0 reads the KSN synchronously on the thread and reports success or failure
				// itself.
				Thread startThread = new startThread(0);
				startThread.start();
			} else if (name.equals("R-S型")) {
				setProgressDialog(false);
				// The shared static reference is dropped before a new R-S swiper is installed.
				// This activity keeps its own reference in swiperCtrl for onRiyuPlugged and
				// onRiyuCheck.
				if (MyRiyuEmvswipeLister.swiperCtrl != null)
					MyRiyuEmvswipeLister.swiperCtrl = null;
				swiperCtrl = MyRiyuEmvswipeLister.getInstall()
						.getInstallRiyuswiper(this, this);
				progressDialog.show();
			}else if (name.equals("A-M1型")) {
				setProgressDialog(false);
				progressDialog.show();
				MyFskEmvswipeLister.getInstall().getInstallFskswiper(this, this);
				Thread startThread = new startThread(11);
				startThread.start();
			}else if (name.equals("A-M2型")) {
				setProgressDialog(false);
				progressDialog.show();
				MyFskEmvswipeLister.getInstall().getInstallFskswiper(this, this);
				Thread startThread = new startThread(11);
				startThread.start();
			}
		}else {
				// Bluetooth readers: a phone without an adapter stops here with a toast.
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				if (mBluetoothAdapter == null) {
					showToast("没有找到蓝牙硬件或驱动!");
					return;
				} else {
					if (!mBluetoothAdapter.isEnabled()) {
						// The enable request is only launched; the method carries on without
						// waiting for the user's answer.
						Intent enableIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent,
								REQUEST_ENABLE_BT);
					}
					isBule4 = getPackageManager().hasSystemFeature(
							"android.hardware.bluetooth_le");
					// For each model: when its flag is false, the type is recorded and the shared
					// search dialog opens. When it is true, the stored swiper_mode is rewritten
					// and the tile checked at once, without reconnecting. The A-B and V50 names
					// match branches that do nothing.
					if (name.equals("TY711")) {
						if (!isTY711Connected) {
							checkedDevType = BLUE_DEV_TYPES.TY711;
							showConnectDialog(BLUE_DEV_TYPES.TY711);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("TY633")) {
						if (!isTY633Connected) {
							checkedDevType = BLUE_DEV_TYPES.TY633;
							showConnectDialog(BLUE_DEV_TYPES.TY633);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("ME15")) {
						if (!isMe15Connected) {
							checkedDevType = BLUE_DEV_TYPES.ME15;
							showConnectDialog(BLUE_DEV_TYPES.ME15);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("ME30")) {
						if (!isMe30Connected) {
							checkedDevType = BLUE_DEV_TYPES.ME30;
							showConnectDialog(BLUE_DEV_TYPES.ME30);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("MF60")) {
						if (!isMF60Connected) {
							checkedDevType = BLUE_DEV_TYPES.MF60;
							showConnectDialog(BLUE_DEV_TYPES.MF60);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("M60")) {//m60
						if (!isM60Connected) {
							checkedDevType = BLUE_DEV_TYPES.M60;
							showConnectDialog(BLUE_DEV_TYPES.M60);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}					
					}else if (name.equals("A80")) {
						if (!isA80Connected) {
							checkedDevType = BLUE_DEV_TYPES.A80;
							showConnectDialog(BLUE_DEV_TYPES.A80);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("Q5(27)")||name.equals("P27")) {
						// Both labels select DYNAMIC_P27; likewise P8 and P84 below both select
						// DYNAMIC_P84.
						if (!isP27Connected) {
							checkedDevType = BLUE_DEV_TYPES.DYNAMIC_P27;
							showConnectDialog(BLUE_DEV_TYPES.DYNAMIC_P27);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							tvP27State.setText("已连接");
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("ANF01")) {
						if (!isAnf01Connected) {
							checkedDevType = BLUE_DEV_TYPES.ANF01;
							showConnectDialog(BLUE_DEV_TYPES.ANF01);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							tvAnf01State.setText("已连接");
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("G30")) {
						if (!isG30Connected) {
							checkedDevType = BLUE_DEV_TYPES.G30;
							showConnectDialog(BLUE_DEV_TYPES.G30);
						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							adapterBlue.setCheckedPos(pos);
						}
					}else if (name.equals("M188")) {
						if (!isM188connected) {
							checkedDevType = BLUE_DEV_TYPES.M188;
							showConnectDialog(BLUE_DEV_TYPES.M188);
						}else {
							mSettings.edit()
									.putInt("swiper_mode",
											3009).commit();
							tvM188State.setText("已连接");
							adapterBlue.setCheckedPos(pos);
						}
					} else if (name.equals("M198")) {
						if (!isM198connected) {
							checkedDevType = BLUE_DEV_TYPES.M198;
							showConnectDialog(BLUE_DEV_TYPES.M198);
						}else {
							mSettings.edit()
									.putInt("swiper_mode",
											3009).commit();
							adapterBlue.setCheckedPos(pos);
						}
					} else if (name.equals("M360")) {
						// isM361 is read by onConnected and onDisconnected to tell M361 events
						// from M360 ones, so it is set before either path. M360 counts as
						// connected only when both its own flag and
						// MyMposEmvswipeLister.isConntectedBlue are true.
						isM361 = false;
						if (MyMposEmvswipeLister.isConntectedBlue && isM360Connected) {
							mSettings.edit()
									.putInt("swiper_mode",
											3006).commit();
							tv_360_state.setText("已连接");
							adapterBlue.setCheckedPos(pos);
						} else {
							checkedDevType = BLUE_DEV_TYPES.M360;
							showConnectDialog(BLUE_DEV_TYPES.M360);
						}
					} else if (name.equals("M361")) {
						isM361 = true;
						if (!isM361Connected) {
							checkedDevType = BLUE_DEV_TYPES.M361;
							showConnectDialog(BLUE_DEV_TYPES.M361);
						}else {
							mSettings.edit()
									.putInt("swiper_mode",
											3011).commit();
							tvM361State.setText("已连接");
							adapterBlue.setCheckedPos(pos);
						}
					} else if (name.equals("P8")||name.equals("P84")) {
						if (!isP84Connected) {
							checkedDevType = BLUE_DEV_TYPES.DYNAMIC_P84;
							showConnectDialog(BLUE_DEV_TYPES.DYNAMIC_P84);

						}else {
							mSettings.edit().putInt("swiper_mode", 3012).commit();
							tvP84State.setText("已连接");
							adapterBlue.setCheckedPos(pos);

						}
					}else if (name.equals("ZF200")) {
						if (!isZF200Concented) {
							checkedDevType = BLUE_DEV_TYPES.ZF200;
							showConnectDialog(BLUE_DEV_TYPES.ZF200);
						} else {
							mSettings.edit().putInt("swiper_mode", 3007).commit();
							adapterBlue.setCheckedPos(pos);
						}
					} else if (name.equals("A-B")) {
					}else if (name.equals("V50")) {
					}
				
			}
		}
	}

	/**
	 * Copies a string-array resource into a list in order; an empty array yields an empty list.
	 */
	private List<String> getSwierList(int arrays_id) {
		List<String> list = new ArrayList<String>();
		String[] page = getResources().getStringArray(arrays_id);
		for (int i = 0; i < page.length; i++) {
			list.add(page[i]);
		}
		return list;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the grids are set up before the title, list must exist before addDataType
        // appends to it, and initBlueViews must run before the click listeners below are attached
        // to its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_swipe_layout1);
        initNewSwiperLayout();
        initTitle("自助检测");
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        list = new ArrayList<Map<String, Object>>();
        // The stored mode picks which row is marked connected at start; it is 0 when nothing was
        // stored.
        int deviceType = mSettings.getInt("swiper_mode", 0);
        addDataType(deviceType);

        initNetwork();

        initBlueViews();

        rg_line = (LinearLayout) findViewById(R.id.rg_line);
        lv_check = (ListView) findViewById(R.id.lv_check);
        buletooth_mpos_line = (LinearLayout) findViewById(R.id.buletooth_mpos_line);
        buletooth_show_line = (LinearLayout) findViewById(R.id.buletooth_show_line);
        rb_yinpin = (RadioButton) findViewById(R.id.rb_yinpin);
        rb_bule = (RadioButton) findViewById(R.id.rb_bule);
        select_radio = (RadioGroup) findViewById(R.id.select_radio);
        tv_360_state = (TextView) findViewById(R.id.tv_360_state);
        tv_blue = (TextView) findViewById(R.id.tv_blue);
        isBule4 = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!isBule4) {
            // Shown only when the phone lacks the bluetooth_le feature.
            tv_blue.setText("温馨提示:您的手机(首次)蓝牙连接需要先长按POS机蓝牙按钮,设备提示（蓝牙匹配中）方可连接蓝牙");
        }
        // The name, icon and state keys of each row map to the three views of
        // check_ewiper_list_item.
        adapter = new SimpleAdapter(this, list, R.layout.check_ewiper_list_item, new String[]{"name",
                "icon", "state"}, new int[]{R.id.tv_swiper_name, R.id.icon_swiper, R.id.tv_swiper_state});
        lv_check.setAdapter(adapter);
        select_radio.setOnCheckedChangeListener(this);
        // Tile path for M360: clears isM361 so the WisePad connect callback treats the event as
        // M360.
        layoutM360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isM361 = false;
                promptForConnection();//调用蓝牙
            }
        });

        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                // Row positions follow the order addData builds: 0 is B-I; 1 and 2 are B-S with
                // code 10; 3 is A-S with code 0; 4 is R-S; 5 and 6 are FSK with code 11. The steps
                // repeat those of connectSwiper's plug-in branch.
                if (!NoDeviceInfo()) {
                    device_ksn = "";
                    if (postion == 0) {
                        setProgressDialog(false);
                        MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(),SelfCheckSwiperActivity.this);
                        progressDialog.show();
                    } else if (postion == 1) {
                        setProgressDialog(false);//BBPOS
                        progressDialog.show();
                        MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(10);
                        startThread1.start();
                    }
                    else if (postion == 2) {
                        setProgressDialog(false);
                        progressDialog.show();
                        MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(10);
                        startThread1.start();
                    } else if (postion == 3) {
                        setProgressDialog(false);
                        progressDialog.show();
                        MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread2 = new startThread(0);
                        startThread2.start();
                    } else if (postion == 4) {
                        setProgressDialog(false);
                        if(MyRiyuEmvswipeLister.swiperCtrl != null)
                            MyRiyuEmvswipeLister.swiperCtrl =null;
                        swiperCtrl = MyRiyuEmvswipeLister.getInstall().getInstallRiyuswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        progressDialog.show();
                    }
                    else if(postion == 5){//FSK
                        setProgressDialog(false);
                        progressDialog.show();
                        MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(11);
                        startThread1.start();
                    }
                    else if (postion == 6) {
                        setProgressDialog(false);
                        progressDialog.show();
                        MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfCheckSwiperActivity.this,
                                SelfCheckSwiperActivity.this);
                        startThread startThread1 = new startThread(11);
                        startThread1.start();
                    }
                }
            }
        });

        initZF200ProgressDialog();
        // Each per-model tile below opens its own prompt method; the spinner built just before
        // each one is that model's ProgressDialog.
        layoutZF200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptForZF200Connection();
            }
        });

        initItronProgressDialog();
        layoutItronBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptForItronBlueConnection();
            }
        });
        initM188ProgressDialog();
        layoutM188.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptForM188BlueConnection();
            }
        });
        initM361ProgressDialog();
        layoutM361.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the M360 tile, with isM361 set.
                isM361 = true;
                promptForConnection();
            }
        });
        initV50ProgressDialog();
        // Registers mReceiver for ACL disconnects; onDestroy unregisters it.
        checkBlueDisconnected();
        layoutV50.setOnClickListener(new View.OnClickListener()//总layoutV50的点击事件
        {
            @Override
            public void onClick(View v) {
                promptForV50BlueConnection();
            }
        });
        initP27ProgressDialog();
        layoutP27.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isP84 tells startP27SearchDevice which adapter to empty, and checkedDevType
                // tells P27Listener which flag to set.
                isP84 = false;
                checkedDevType = BLUE_DEV_TYPES.DYNAMIC_P27;
                promptForP27Connection();
            }
        });
        initP84ProgressDialog();

        layoutP84.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isP84 = true;
                checkedDevType = BLUE_DEV_TYPES.DYNAMIC_P84;
                promptForP84Connection();
            }
        });
        initAnf01ProgressDialog();

        layoutAnf01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkedDevType = BLUE_DEV_TYPES.ANF01;
                promptForAnf01Connection();
            }
        });

    }

    /**
     * Must run before onCreate attaches click listeners and before setConnectedState writes the
     * labels.
     */
    private void initBlueViews() {
        layoutM360 = (LinearLayout) findViewById(R.id.layoutM360);
        layoutZF200 = (LinearLayout) findViewById(R.id.layoutZF200);
        layoutItronBlue = (LinearLayout) findViewById(R.id.layoutItronBlue);
        layoutM188 = (LinearLayout) findViewById(R.id.layoutM188);
        layoutV50 = (LinearLayout) findViewById(R.id.layoutV50);
        layoutM361 = (LinearLayout) findViewById(R.id.layoutM361);
        layoutP27 = (LinearLayout) findViewById(R.id.layoutP27);
        layoutP84 = (LinearLayout) findViewById(R.id.layoutP84);
        layoutAnf01 = (LinearLayout) findViewById(R.id.layoutAnf01);
        tvZF200 = (TextView) findViewById(R.id.tvZF200);
        tvZF200State = (TextView) findViewById(R.id.tvZF200State);
        tvItronBlueState = (TextView) findViewById(R.id.tvItronBlueState);
        tvM188State = (TextView) findViewById(R.id.tvM188State);
        tvV50State = (TextView) findViewById(R.id.tvV50State);
        tvM361State = (TextView) findViewById(R.id.tvM361State);
        tvP27State = (TextView) findViewById(R.id.tvP27State);
        tvP84State = (TextView) findViewById(R.id.tvP84State);
        tvAnf01State = (TextView) findViewById(R.id.tvAnf01State);
    }

    /**
     * Rebuilds the six ZF200, Itron, V50, M188, P27 and P84 labels from the static flags. It then
     * checks bluePos on the grid if any reader family is connected, or clears the check otherwise.
     * The M360, M361 and ANF01 labels are not touched here.
     */
    private void setConnectedState() {
        if (isZF200Concented) {
            tvZF200State.setText("已连接");
        } else {
            tvZF200State.setText("");
        }
        if (isItronBlueConcented) {
            tvItronBlueState.setText("已连接");
        } else {
            tvItronBlueState.setText("");
        }
        if (isV50BlueConcented) {
            tvV50State.setText("已连接");
        } else {
            tvV50State.setText("");
        }
        if (isM188connected) {
            tvM188State.setText("已连接");
        } else {
            tvM188State.setText("");
        }
        if (isP27Connected) {
            tvP27State.setText("已连接");
        } else {
            tvP27State.setText("");
        }
        if (isP84Connected) {
            tvP84State.setText("已连接");
        } else {
            tvP84State.setText("");
        }

        if (isMF60Connected || isMe15Connected || isMe30Connected || isA80Connected || isG30Connected || isP84Connected
                || isAnf01Connected || isItronBlueConcented || isV50BlueConcented
                || isM188connected || isM198connected
                || isM361Connected || isP27Connected || isP84Connected || isZF200Concented
                || isTY633Connected || isTY711Connected || isM60Connected || isM360Connected) {
            adapterBlue.setCheckedPos(bluePos);
        } else {
            adapterBlue.setCheckedPos(-1);
        }
    }


    @Override
    protected void onResume() {
        // Runs before super.onResume so the labels reflect connections made or lost while the
        // screen was away.
        setConnectedState();
        super.onResume();
    }

    private void dismissV50ProgressDialog() {
        if (pdV50 != null) {
            pdV50.dismiss();
        }
    }

    /**
     * The spinner cannot be cancelled with back or an outside touch; it closes only through
     * dismissV50ProgressDialog.
     */
    private void initV50ProgressDialog() {
        pdV50 = new ProgressDialog(this);
        pdV50.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdV50.setCancelable(false);
        pdV50.setCanceledOnTouchOutside(false);
        pdV50.setTitle("提示");
    }

    private void checkBlueDisconnected() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Callbacks that PairStateChangeReceiver uses to report the result of pairing a V50.
     */
    public interface IV50ConectSuccess {
        void callBackSuccess();
    }

    public interface IV50ConectFail {
        void callBackFail();
    }

    /**
     * Builds the V50 adapter and dialog once and reuses them. A tap cancels discovery, then pairs
     * an unbonded device or connects a bonded one. When already connected, the method only
     * rewrites mode 3010.
     */
    private void promptForV50BlueConnection() {
        if (!isV50BlueConcented) {
            if (v50DeviceAdater == null) {
                v50DeviceAdater = new V50DeviceAdater(this, new ArrayList<BluetoothDevice>());
            }
            if (dialogV50 == null) {
                dialogV50 = new Dialog(this);
                dialogV50.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
                dialogV50.setTitle("蓝牙装置");
                dialogV50.setCancelable(true);
            }
            ListView lv = (ListView) dialogV50.findViewById(R.id.deviceList);
            lv.setAdapter(v50DeviceAdater);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BluetoothDevice d = v50DeviceAdater.getItem(position);
                    // Discovery is cancelled before pairing or connecting; v50BlueAdapter was set
                    // by startV50SearchDevice when the dialog opened.
                    v50BlueAdapter.cancelDiscovery();//搜索取消
                    v50DeviceAdater.clickPos = position;
                    v50DeviceAdater.notifyDataSetChanged();

                    if (d.getBondState() != BluetoothDevice.BOND_BONDED) {//未配对
                        try {
                            showLongToast("正在配对...");
                            // createBond only starts pairing. The outcome comes through the
                            // BOND_STATE_CHANGED receiver, which calls the success or the fail
                            // callback.
                            d.createBond();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Registered once; later taps on other unbonded devices only retarget it
                        // with setDevice.
                        if (mPairStateChangeReceiver == null) {
                            mPairStateChangeReceiver = new PairStateChangeReceiver(SelfCheckSwiperActivity.this, d, new IV50ConectSuccess() {
                                @Override
                                public void callBackSuccess() {

                                    closeV50Dialog();
                                    mSettings.edit().putInt(("swiper_mode"), 3010).commit();
                                    SelfCheckSwiperActivity.isV50BlueConcented = true;
                                    tvV50State.setText("已连接");
                                }
                            }, new IV50ConectFail() {
                                @Override
                                public void callBackFail() {
                                    // On failure the row highlight is cleared so the user can tap
                                    // again.
                                    v50DeviceAdater.clickPos = -1;
                                    v50DeviceAdater.notifyDataSetChanged();
                                }
                            });
                            IntentFilter  oIntentFilter = new IntentFilter();
                            oIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
                            registerReceiver(mPairStateChangeReceiver, oIntentFilter);
                        } else {
                            mPairStateChangeReceiver.setDevice(d);
                        }

                    } else {
                        // Bonded devices skip pairing and connect through the task, whose
                        // callbacks mirror the pairing ones.
                        BluetoothConnectionBluetoothTask bluetoothTask = new BluetoothConnectionBluetoothTask(d, SelfCheckSwiperActivity.this, waitDialog, new BluetoothConnectionBluetoothTask.ICallBackSuccess() {
                            @Override
                            public void onSuccessBack() {
                                closeV50Dialog();
                                mSettings.edit().putInt(("swiper_mode"), 3010).commit();
                                SelfCheckSwiperActivity.isV50BlueConcented = true;
                                tvV50State.setText("已连接");
                            }
                        }, new BluetoothConnectionBluetoothTask.ICallBackFail() {

                            @Override
                            public void onFailBack() {
                                v50DeviceAdater.clickPos = -1;
                                v50DeviceAdater.notifyDataSetChanged();
                            }
                        });
                        bluetoothTask.execute();
                    }
                }
            });

            dialogV50.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeV50Dialog();
                }
            });

            dialogV50.show();
            startV50SearchDevice();//搜索蓝牙设备
        }
        else//己连接
        {
            mSettings.edit().putInt(("swiper_mode"), 3010).commit();
            tvV50State.setText("已连接");
        }
    }

    private void closeV50Dialog() {
        if (dialogV50 != null && dialogV50.isShowing()) {
            dialogV50.dismiss();
        }
    }

	/**
	 * Fills the list with bonded devices first, then starts discovery so ScanBluetoothReceiver can
	 * add new devices.
	 */
	private void startV50SearchDevice() {
		v50BlueAdapter = BluetoothAdapter.getDefaultAdapter();
		if (v50BlueAdapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!v50BlueAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			// 已配对的设备
			v50DeviceAdater.clearList();
			Set<BluetoothDevice> pairedDevices = v50BlueAdapter
					.getBondedDevices();
			// notifyDataSetChanged runs after each add; an empty bonded set adds nothing.
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					v50DeviceAdater.addDevice(device);
					v50DeviceAdater.notifyDataSetChanged();
				}
			}
			// 正在搜索设备的蓝牙
			if(isV50FirstScan){
				IntentFilter intentFilter = new IntentFilter();
		        intentFilter.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
		        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		        mScanBluetoothReceiver = new ScanBluetoothReceiver(this,v50DeviceAdater);
		        registerReceiver(mScanBluetoothReceiver, intentFilter);
		        isV50FirstScan = false;
			}
			// startDiscovery is called on every search, but the receiver for its results is
			// registered only once.
			v50BlueAdapter.startDiscovery();
		}
	}

	/**
	 * Also closes the M361 dialog; when devConnected runs as well, it repeats the flag and mode.
	 */
	private void m361Connected() {
		isM361Connected = true;
		mSettings.edit().putInt("swiper_mode", 3011)
				.commit();
		tvM361State.setText("已连接");
		closeM361Dialog();
	}

	/**
	 * Clears only the flag and label; devDisconnected also unchecks the grid when it is called
	 * after this.
	 */
	private void m361Disconnected() {
		isM361Connected = false;
		tvM361State.setText("");
	}
	
	/**刷新BBPOS蓝牙设备列表*/
	private void bbposBlueDeviceListRefresh(BBPOS_DEV_TYPE type,List<BluetoothDevice> list)
	{
		// Stores the scan result and adds each device to the M188 or M361 adapter when that
		// adapter exists. M360 and M198 results are ignored here, and nothing is cleared first.
		if(type == BBPOS_DEV_TYPE.M188)
		{
			m188Devices = list;
			if(m188Adapter != null)
			{
				for(BluetoothDevice b:list)
				{
					m188Adapter.addDevice(b);
				}
				m188Adapter.notifyDataSetChanged();
			}	
		}else if(type == BBPOS_DEV_TYPE.M361)
		{
			m361Devices = list;
			if(m361Adapter != null)
			{
				for(BluetoothDevice b:list)
				{
					m361Adapter.addDevice(b);
				}
				m361Adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**显示M361设备列表*/
	private void m361DeviceListRefresh(List<BluetoothDevice> list)
	{
		// Keeps the list and appends each device to m361Adapter if the dialog has built it;
		// nothing is cleared first.
		m361Devices = list;
		if(m361Adapter != null)
		{
			for(BluetoothDevice b:list)
			{
				m361Adapter.addDevice(b);
			}
			m361Adapter.notifyDataSetChanged();
		}
	}
	
	/**M361蓝牙设备连接进度条初始化配置*/
	private void initM361ProgressDialog()
	{
		pdM361 = new ProgressDialog(this);
		pdM361.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdM361.setCancelable(false);
		pdM361.setCanceledOnTouchOutside(false);
		pdM361.setTitle("提示");
	}

	/**
	 * Builds m361Adapter and dialogM361 once. Tapping the row already tapped is ignored, and
	 * cancel stops the scan before closing.
	 */
	private void promptForM361BlueConnection() {
		if (!isM361Connected) {
			if(m361Adapter == null)
				m361Adapter = new BlueDeviceAdater(this, new ArrayList<BluetoothDevice>());
			if (dialogM361 == null) {
				dialogM361 = new Dialog(this);
				dialogM361.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogM361.setTitle("蓝牙装置");
				dialogM361.setCancelable(true);
			}
			ListView lv = (ListView) dialogM361.findViewById(R.id.deviceList);
			lv.setAdapter(m361Adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					BluetoothDevice d = m361Adapter.getItem(position);
					// clickPos guards against connecting twice to the same row; closeM361Dialog
					// resets it.
					if(m361Adapter.clickPos == position) return;
					m361Adapter.clickPos = position;
					m361Adapter.notifyDataSetChanged();
					m361Controller.connect(d);
				}
			});
			dialogM361.findViewById(R.id.cancelButton).setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					m361Controller.stopScan();
					closeM361Dialog();
				}				
			});

			dialogM361.show();
			startM361SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3011)
					.commit();
			tvM361State.setText("已连接");
		}
	}

	/**
	 * Asks the user to turn Bluetooth on when needed, without waiting for the answer.
	 */
	private void openBluetooth()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} 
		else 
		{
			if (!adapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
	}

	/**
	 * A new listener and controller are requested for each search before scanning for M361 names;
	 * the adapter is cleared after startScan is issued.
	 */
	private void startM361SearchDevice() {
		openBluetooth();
		isBule4 = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		m361Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M361);
		m361Controller = WisePadController.getInstance(getApplicationContext(), m361Listener);
		m361Controller.startScan(M361_DEVICE_NAMES, 120);
		m361Adapter.clearList();
	}

	/**
	 * Resets the clicked row before dismissing so the next opening can connect to any row.
	 */
	private void closeM361Dialog() {
		if (dialogM361 != null && dialogM361.isShowing()) {
			m361Adapter.resetClickPos();
			dialogM361.dismiss();
		}
	}

	private void dismissM361ProgressDialog() {
		if (pdM361 != null) {
			pdM361.dismiss();
		}
	}

	/**
	 * Sets the M188 flag, stores mode 3009, shows the label and closes the M188 dialog.
	 */
	private void m188Connected() {
		isM188connected = true;
		mSettings.edit().putInt("swiper_mode", 3009)
				.commit();
		tvM188State.setText("已连接");
		closeM188Dialog();
	}

	private void m188Disconnected() {
		isM188connected = false;
		tvM188State.setText("");
	}
	
	/**显示M188设备列表*/
	private void m188DeviceListRefresh(List<BluetoothDevice> list)
	{
		// Same as the M361 version, for m188Adapter.
		m188Devices = list;
		if(m188Adapter != null)
		{
			for(BluetoothDevice b:list)
			{
				m188Adapter.addDevice(b);
			}
			m188Adapter.notifyDataSetChanged();
		}
	}

	/**M188蓝牙设备连接进度条初始化配置*/
	private void initM188ProgressDialog()
	{
		pdM188 = new ProgressDialog(this);
		pdM188.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdM188.setCancelable(false);
		pdM188.setCanceledOnTouchOutside(false);
		pdM188.setTitle("提示");
	}

	/**
	 * Mirror of promptForM361BlueConnection for M188, using m188Adapter, dialogM188 and mode 3009.
	 */
	private void promptForM188BlueConnection() {
		if (!isM188connected) {
			if(m188Adapter == null)
				m188Adapter = new BlueDeviceAdater(this, new ArrayList<BluetoothDevice>());
			if (dialogM188 == null) {
				dialogM188 = new Dialog(this);
				dialogM188.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogM188.setTitle("蓝牙装置");
				dialogM188.setCancelable(true);
			}
			ListView lv = (ListView) dialogM188.findViewById(R.id.deviceList);
			lv.setAdapter(m188Adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					BluetoothDevice d = m188Adapter.getItem(position);
					if(m188Adapter.clickPos == position) return;
					m188Adapter.clickPos = position;
					m188Adapter.notifyDataSetChanged();
					m188Controller.connect(d);
				}
			});
			dialogM188.findViewById(R.id.cancelButton).setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					m188Controller.stopScan();
					closeM188Dialog();
				}				
			});

			dialogM188.show();
			startM188SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3009)
					.commit();
			tvM188State.setText("已连接");
		}
	}

	/**
	 * Unlike startM361SearchDevice, a missing adapter skips the scan as well as showing the toast.
	 */
	private void startM188SearchDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!adapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			isBule4 = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M188);
			m188Controller = WisePadController.getInstance(getApplicationContext(), m188Listener);
			m188Controller.startScan(M188_DEVICE_NAMES, 120);
			m188Adapter.clearList();
		}
	}

	/**
	 * Leaves m188Adapter.clickPos unchanged, so the click guard in promptForM188BlueConnection
	 * still compares against the last tapped row.
	 */
	private void closeM188Dialog() {
		if (dialogM188 != null && dialogM188.isShowing()) {
			dialogM188.dismiss();
		}
	}

	private void dismissM188ProgressDialog() {
		if (pdM188 != null) {
			pdM188.dismiss();
		}
	}

	/**
	 * Builds a new adapter and dialog on each call; a row tap opens the device on a worker thread
	 * and reports through itronBlueHandler. When already connected, the method only rewrites mode
	 * 3008.
	 */
	public void promptForItronBlueConnection() {
		if (!isItronBlueConcented) {
			itronBlueDeviceAdater = new ItronBlueDeviceAdater(this, new ArrayList<DeviceInfo>());
			dialogItronBlue = new Dialog(this);
			dialogItronBlue.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
			dialogItronBlue.setTitle("蓝牙装置");
			ListView lv = (ListView) dialogItronBlue.findViewById(R.id.deviceList);
			lv.setAdapter(itronBlueDeviceAdater);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DeviceInfo d = itronBlueDeviceAdater.getItem(position);
					String info = d.name + "\n" + d.identifier;
					// info is the name, a newline and the identifier, so its last 17 characters
					// are the end of the identifier; a 17-character identifier is taken whole. An
					// info shorter than 17 characters makes substring throw.
					final String address = info.substring(info.length() - 17);
					if (!isItronBlueConcented) {
						itronBlueDeviceAdater.clickPos = position;
						itronBlueDeviceAdater.notifyDataSetChanged();
						new Thread() {
							@Override
							public void run() {

								// openDevice returns 0 on success. The flag is set on this thread
								// before the UI is told, and any other return value is appended to
								// the failure toast.
								int i = commandtest.openDevice(address);
								if (i == 0) {
									isItronBlueConcented = true;
									itronBlueHandler.sendMessage(itronBlueHandler.obtainMessage(0,"设备连接成功"));
							
								} else {
									itronBlueHandler.sendMessage(itronBlueHandler.obtainMessage(1,"设备连接失败" + i));
								}
							}
						}.start();
					}else{
						showShortToast("请先断开当前设备");
					}
				}
			});
			dialogItronBlue.findViewById(R.id.cancelButton).setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					closeItronBlueDialog();
				}				
			});
			dialogItronBlue.setCancelable(true);
			dialogItronBlue.show();
			startItronBlueSearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3008).commit();
			tvItronBlueState.setText("已连接");
		}
	}

	/**Itron索迅蓝牙刷卡器设备连接进度条初始化配置*/
	private void initItronProgressDialog()
	{
		pdItronBlue = new ProgressDialog(this);
		pdItronBlue.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdItronBlue.setCancelable(false);
		pdItronBlue.setCanceledOnTouchOutside(false);
		pdItronBlue.setTitle("提示");
	}

	private void startItronBlueSearchDevice() 
	{
		// commandtest is fetched and given a callback here, so a connect tap relies on this search
		// having run first.
		commandtest = ItronBlueController.getInstance(getApplicationContext());
		commandtest.setlistener(new ITCommunicationCallBack());
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!adapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			// Each discovered device is added through
			// ItronBlueDeviceSerachListener.discoverOneDevice; the list is cleared after the
			// search is started.
			commandtest.searchDevices(new ItronBlueDeviceSerachListener());
			itronBlueDeviceAdater.clearList();
		}
	}

	private void closeItronBlueDialog() {
		if (dialogItronBlue != null && dialogItronBlue.isShowing()) {
			dialogItronBlue.dismiss();
		}
	}

	private void dismissItronBlueProgressDialog() {
		if (pdItronBlue != null) {
			pdItronBlue.dismiss();
		}
	}	
	
	/**
	 * Creates a fresh adapter and dialog each time; when already connected, only mode 3007 is
	 * rewritten.
	 */
	public void promptForZF200Connection() {
		if (!isZF200Concented) {
			
			deviceAdater = new DeviceAdater(this, new ArrayList<BluetoothDevice>());
			dialogZF200 = new Dialog(this);
			dialogZF200.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
			dialogZF200.setTitle("蓝牙装置");
			
			ListView lvZF200 = (ListView) dialogZF200.findViewById(R.id.deviceList);
			lvZF200.setAdapter(deviceAdater);
			lvZF200.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// MposMain is fetched again on each tap with this activity as listener; taps
					// are refused while getConnectionState reports a live connection.
					mposMain=MposMain.getMposMain(getApplicationContext(), SelfCheckSwiperActivity.this);
					
					if (!mposMain.getConnectionState()) {
						deviceAdater.clickPos = position;
						deviceAdater.notifyDataSetChanged();
						BluetoothDevice device=deviceAdater.getItem(position);
						// A positive result only logs, and zero or negative asks the user to
						// retry; the connected state itself is set only in onDeviceConnected.
						int result=mposMain.conectionDevice(device, true);
						if(result>0){
							System.out.println("---> result > 0");
						}else{
							System.out.println("---> result < 0");
							showShortToast("请重新连接设备");
						}
					}else{
						showShortToast("请先断开当前设备");
					}
				}
			});
			dialogZF200.findViewById(R.id.cancelButton).setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					closeZF200Dialog();
				}				
			});

			dialogZF200.setCancelable(true);
			dialogZF200.show();
			startZF200SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3007).commit();
			tvZF200State.setText("已连接");
		}
	}
	
	private void startZF200SearchDevice() {
		mposMain=MposMain.getMposMain(getApplicationContext(), this);
		// Bonded devices are listed before the scan starts; found devices then arrive through
		// onFindDevice and zf200Handler code 99.
		Set<BluetoothDevice>deviceSet=mposMain.getBondedDevices();
		deviceAdater.setDatas(new ArrayList<BluetoothDevice>(deviceSet),true);
		deviceAdater.notifyDataSetChanged();
		mposMain.startScanDevice();
	
	}

	private void closeZF200Dialog() {
		if (dialogZF200 != null && dialogZF200.isShowing()) {
			dialogZF200.dismiss();
		}
	}

	/**进度条初始化配置*/
	private void initZF200ProgressDialog()
	{
		pdZf200 = new ProgressDialog(this);
		pdZf200.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdZf200.setCancelable(false);
		pdZf200.setCanceledOnTouchOutside(false);
		pdZf200.setTitle("提示");
	}
	
	/**
	 * Has no effect before initZF200ProgressDialog runs.
	 */
	private void showZF200ProgressDialog(String msg)
	{
		if (pdZf200 != null) {
			pdZf200.setMessage(msg);
			pdZf200.show();
		}
	}
	
	private void dismissZFProgress200Dialog()
	{
		if (pdZf200 != null && pdZf200.isShowing())
			pdZf200.dismiss();
	}

	/**
	 * Reuses one BlueToothHelper. The first call builds it with a listener that passes non-empty
	 * results to me30Handler code 1. discoveredDevices is created or emptied so the latest result
	 * replaces it.
	 */
	private void me30StartSearch() {
		showShortToast("搜索设备中..");

		if (discoveredDevices == null)
			discoveredDevices = new ArrayList<BlueToothHelper.BluetoothDeviceContext>();
		else
			discoveredDevices.clear();

		if (blueToothHelper != null) {
			blueToothHelper.discoveryDevice();
		} else {
			blueToothHelper = new BlueToothHelper(this,
					new BlueToothHelper.BluetoothDeviceListener() {

						@Override
						public void onFinded(String msg) {
						}

						@Override
						public void onError(String msg) {
						}

						@Override
						public void onReturnDevices(
								List<BlueToothHelper.BluetoothDeviceContext> devices) {
							// An empty or null result is stored but not shown, so the dialog keeps
							// its previous rows.
							discoveredDevices = devices;
							if (devices != null && devices.size() > 0) {
								Message msg = me30Handler.obtainMessage();
								msg.obj = devices;
								msg.what = 1;
								me30Handler.sendMessage(msg);
							}
						}

					});
			blueToothHelper.discoveryDevice();
		}
	}

	/**
	 * A one-shot Timer stops discovery after 3000 ms and then cancels itself, ending its thread.
	 * blueToothHelper must be set by then, which me30StartSearch does.
	 */
	private void me30StopSearch() {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				blueToothHelper.stopDiscoverry();
				timer.cancel();
			}
		};
		timer.schedule(task, 3 * 1000);
	}

	/**
	 * Sets the P27 flag, stores mode 3012, shows the label and closes dialogP27 in one step; the
	 * P84 and ANF01 versions below do the same for their own fields.
	 */
	private void p27Connected() {
		isP27Connected = true;
		mSettings.edit().putInt("swiper_mode", 3012).commit();
		tvP27State.setText("已连接");
		closeP27Dialog();
	}

	private void p84Connected() {
		isP84Connected = true;
		mSettings.edit().putInt("swiper_mode", 3012).commit();
		tvP84State.setText("已连接");
		closeP84Dialog();
	}

	private void anf01Connected() {
		isAnf01Connected = true;
		mSettings.edit().putInt("swiper_mode", 3012).commit();
		tvAnf01State.setText("已连接");
		closeAnf01Dialog();
	}

	private void p27Disconnected() {
		isP27Connected = false;
		tvP27State.setText("");
	}

	private void p84Disconnected() {
		isP84Connected = false;
		tvP84State.setText("");
	}

	private void anf01Disconnected() {
		isAnf01Connected = false;
		tvAnf01State.setText("");
	}

	/**
	 * Keeps the list, then appends each device to p27Adapter; returns early when the P27 dialog
	 * has not built its adapter.
	 */
	private void P27DeviceListRefresh(List<DcBleDevice> l) {
		p27Devices = l;

		if (p27Adapter == null)
			return;

		for (DcBleDevice d : l) {// add new found device
			p27Adapter.addDevice(d);
		}
		p27Adapter.notifyDataSetChanged();
	}

	private void P84DeviceListRefresh(List<DcBleDevice> l) {
		p84Devices = l;

		if (p84Adapter == null)
			return;

		for (DcBleDevice d : l) {// add new found device
			p84Adapter.addDevice(d);
		}
		p84Adapter.notifyDataSetChanged();
	}

	private void Anf01DeviceListRefresh(List<AFBleDevice> l) {
		anf01Devices = l;

		if (anf01Adapter == null)
			return;

		for (AFBleDevice d : l) {// add new found device
			anf01Adapter.addDevice(d);
		}
		anf01Adapter.notifyDataSetChanged();
	}

	private void initP27ProgressDialog() {
		pdP27 = new ProgressDialog(this);
		pdP27.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdP27.setCancelable(false);
		pdP27.setCanceledOnTouchOutside(false);
		pdP27.setTitle("提示");
	}

	private void initP84ProgressDialog() {
		pdP84 = new ProgressDialog(this);
		pdP84.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdP84.setCancelable(false);
		pdP84.setCanceledOnTouchOutside(false);
		pdP84.setTitle("提示");
	}

	private void initAnf01ProgressDialog() {
		pdAnf01 = new ProgressDialog(this);
		pdAnf01.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdAnf01.setCancelable(false);
		pdAnf01.setCanceledOnTouchOutside(false);
		pdAnf01.setTitle("提示");
	}

	/**
	 * Per-model P27 path: dialogP27 and p27Adapter are built once. A tap connects unless it
	 * repeats the highlighted row, and the result reaches P27Listener.
	 */
	private void promptForP27Connection() {

		if (!isP27Connected) {

			if (p27Adapter == null)
				p27Adapter = new P27DeviceAdater(this,
						new ArrayList<DcBleDevice>());
			if (dialogP27 == null) {
				dialogP27 = new Dialog(this);
				dialogP27
						.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogP27.setTitle("蓝牙装置");
				dialogP27.setCancelable(true);
			}

			ListView lv = (ListView) dialogP27.findViewById(R.id.deviceList);
			lv.setAdapter(p27Adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					DcBleDevice d = p27Adapter.getItem(position);

					if (p27Adapter.clickPos != position) {
						p27Adapter.clickPos = position;
						p27Adapter.notifyDataSetChanged();
						// 10 is passed as the library's connect argument, as in connectBlueDev.
						p27Controller.connectDevice(d.getAddress(), 10);
					}
				}
			});

			dialogP27.findViewById(R.id.cancelButton).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							p27Controller.stopScan();
							closeP27Dialog();
						}
					});
			dialogP27.show();

			startP27SearchDevice();

		} else {
			BaseActivity.mSettings.edit().putInt("swiper_mode", 3012)
					.commit();
			tvP27State.setText("已连接");
		}
	}

	/**
	 * Same flow as P27 but with its own adapter and dialog. It still uses p27Controller and
	 * startP27SearchDevice, which clears p84Adapter because the P84 tile set isP84.
	 */
	private void promptForP84Connection() {

		if (!isP84Connected) {

			if (p84Adapter == null)
				p84Adapter = new P27DeviceAdater(this,
						new ArrayList<DcBleDevice>());
			if (dialogP84 == null) {
				dialogP84 = new Dialog(this);
				dialogP84
						.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogP84.setTitle("蓝牙装置");
				dialogP84.setCancelable(true);
			}

			ListView lv = (ListView) dialogP84.findViewById(R.id.deviceList);
			lv.setAdapter(p84Adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					DcBleDevice d = p84Adapter.getItem(position);

					if (p84Adapter.clickPos != position) {
						p84Adapter.clickPos = position;
						p84Adapter.notifyDataSetChanged();
						p27Controller.connectDevice(d.getAddress(), 10);
					}
				}
			});

			dialogP84.findViewById(R.id.cancelButton).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							p27Controller.stopScan();
							closeP84Dialog();
						}
					});
			dialogP84.show();

			startP27SearchDevice();

		} else {
			mSettings.edit().putInt("swiper_mode", 3012).commit();
			tvP84State.setText("已连接");
		}
	}

	/**
	 * Same flow for ANF01, using anf01Adapter, dialogAnf01 and anf01Controller.
	 */
	private void promptForAnf01Connection() {

		if (!isAnf01Connected) {
			if (anf01Adapter == null)
				anf01Adapter = new AnfDeviceAdater(this,
						new ArrayList<AFBleDevice>());
			if (dialogAnf01 == null) {
				dialogAnf01 = new Dialog(this);
				dialogAnf01
						.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogAnf01.setTitle("蓝牙装置");
				dialogAnf01.setCancelable(true);
			}

			ListView lv = (ListView) dialogAnf01.findViewById(R.id.deviceList);
			lv.setAdapter(anf01Adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					AFBleDevice d = anf01Adapter.getItem(position);

					if (anf01Adapter.clickPos != position) {
						anf01Adapter.clickPos = position;
						anf01Adapter.notifyDataSetChanged();
						anf01Controller.connectDevice(d.getAddress(), 10);
					}
				}
			});

			dialogAnf01.findViewById(R.id.cancelButton).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							anf01Controller.stopScan();
							closeAnf01Dialog();
						}
					});
			dialogAnf01.show();

			startAnf01SearchDevice();
		} else {
			mSettings.edit().putInt("swiper_mode", 3012).commit();
			tvAnf01State.setText("已连接");
		}
	}

	/**
	 * Replaces the listener and starts a scan for both P27 and P84. isP84 picks which adapter is
	 * emptied, so it must match the dialog that is open.
	 */
	private void startP27SearchDevice() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			p27Listener = new P27Listener();
			p27Controller = CDCSwiperController
					.getInstance(getApplicationContext());
			p27Controller.setM_swiperControllerListener(p27Listener);
			p27Controller.startScan(null, 15);

			if (isP84) {
				p84Adapter.clearList();
			} else {
				p27Adapter.clearList();
			}

		}
	}

	private void startAnf01SearchDevice() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			anf01Listener = new Anf01Listener();
			anf01Controller = CAFSwiperController
					.getInstance(getApplicationContext());
			anf01Controller.setM_swiperControllerListener(anf01Listener);
			anf01Controller.startScan(null, 15);
			anf01Adapter.clearList();
		}
	}

	// 关闭对应的设备弹框
	private void closeP27Dialog() {
		if (dialogP27 != null && dialogP27.isShowing()) {
			dialogP27.dismiss();
		}
	}

	private void closeP84Dialog() {
		if (dialogP84 != null && dialogP84.isShowing()) {
			dialogP84.dismiss();
		}
	}

	private void closeAnf01Dialog() {
		if (dialogAnf01 != null && dialogAnf01.isShowing()) {
			dialogAnf01.dismiss();
		}
	}

	private void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds a single-list dialog whose rows index foundDevices; a tap connects through
	 * MyMposEmvswipeLister.wisePadController and closes the dialog.
	 */
	private void MyMposBT4Scan() {
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.bluetooth_4_device_list_dialog);
		dialog.setTitle(R.string.btv4_devices);
		ListView listView2 = (ListView) dialog.findViewById(R.id.deviceList);
		listView2.setAdapter(arrayAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyMposEmvswipeLister.wisePadController.connect(foundDevices.get(position));
				dismissDialog();
			}
		});
		dialog.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MyMposEmvswipeLister.wisePadController.stopScan();
						dismissDialog();
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Two lists: paired devices from the adapter's bonded set, and discovered devices in
	 * foundDevices. The bonded set is copied to an array once and the names added in the same
	 * order, so row n connects array element n; with bonded A then B, tapping row 1 connects B.
	 */
	private void MyMposBT2Scan() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		Object[] pairedObjects = mBluetoothAdapter.getBondedDevices().toArray();
		final BluetoothDevice[] pairedDevices = new BluetoothDevice[pairedObjects.length];
		for (int i = 0; i < pairedObjects.length; i++)
			pairedDevices[i] = (BluetoothDevice) pairedObjects[i];

		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		for (int i = 0; i < pairedDevices.length; i++)
			mArrayAdapter.add(pairedDevices[i].getName());

		// Any earlier dialog is dismissed first because dialog holds only one reference.
		dismissDialog();
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.bluetooth_2_device_list_dialog);
		dialog.setTitle(R.string.bluetooth_devices);
		ListView listView1 = (ListView) dialog
				.findViewById(R.id.pairedDeviceList);
		listView1.setAdapter(mArrayAdapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MyMposEmvswipeLister.wisePadController.connect(pairedDevices[position]);
				dismissDialog();
			}
		});

		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		ListView listView2 = (ListView) dialog
				.findViewById(R.id.discoveredDeviceList);
		listView2.setAdapter(arrayAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MyMposEmvswipeLister.wisePadController.connect(foundDevices.get(position));
				dismissDialog();
			}
		});

		dialog.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MyMposEmvswipeLister.wisePadController.stopScan();
						dismissDialog();
					}
				});
		// Not cancelable, so only a row tap or the cancel button closes it; cancel also stops the
		// scan.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Installs the controller with this activity as listener. It then either scans for M361 or
	 * M360 names, or, when MyMposEmvswipeLister already reports a connection, just stores 3011 or
	 * 3006. The connect result comes to onConnected, which reads isM361 again.
	 */
	public void promptForConnection() {
		creatWiseController();
		if (!MyMposEmvswipeLister.isConntectedBlue){
			MyMposBT2Scan();
			if (isM361){
				MyMposEmvswipeLister.wisePadController.startScan(M361_DEVICE_NAMES, 120);
			}else {
				MyMposEmvswipeLister.wisePadController.startScan(M360_DEVICE_NAMES, 120);
			}
		}else {
			if (isM361){
				mSettings.edit().putInt("swiper_mode", 3011).commit();
				tvM361State.setText("已连接");
			}else {
				mSettings.edit().putInt("swiper_mode", 3006).commit();
				tv_360_state.setText("已连接");
			}
		}
	}

	/**
	 * Appends seven rows in fixed order, and swipeType marks rows as connected: 0 marks row 0, 10
	 * marks rows 1 and 2, 3 marks row 3, 4 marks row 4, 11 marks rows 5 and 6. Any other value,
	 * such as 12, marks none. Callers clear list first.
	 */
	private void addData(int swipeType) {
		for (int i = 0; i < 7; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("name", "刷卡器(B-I)型");
				if (swipeType == 0) {
					map.put("state", "已连接");
				} else {
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_xinpian_bbop);
				list.add(map);
				break;
			case 1:
				map.put("name", "刷卡器(B-S)型");
				if (swipeType == 10) {
					map.put("state", "已连接");
				} else {
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_bbpos1);
				list.add(map);
				break;
			case 2:
				map.put("name", "刷卡器(B-S)型");
				if (swipeType == 10) {
					map.put("state", "已连接");
				} else {
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_bbpos2);
				list.add(map);
				break;
			case 3:
				map.put("name", "刷卡器(A-S)型");
				if (swipeType == 3) {
					map.put("state", "已连接");
				} else {
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_aichuang);
				list.add(map);
				break;
			case 4:
				map.put("name", "刷卡器(R-S)型");
				if (swipeType == 4) {
					map.put("state", "已连接");
				} else {
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_riyu);
				list.add(map);
				break;
			case 5:
				map.put("name", "刷卡器(A-M1)型");
				if (swipeType == 11) {
					map.put("state", "已连接");
				} else {
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_dianfubao);
				list.add(map);
				break;
			case 6:
				map.put("name", "刷卡器(A-M2)型");
				if (swipeType == 11) {
					map.put("state", "已连接");
				} else {
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_pos);
				list.add(map);
				break;
			}
		}
	}

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Only a success code of 0000 for the YJGetPsamStatus action set by queryIsLaterPay is
        // handled; any other reply is ignored here.
        if (xmlData.getResultValue().equals("0000") && payInfo.getDoAction().equals("YJGetPsamStatus")) {
            try {
                String jsonObject = xmlData.getJSONData();
                // A missing key makes getString throw, and the catch below then drops the whole
                // reply without a message.
                if (jsonObject != null && !jsonObject.equals("")) {
                    JSONObject json = new JSONObject(jsonObject);
                    price = json.getString("termDevType2");
                    String flag = json.getString("flag");
                    String describe = json.getString("describe");
                    agent = json.getString("branchname");
                    branchremark = json.getString("branchremark");

                    // A flag of 0 or 2 only shows describe; any other value opens registration
                    // with price, psamid, agent, branchremark and flag as extras.
                    if (flag.equals("0") || flag.equals("2")) {
                        Toast.makeText(this, describe, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent it = new Intent(this, TerminalRegisterActivity.class);
                        it.putExtra("price", price);
                        it.putExtra("psamid", json.getString("psamid"));
                        it.putExtra("agent", agent); //合作商名称
                        it.putExtra("branchremark", branchremark);
                        it.putExtra("flag", flag);
                        startActivity(it);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * B-I flow: a plugged reader triggers the KSN request, whose answer arrives in onReturnKsn.
     */
    @Override
    public void onDevicePlugged() {
        emvGetKsn();
    }

    /**
     * Unplugging ends the screen.
     */
    @Override
    public void onDeviceUnplugged() {

        finish();
    }

    /**
     * Any controller error closes the progress dialog and shows the failure toast through handler
     * code 1000.
     */
    @Override
    public void onError(EmvSwipeController.Error errorState, String errorMessage) {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        setFaileShow();

    }

    @Override
    public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {

    }

    @Override
    public void onRequestFinalConfirm() {

    }

    @Override
    public void onRequestOnlineProcess(String tlv) {

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {

    }

    @Override
    public void onRequestSetAmount() {

    }

    @Override
    public void onRequestTerminalTime() {

    }

    /**
     * A missing emvKsn entry becomes an empty string, so both absent and empty report failure. A
     * value is stored as device_ksn, and handler code 6 stores mode 3005.
     */
    @Override
    public void onReturnKsn(Hashtable<String, String> ksnTable) {
        String cf2fKsn = ksnTable.get("emvKsn") == null ? "" : ksnTable
                .get("emvKsn");
        System.out.println("芯片ksn："+cf2fKsn);

		if (cf2fKsn != null && !cf2fKsn.equals("")) {
			device_ksn = cf2fKsn;
			setSuccessShow(6);
		} else {
			setFaileShow();
		}
    }


    // 检查交易状态
    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult result) {

    }

    @Override
    public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

    }

    @Override
    public void onWaitingForCard() {

    }

    /**
     * On success, marks the B-I row; for non-empty settings it also sets EMV_CONFIG to 1 and
     * overwrites settings.txt in external storage, creating the folder if needed. Any exception
     * while saving is swallowed. Failure shows the failure toast.
     */
    @Override
    public void onAutoConfigCompleted(boolean isSuccess, String settings) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (isSuccess) {
            setSuccessShow(6);
            try {
                if (!settings.equals("")) {
                    mSettings.edit().putInt("EMV_CONFIG", 1).commit();

                    String filename = "settings.txt";
                    String outputDirectory = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data/com.bbpos.emvswipe/";
                    File directory = new File(outputDirectory);
                    if (!directory.isDirectory()) {
                        directory.mkdirs();
                    }
                    // append is false, so each run replaces the file; the finally closes the
                    // stream even when the write fails.
                    FileOutputStream fos = new FileOutputStream(outputDirectory
                            + filename, false);
                    try {
                        fos.write(settings.getBytes());
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
            }
        } else {
           setFaileShow();
        }

    }

    @Override
    public void onReturnEmvCardNumber(String cardNumber) {

    }

    /**
     * @param isEmvisper 是否是emv刷卡
     */
    private void setProgressDialog(boolean isEmvisper) {

        // A new dialog replaces the previous one on each call; it can be cancelled with back but
        // not by touching outside.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("设备检测中..."); // 设置Title的内容
        progressDialog.setIndeterminate(false);
    }



    /**
     * 获取ksn信息
     */
    private void emvGetKsn() {
        // Without an installed emvSwipeController the check fails at once; exceptions from getKsn
        // are only printed.
        try {
            if(MyBaseEmvswipeLister.emvSwipeController!=null){
                System.out.println("获取ksn信息");
                MyBaseEmvswipeLister.emvSwipeController.getKsn();
            }else{
                setFaileShow();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }



    @Override
    public void onAutoConfigProgressUpdate(double percentage) {
        if (progressDialog != null) {
            // The double is truncated, so 42.9 becomes 42.
            progressDialog.setProgress((int) percentage);
        }
    }

    /**
     * Besides dismissing the dialog, posts code 1000 so the failure toast is built by handler,
     * which also dismisses progressDialog again.
     */
    private void setFaileShow() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        handler.sendEmptyMessage(1000);
    }

    /**
     * Only codes 6, 5, 0, 10 and 11 are passed to handler; any other code is dropped without a
     * message.
     */
    private void setSuccessShow(int swiper_type) {
        if(swiper_type==6){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==5){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==0){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==10){
            handler.sendEmptyMessage(swiper_type);
        }else if(swiper_type==11){
            handler.sendEmptyMessage(swiper_type);
        }
    }

    /**
     * Inserts an icon at index 0 of the toast's view, before its text. The view is cast to
     * LinearLayout, so the toast's default view must be one.
     */
    public void showFailLongToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(getApplicationContext());
        imageCodeProject.setImageResource(R.drawable.icon_failed);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }



    /**
     * Needs type 1 from the intent and a non-empty KSN. The PSAM id is the last 16 characters: a
     * 20-character KSN gives characters 4 to 19. A KSN shorter than 16 characters makes substring
     * throw.
     */
    private void queryIsLaterPay() {
        if (type == 1 && !TextUtils.isEmpty(device_ksn)) {
            payInfo.setDoAction("YJGetPsamStatus");

            String psamid = device_ksn.substring(device_ksn.length() - 16,
                    device_ksn.length());
            AddHashMap("psamid", psamid);
            // handleResult recognises the reply by the YJGetPsamStatus action set above.
            startAction(getResources().getString(R.string.msg_wait_to_query),
                    true);
        }
    }

    /************* Riyu 刷卡器********/
    @Override
    public void onRiyuDetectedComplete(int status, String ksn, String extTag) {
        if (MyRiyuEmvswipeLister.swiperCtrl != null) {
            MyRiyuEmvswipeLister.swiperCtrl = null;
        }
        if (MyRiyuEmvswipeLister.swiperCtrl != null) {
            MyRiyuEmvswipeLister.swiperCtrl.release();
        }

        // Status 0 reads the KSN from this activity's swiperCtrl and reports code 5, which stores
        // mode 3004; any other status fails.
        if (status == 0) {
            progressDialog.dismiss();
            device_ksn = swiperCtrl.getKsn();
            setSuccessShow(5);
        } else {
        setFaileShow();
        }

    }

    @Override
    public void onRiyuGetTrackInfoComplete(int status, String maskedPAN, String encTracks) {

    }

    @Override
    public void onRiyuPlugged() {
        // Requires swiperCtrl from an R-S selection; the KSN is then read in onRiyuCheck or
        // onRiyuDetectedComplete.
        swiperCtrl.startConn();
    }

    @Override
    public void onStatusChange(Swiper.SwiperState status) {

    }

    @Override
    public void onRiyuTimeout() {

    }

    @Override
    public void onRiyuUnPlugged() {

        finish();
    }

    @Override
    public void onRiyuUpdateAP(int updateState, int current, int total) {

    }


    /************* f2f ********/
    @Override
    public void onF2fDecodeCompleted(String formatID, String ksn,
                                     String encTracks, int track1Length, int track2Length,
                                     int track3Length, String randomNumber, String maskedPAN,
                                     String expiryDate, String cardHolderName, String cardMAC) {

    }

    @Override
    public void onF2fDecodeError(DecodeResult decodeResult) {

    }

    @Override
    public void onF2fDevicePlugged() {

    }

    @Override
    public void onF2fDeviceUnplugged() {

        // Resets the shared controller and clears the static reference before finishing, so the
        // field no longer points at it.
        if (MyF2fEmvswipeLister.cSwiperController != null) {
            MyF2fEmvswipeLister.cSwiperController.resetCSwiper();
            MyF2fEmvswipeLister.cSwiperController = null;
        }
        finish();
    }

    @Override
    public void onF2fError(int errCode, String errMeString) {

    }

    @Override
    public void onF2fNoDeviceDetected() {

    }

    @Override
    public void onF2fTimeout() {

    }

    @Override
    public void onF2fWaitingForCardSwipe() {

    }

    @Override
    public void onF2fWaitingForDevice() {

    }



    @Override
    public void onBbposDecodeCompleted(String formatID, String ksn,
                                       String encTracks, int track1Length, int track2Length,
                                       int track3Length, String randomNumber, String maskedPAN,
                                       String expiryDate, String cardHolderName, String cardMAC) {

    }

    /**
     * Decode error, no device found and timeout each stop and release the shared adapter before
     * reporting failure.
     */
    @Override
    public void onBbposDecodeError() {
        System.out.println("释放onBbposDecodeError");
        MyBbposEmvswipeLister.adapter.stopCSwiper();
        MyBbposEmvswipeLister.adapter.releaseCSwiper();
        setFaileShow();
    }

    @Override
    public void onBbposNoDeviceDetected() {
        System.out.println("释放onBbposNoDeviceDetected");

        MyBbposEmvswipeLister.adapter.stopCSwiper();
        MyBbposEmvswipeLister.adapter.releaseCSwiper();
        setFaileShow();

    }

    @Override
    public void onBbposTimeout() {
        System.out.println("释放onBbposTimeout");
        MyBbposEmvswipeLister.adapter.stopCSwiper();
        MyBbposEmvswipeLister.adapter.releaseCSwiper();
        setFaileShow();
    }

    @Override
    public void onBbposWaitingForCardSwipe() {

    }

    @Override
    public void onBbposWaitingForDevice() {
    }

    @Override
    public void onBbposDevicePlugged() {
    }

    @Override
    public void onBbposInterrupted() {
        finish();
    }

    @Override
    public void onBbposDeviceUnplugged() {
        finish();
    }

    @Override
    public void onGetKsnCompleted(String ksn) {

        // B-S result of the code-10 request. The value is stored even when empty, and handler code
        // 10 stores mode 3003.
        device_ksn = ksn;
        setSuccessShow(10);
    }

    @Override
    public void onFskGetCardNo(String cardNo) {
    }

    @Override
    public void OnFskDevicePlug() {

    }

    @Override
    public void onFskGetKsn(String ksn) {

    }

    @Override
    public void OnFskDeviceUnPlug() {
        // Ends the FSK session and clears the static reference before closing the screen.
        if (MyFskEmvswipeLister.commandtest != null) {
            MyFskEmvswipeLister.commandtest.fskexit();
            MyFskEmvswipeLister.commandtest = null;
        }
        finish();
    }

    @Override
    public void OnFskTimeout() {

    }

    @Override
    public void OnFskWaitingPin() {

    }

    @Override
    public void OnFskWaitingcard() {

    }

    @Override
    public void onRiyuCheck() {
        // Shows the progress dialog again, then reads the KSN. A null or empty value, or any
        // exception, counts as failure; otherwise code 5 is posted.
        progressDialog.show();
        try {
            String riyuKsn = swiperCtrl.getKsn();
            if (riyuKsn != null && !riyuKsn.equals("")) {
                device_ksn = riyuKsn;
                setSuccessShow(5);
            } else {
                setFaileShow();
            }

        } catch (Exception e) {
            setFaileShow();
        }

    }

    @Override
    protected void onDestroy() {
        // Closes dialogs, unregisters receivers and shuts down the plug-in readers' controllers.
        // Bluetooth controllers are not touched, and their static flags stay set.
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        closeConnectDialog();
        // The three unregister calls share one try, so an exception from one skips the calls after
        // it and is ignored.
        try{
            Log.e("onDestroy:","unregisterReceiver");
            unregisterReceiver(mReceiver);
            unregisterReceiver(mScanBluetoothReceiver);
            unregisterReceiver(mPairStateChangeReceiver);

        }catch (Exception e){
        }

        // The shared static controllers are shut down here, but their references are kept.
        if (MyF2fEmvswipeLister.cSwiperController != null) {
            MyF2fEmvswipeLister.cSwiperController.deleteCSwiper();
        }
        if (MyRiyuEmvswipeLister.swiperCtrl != null) {
            MyRiyuEmvswipeLister.swiperCtrl.stopSwipe();
        }
        if (MyFskEmvswipeLister.commandtest != null) {

            MyFskEmvswipeLister.commandtest.fskexit();
        }
    }

    @Override
    public void onRequestPinEntry() {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        setFaileShow();

    }



    /**
     * Returns true, after a toast, when HeadsetPlugReceiver has not seen a plugged reader; callers
     * stop on true.
     */
    private boolean NoDeviceInfo() {
        boolean dis = false;
        if (!HeadsetPlugReceiver.isCheckDevice) {
            showToastInfo(this, "请插入刷卡设备", 1);
            dis = true;
        }
        return dis;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int groupId) {
         // Switches the visible section. The plug-in tab rebuilds the rows with addDataType(0),
         // which marks no row. The Bluetooth tab reads the stored mode and shows the connected
         // label for that one family, or blanks the label when its flag is false.
         switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.rb_yinpin:
                            rg_line.setBackgroundResource(R.drawable.tab_blog1);
                            buletooth_show_line.setVisibility(View.VISIBLE);
                            buletooth_mpos_line.setVisibility(View.GONE);
                            mSettings.getInt("swiper_mode", 00);
                            list.clear();
                            addDataType(0);
                            adapter.notifyDataSetChanged();

                            break;
                        case R.id.rb_bule:
                            rg_line.setBackgroundResource(R.drawable.tab_blog2);
                            buletooth_show_line.setVisibility(View.GONE);
                            buletooth_mpos_line.setVisibility(View.VISIBLE);

                            // Mode 3012 is shared by many Bluetooth types, but only the P27 flag
                            // is checked for it below; modes not listed change no label.
                            int MPOSCastType = mSettings.getInt("swiper_mode", 00);

                            if (MPOSCastType == 3006) {
                                // Mode 3006 reads the shared MyMposEmvswipeLister connection
                                // flag. The other modes use this class's static flags.
                                if (MyMposEmvswipeLister.isConntectedBlue) {
                                    showBlueTextViewConnected(BLUE_TYPE.M360);
                                } else {
                                    tv_360_state.setText("");
                                }
                            } else if (MPOSCastType == 3011) {
                                if (isM361Connected) {
                                    showBlueTextViewConnected(BLUE_TYPE.M361);
                                } else {
                                    tvM361State.setText("");
                                }
                            } else if (MPOSCastType == 3009) {
                                if (isM188connected) {
                                    showBlueTextViewConnected(BLUE_TYPE.M188);
                                } else {
                                    tvM188State.setText("");
                                }
                            } else if (MPOSCastType == 3008) {
                                if (isItronBlueConcented) {
                                    showBlueTextViewConnected(BLUE_TYPE.ITRON_BLUE);
                                } else {
                                    tvItronBlueState.setText("");
                                }
                            } else if (MPOSCastType == 3010) {
                                if (isV50BlueConcented) {
                                    showBlueTextViewConnected(BLUE_TYPE.V50);
                                } else {
                                    tvV50State.setText("");
                                }

                            } else if (MPOSCastType == 3007) {
                                if (isZF200Concented) {
                                    showBlueTextViewConnected(BLUE_TYPE.ZF200);
                                } else {
                                    tvZF200State.setText("");
                                }

                            }else if (MPOSCastType == 3012) {
                                if (isP27Connected) {
                                    showBlueTextViewConnected(BLUE_TYPE.P27);
                                } else {
                                    tvP27State.setText("");
                                }

                            }

                            break;
                    }
    }


    /**
     * Identifies which state label showBlueTextViewConnected sets.
     */
    enum BLUE_TYPE {
        M361,
        M360,
        M188,
        ITRON_BLUE,
        V50,
        ZF200,
        P27;
    }

    /**
     * Sets one label to connected and blanks the other six, so at most one of these seven shows a
     * connection; the P84 and ANF01 labels are not touched.
     */
    private void showBlueTextViewConnected(BLUE_TYPE type){

        if(type==BLUE_TYPE.M360){
            tv_360_state.setText("已连接");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        }else if(type==BLUE_TYPE.M188){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("已连接");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        }else if(type==BLUE_TYPE.ITRON_BLUE){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("已连接");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        } else if(type==BLUE_TYPE.V50){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("已连接");
            tvZF200State.setText("");
            tvP27State.setText("");
        } else if(type==BLUE_TYPE.ZF200){
            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("已连接");
            tvP27State.setText("");
        } else if(type==BLUE_TYPE.M361){
            tv_360_state.setText("");
            tvM361State.setText("已连接");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("");
        }else if(type==BLUE_TYPE.P27){

            tv_360_state.setText("");
            tvM361State.setText("");
            tvM188State.setText("");
            tvItronBlueState.setText("");
            tvV50State.setText("");
            tvZF200State.setText("");
            tvP27State.setText("已连接");
        }
    }

    /**
     * Maps a stored swiper_mode to the addData code of the row it marks: 3001 to 3, 3003 to 10,
     * 3002 to 11, 3004 to 4, 3005 to 0, and both 3006 and 0 to 12.
     */
    private void addDataType(int MPOSCastType) {
        // With no device detected, addData(12) is always used. Among detected devices, an unlisted
        // mode uses addData(12) too.
        if (HeadsetPlugReceiver.isCheckDevice) {
            if (MPOSCastType == 3006) {
               addData(12);
            } else if (MPOSCastType == 3001) {
                addData(3);

            } else if (MPOSCastType == 3003) {
                addData(10);

            } else if (MPOSCastType==00){
                addData(12);
            }else if(MPOSCastType==3002) {
               addData(11);
            } else if (MPOSCastType == 3004) {
               addData(4);
            } else if (MPOSCastType == 3005) {
               addData(0);
            } else {
               addData(12);
            }
        } else {
            addData(12);

        }
    }


    /**
     * 创建刷卡器
     */
    private void creatWiseController() {
        // Installs MyMposEmvswipeLister's controller with this activity as the listener;
        // promptForConnection then scans through MyMposEmvswipeLister.wisePadController.
        MyMposEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(),this);
    }

    @Override
    public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {

    }

    @Override
    public void onError(WisePadController.Error error) {

    }

    @Override
    public void onRequestDisplayText(WisePadController.DisplayText displayText) {

    }

    @Override
    public void onRequestInsertCard() {

    }

    @Override
    public void onReturnAmount(Hashtable<String, String> hashtable) {

    }

    @Override
    public void onReturnAmount(String amount, String currencyCode) {

    }

    /**
     * 获取设备信息
     *
     * @param deviceInfoData
     */
    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
        System.out.println("返回设备信息");
        // Only a non-empty emvKsn updates device_ksn and runs the server check; other keys are
        // ignored.
        String deKSN = deviceInfoData.get("emvKsn");
        if (deKSN != null && !deKSN.equals("")) {
            device_ksn = deKSN;
            queryIsLaterPay();
        }
    }

    @Override
    public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber) {

    }

    @Override
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> hashtable) {

    }

    @Override
    public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

    }


    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {

    }

    @Override
    public void onReturnAmountConfirmResult(boolean isSuccess) {

    }

    @Override
    public void onWaitingReprintOrPrintNext() {

    }

    @Override
    public void onReturnPrintResult(WisePadController.PrintResult printResult) {

    }


    /**
     * 关闭弹出框
     */
    public void dismissDialog() {
        // Clears the reference so a second call does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

	/**
	 * Listener for the JHLEmv controller shared by A80 and M60. Messages go to v50Handler code 1
	 * as toasts, connection events go to devConnected or devDisconnected by checkedDevType, and
	 * scan results are filtered by name.
	 */
	class A80Listener implements JHLEmvCallback {

		/**
		 * The same list serves every scan callback: it is cleared at the start, refilled and
		 * handed to devBlueListRefresh.
		 */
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
			// v50Handler code 1 only toasts, so errors from this reader leave the V50 views as
			// they are.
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

			// Runs only on API levels above 10; otherwise the batch is logged and dropped.
			if (Build.VERSION.SDK_INT > 10) {
				ListName.clear();
				if (mDevices.size() != 0) {
					// The library's list is locked while it is read, so code holding the same lock
					// cannot change it mid-iteration.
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
							// A80 keeps names starting with JHLA and M60 names starting with JHLM;
							// nameless devices are skipped. Example: JHLA123 and JHLM9 with A80
							// selected keep only JHLA123.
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

					// An empty match leaves the dialog's rows as they were; the refresh is run on
					// the UI thread, where the adapter is changed.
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

	/**
	 * Dismisses the ZF200 spinner and forwards errorMsg as code 666, which only toasts it.
	 */
	@Override
	public void onYJEMVError(int errorCode, String errorMsg) {
		System.out.println("--->onYJEMVError!");
		dismissZFProgress200Dialog();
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
		// A null device is ignored; others go to zf200Handler code 99, which adds them to the
		// ZF200 dialog or the shared list.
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
		// The flag is cleared here before code 667 reaches the handler, which clears it again
		// through devDisconnected.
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
		// The flag is set at once, so a check made before code 1 is handled already sees the
		// connection.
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
		// Toasts through code 666 and launches the enable request directly from this callback.
		System.out.println("--->onBloothNotOpen! ");
		Message msg = zf200Handler.obtainMessage();
		msg.what = 666;
		msg.obj = "请打开蓝牙...";
		zf200Handler.sendMessage(msg);

		Intent enableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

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
		// isM361, set by the M361 or M360 entry point, decides which label, mode and flag change;
		// devConnected writes the same mode again and closes the shared dialog.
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
		// Device info is requested only when Constants.APPUSER contains hfds.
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
	 * Worker that reads a plug-in reader's KSN off the main thread; results go back through
	 * setSuccessShow or setFaileShow, which post to handler.
	 */
	class startThread extends Thread {
		/**
		 * This field hides the activity's type field, so inside run, type is the thread's code: 0,
		 * 10 or 11.
		 */
		private int type;

		public startThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case 0:
				// A-S: the KSN is read synchronously; null or empty counts as failure, otherwise
				// code 0 stores mode 3001.
				String ksn = MyF2fEmvswipeLister.cSwiperController.getKSN();
				if (ksn != null && !ksn.equals("")) {
					SelfCheckSwiperActivity.device_ksn = ksn;
					setSuccessShow(0);
				} else {
					setFaileShow();
				}
				break;
			case 10:

				// B-S: only the request is sent; the answer arrives in onGetKsnCompleted.
				MyBbposEmvswipeLister.adapter.getKSN();
				break;

			case 11:
				// FSK: a null CommandReturn fails; otherwise the PSAM number field is converted
				// from BCD to a string, and code 11 stores mode 3002.
				CommandReturn cmdret = MyFskEmvswipeLister.commandtest.getKSN();
				if (cmdret != null) {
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

	/**
	 * Scan results go to the shared dialog list, which is skipped while adaterConnect is null.
	 */
	@Override
	public void onReturnScanResults(List<BluetoothDevice> devices) {
		devBlueListRefresh(devices);
	}

	@Override
	public void onScanStopped() {

	}

	@Override
	public void onScanTimeout() {

	}

	/**
	 * Handles P27 and P84 events for p27Controller. Only the error, list, connect and disconnect
	 * callbacks act, and connection state is routed by checkedDevType.
	 */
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
			// Each list from the library goes to devBlueListRefresh, which keeps only names that
			// fit checkedDevType.
			devBlueListRefresh(devices);
		}

		@Override
		public void onDeviceDisconnected() {

			// With checkedDevType set to any other type the flags stay unchanged, though the toast
			// still shows.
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

	/**
	 * Same as P27Listener for anf01Controller, routing ANF01 and G30 events by checkedDevType.
	 */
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

	/**
	 * Itron search listener: each found device is added to itronBlueDeviceAdater and shown at
	 * once.
	 */
	class ItronBlueDeviceSerachListener implements DeviceSearchListener {

		@Override
		public void discoverOneDevice(DeviceInfo devInfo) {
			System.out.println("--->self discoverOneDevice()");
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
			// Posts a toast, then clears the flag, label and spinner in this callback.
			itronBlueHandler.sendMessage(itronBlueHandler.obtainMessage(1, "蓝牙设备断开连接"));
			isItronBlueConcented = false;
			tvItronBlueState.setText("");
			dismissItronBlueProgressDialog();
			
		}
	
	}

	/**
	 * One instance per WisePad scan. devType, fixed at construction, decides which model's flag
	 * and label onConnected and onDisconnected update; most callbacks are empty.
	 */
	class BbposBlueListener implements com.bbpos.wisepad.WisePadController.WisePadControllerListener {
		private BBPOS_DEV_TYPE devType;
		public BbposBlueListener(BBPOS_DEV_TYPE type){
			devType = type;
		}
		public void onAudioDeviceNotFound() {
			
		}
		/**
		 * Toasts for LOW and CRITICALLY_LOW only; other statuses are ignored.
		 */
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
			// M188 and M361 first run their own helpers, which set the label and close their
			// per-model dialog; then devConnected checks the tile and closes the shared dialog.
			// M198 and M360 use devConnected only.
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
				// The M360 device info request uses the same APPUSER check as the activity's
				// onConnected.
				if (Constants.APPUSER.contains("hfds")) {
					m360Controller.getDeviceInfo();
				}
			}
		}
			
		
		public void onDisconnected() {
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
		 * Results go to the shared dialog list, not to m188Adapter or m361Adapter.
		 */
		public void onReturnScanResults(List<BluetoothDevice> devices) {
			devBlueListRefresh(devices);
			
		}
		
		public void onScanStopped() {
			
			
		}
		
		public void onScanTimeout() {
			
			
		}
		
	}

	/**
	 * Handles TY633 and TY711. Scan results are filtered and de-duplicated by name, connection
	 * changes are routed by checkedDevType, and timeouts become toasts through v50Handler code 1.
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
			// devConnected touches views and closes the dialog, so it is run on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (checkedDevType.equals(BLUE_DEV_TYPES.TY633)) {
						devConnected(BLUE_DEV_TYPES.TY633);					
					}
					else if (checkedDevType.equals(BLUE_DEV_TYPES.TY711)) {
						devConnected(BLUE_DEV_TYPES.TY711);
					}
				}
			});
			
			// Code 2 is posted after the UI work is queued; ty633Handler does nothing more with
			// it.
			ty633Handler.obtainMessage(2).sendToTarget();
			
		}

		@Override
		public void onDeviceDisConnected() {
			if (checkedDevType.equals(BLUE_DEV_TYPES.TY633)) {
				devDisconnected(BLUE_DEV_TYPES.TY633);
			}
			else if(checkedDevType.equals(BLUE_DEV_TYPES.TY711)) {
				devDisconnected(BLUE_DEV_TYPES.TY711);
			}
		}

		@Override
		public void onDeviceScanTimeout() {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙搜索超时"));
		}

		@Override
		public void onDeviceConnectTimeout() {
			v50Handler.sendMessage(v50Handler.obtainMessage(1, "蓝牙连接超时"));
		}

		@Override
		public void onFindDevice(List list) {
			// The library passes a raw List, and its elements are treated as BluetoothDevice.
			List<BluetoothDevice> devices = (List<BluetoothDevice>) list;
			
			String names = "";
			for (BluetoothDevice device : devices) {
				names += device.getName() + "|";
			}
			System.out.println("onFindDevice:" + names);
			final List<BluetoothDevice> tyList = new ArrayList<BluetoothDevice>();
			for (BluetoothDevice device: devices){
				// Keeps only named devices whose upper-cased name starts with TY or MPOS, so tyA1
				// and mpos-2 pass but a nameless device does not.
				if(!TextUtils.isEmpty(device.getName()) && (device.getName().toUpperCase().startsWith("TY") || device.getName().toUpperCase().startsWith("MPOS"))){
					tyList.add(device);
				}
			}
			// 去除同名设备
			if (!tyList.isEmpty()) {
				// For each kept device, later ones with the same name are removed, scanning from
				// the end so removals do not shift indices still to be checked. Example: TY1,
				// MPOS2, TY1 becomes TY1, MPOS2.
				for (int i = 0; i < tyList.size(); i++) {
					for (int j = tyList.size() - 1; j > i; j--) {
						if (tyList.get(i).getName().equals(tyList.get(j).getName())) {
							tyList.remove(j);
						}
					}
				}
			}
			
			// The finder reports on its scanning thread; the list is refreshed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					devBlueListRefresh(tyList);
				}
			});
			
		}

		@Override
		public void onFinishFindDevice() {
			System.out.println("onFinishFindDevice");
			// Ends the Bluetooth scan once the library reports the search finished.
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
	
	

	/**
	 * Routes ME30/ME15 connection events by checkedDevType; the transaction callbacks are empty.
	 */
	class ME30Listener implements ResultListener {

		@Override
		public void onDeviceConnected() {
			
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
	 * MF60 events: connect and disconnect go straight to devConnected and devDisconnected for
	 * MF60, and found devices are filtered by name prefix.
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
			
			// No checkedDevType check is needed here, because in this class only the MF60 search
			// installs this listener.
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
			// on each time. It is cleared when a new MF60 search starts.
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
