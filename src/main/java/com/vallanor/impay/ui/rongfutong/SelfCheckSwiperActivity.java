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
	 * This stays null until a Bluetooth reader type is chosen. Being static, it is shared by all
	 * instances for the life of the process.
	 */
	public static BLUE_DEV_TYPES checkedDevType = null;// 蓝牙刷卡器类型
	public enum BLUE_DEV_TYPES
	{
		DYNAMIC_P27,DYNAMIC_P84, ANF01,G30, M188, M198, M360, M361, ZF200, ITRON, V50, A80, M60, ME30, ME15, MF60, TY633, TY711
	}

	private LinearLayout buletooth_mpos_line, buletooth_show_line;

	private ListView lv_check;


	private RadioButton rb_bule , rb_yinpin;

	private List<Map<String, Object>> list;
	private String price = "";
	private String branchremark = "";
	String agent = "";
	private SimpleAdapter adapter = null;
	private int type = 0;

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
	 * A value of -1 means no cell has been tapped in that grid yet.
	 */
	private static int bluePos = -1;
	private static int soundPos = -1;

	public static final String[] M361_DEVICE_NAMES = new String[] {
			"M361",
	};

	public static final String[] M360_DEVICE_NAMES = new String[] {
			"M360","M368",
	};

	/**
	 * These connection flags and controllers are static, so they outlive any single instance of
	 * this activity within the process.
	 */
	public static boolean isV50BlueConcented = false;
	public static boolean isM361 = false;
	public static boolean isP84 = false;
	public static boolean isM361Connected = false;
	public static boolean isM360Connected = false;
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

	protected static final int REQUEST_ENABLE_BT = 2;

	private ProgressDialog progressDialog;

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
	private PairStateChangeReceiver mPairStateChangeReceiver = null;
	private ProgressDialog waitDialog = null;
	private ScanBluetoothReceiver mScanBluetoothReceiver = null;
	private boolean isV50FirstScan = true;

	// 蓝牙断开时重置V50连接状态
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// This action string is the platform's ACL disconnect broadcast, sent when any remote
			// Bluetooth device's link drops. Any such disconnect, not just a V50 one, clears the
			// V50 flag.
			if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))
			{
				isV50BlueConcented = false;
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(context, "\u84dd\u7259\u8fde\u63a5\u5df2\u65ad\u5f00", 0).show();
				// Code 2 makes v50Handler dismiss the V50 dialogs and blank the state text. The
				// handler does this on its own thread rather than inside the receiver.
				v50Handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * A Handler built without a Looper binds to the thread constructing the activity, which is the
	 * main thread. That is why handleMessage can update views directly.
	 */
	Handler v50Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Codes are 0 = connected, 1 = show msg.obj as a toast (it must be a String), and 2 =
			// disconnected. Any other code falls through to the base handler.
			if (msg.what == 0)
			{
				dismissV50ProgressDialog();
				showShortToast("\u8bbe\u5907\u8fde\u63a5\u6210\u529f");
				closeV50Dialog();
				// commit() writes synchronously, so swiper_mode 3010 is stored before the state
				// text changes. The Itron path stores 3008, and the audio handler stores 3001 to
				// 3005.
				BaseActivity.mSettings.edit().putInt("swiper_mode", 3010).commit();
				tvV50State.setText("\u5df2\u8fde\u63a5");
			}
			else if (msg.what == 1)
			{
				showShortToast((String) msg.obj);
			}
			else
			{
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

	Handler itronBlueHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Code 0 means connected and code 1 shows a toast. Any other code still casts msg.obj
			// to String, so a non-String payload there throws ClassCastException.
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
			// Code 99 carries a found BluetoothDevice and needs adaterConnect to exist already.
			// Otherwise the add fails with a NullPointerException.
			if (msg.what == 99)
			{
				adaterConnect.addDev((BluetoothDevice) msg.obj);
				adaterConnect.notifyDataSetChanged();
			}
			else if (msg.what == 666)
			{
				showShortToast(msg.obj.toString());
			}
			else if (msg.what == 667)
			{
				showShortToast(msg.obj.toString());
				tvZF200State.setText("");
				closeZF200Dialog();
				devDisconnected(BLUE_DEV_TYPES.ZF200);
			}
			else if (msg.what == 1)
			{
				devConnected(BLUE_DEV_TYPES.ZF200);
			}
			else if (msg.obj != null && msg.obj.toString().startsWith("onBloothN"))
			{
				// 蓝牙未开启，请求打开蓝牙
				Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
				// The user's answer comes back through onActivityResult with request code
				// REQUEST_ENABLE_BT (2).
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
	};

	private Ty633Listener ty633Listener = null;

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
				// For code 1, msg.obj must be the BluetoothDevice to connect to, and
				// ty633Controller must already be set.
				final BluetoothDevice device = (BluetoothDevice) msg.obj;
				// The connect call runs on its own thread so this handler's thread is not blocked
				// while the link is set up.
				new Thread()
				{
					@Override
					public void run()
					{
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
	List<BluetoothDevice> mfDevices = new ArrayList<>();
	private DeviceController controller = DeviceControllerImpl.getInstance();

	BlueToothHelper blueToothHelper = null;
	DeviceAdater deviceAdater;
	BlueConnectDeviceAdater adaterConnect;
	public static String device_ksn = "";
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
				// This is an unchecked cast, so the sender must put a List of
				// BluetoothDeviceContext in msg.obj.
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
			// The progress dialog is dismissed for every message, including codes the switch
			// ignores.
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			switch (msg.what)
			{
				// Each success code maps to a swiper_mode value and an addData argument. These are
				// 0 → 3001 / 3, 5 → 3004 / 4, 6 → 3005 / 0, 10 → 3003 / 10 and 11 → 3002 / 11.
				case 0:
				{
					showToastInfo(SelfCheckSwiperActivity.this, "\u8bbe\u5907\u8fde\u63a5\u6210\u529f", 0);
					list.clear();
					BaseActivity.mSettings.edit().putInt("swiper_mode", 3001).commit();
					addData(3);
					// The adapter is notified only after the list is rebuilt, so the ListView
					// redraws with the new rows.
					adapter.notifyDataSetChanged();
					queryIsLaterPay();
					// This re-marks the sound grid cell last tapped. soundPos is still -1 if none
					// was tapped.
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
				case 1000:
					// Locale.ENGLISH keeps the upper-casing of the manufacturer name free of
					// locale rules, such as the Turkish dotted i.
					showFailLongToast(Build.MANUFACTURER.toUpperCase(Locale.ENGLISH)
							+ " - " + Build.MODEL + " (Android " + Build.VERSION.RELEASE
							+ ")\n\u8fde\u63a5\u5931\u8d25\u8bf7\u68c0\u67e5\u5237\u5361\u5668\u7c7b\u578b\u662f\u5426\u9519\u8bef\u6216\u91cd\u65b0\u70b9\u51fb\u8fde\u63a5;\n\u82e5IC\u5237\u5361\u5668\u591a\u6b21\u8fde\u63a5\u4e0d\u4e0a,\u8bf7\u5148\u5728'\u66f4\u591a-IC\u5237\u5361\u5668\u81ea\u52a8\u914d\u7f6e'\u6210\u529f\u540e\u518d\u4f5c\u5c1d\u8bd5\u8fde\u63a5!");
					break;
				default:
					break;
			}
		}
	};

	private SwiperGridViewAdapter adapterBlue,adapterSound;
	private List<String> blueList;
	private List<String> soundList;
	/**
	 * 初始化布局
	 */
	private void initNewSwiperLayout(){
		blueList = getSwierList(R.array.swiper_blue);
		soundList = getSwierList(R.array.swiper_sound);
		adapterBlue = new SwiperGridViewAdapter(this, blueList);
		adapterSound = new SwiperGridViewAdapter(this, soundList);
		MyGridView girdViewBlue = (MyGridView) findViewById(R.id.girdViewBlue);
		girdViewBlue.setAdapter(adapterBlue);
		girdViewBlue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// bluePos and soundPos are static. The last tapped position is shared by every
				// instance of this screen and kept for the life of the process.
				SelfCheckSwiperActivity.bluePos = pos;
				// Each grid cell must carry a tag, because a null tag makes toString() throw
				// NullPointerException.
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
	/**
	 * connectSwiper runs only when the scale animation ends, so a tap starts the connection after
	 * the shake finishes.
	 */
	private void setAnimation(AdapterView<?> adapterView, View view,final int pos,
			final String name,final boolean isBlue){
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		adapterView.postInvalidate();
		view.startAnimation(shake);
		// The listener is attached after startAnimation. This still works because the animation
		// advances on later frames, so onAnimationEnd is still delivered.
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
}
