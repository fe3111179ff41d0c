/*
 * Checks which card-reader terminal is attached and stores the result as the integer swiper_mode
 * setting, with one tab for audio-jack readers and one for Bluetooth readers. Tapping an audio row
 * builds the matching controller through a Lister singleton and reads the device KSN, either
 * through an EMV callback (onReturnKsn) or on a startThread worker. Each of these paths posts a
 * numeric code to handler, which on the UI thread rebuilds the list, saves the mode and may ask
 * the server whether the terminal must be registered. Bluetooth rows start a WisePadController
 * scan with a BbposBlueListener tagged with a device type, then show a picker dialog; the row's
 * label turns to connected when a listener's onConnected fires. Connection flags, controllers and
 * device_ksn are static, so they outlive any single instance of this activity, and onResume
 * repaints the labels from them.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.bbpos.blue.BlueDeviceAdater;
import com.vallanor.impay.laterpay.TerminalRegisterActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.android.ftf.Util;
import com.itron.cswiper4.DecodeResult;
import com.itron.protol.android.CommandReturn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 类说明： 融付通刷卡器种类类型检测
 */
public class SelfKsbCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener,CMbosSwiperStateListener,
						CF2fSwiperStateListener,CFskSwiperStateListener, RadioGroup.OnCheckedChangeListener{

	private LinearLayout rg_line;//样式
	private ListView lv_check;//设备列表
	private LinearLayout buletooth_mpos_line;//蓝牙mpos界面
	private LinearLayout buletooth_show_line;//音频界面
	private RadioButton rb_yinpin;//音频按钮
	private RadioButton rb_bule;//蓝牙按钮
	private RadioGroup select_radio;//蓝牙按钮组
	private TextView tv_360_state;//360连接状态
	private TextView tv_swiper_name;//智能终端公用标题
	private TextView tv_blue;//蓝牙提示

	/**
	 * Filled from the termDevType2 field of the registration query reply and passed on as the
	 * "price" extra; it stays empty until such a reply arrives.
	 */
	private String price ="";
	private String branchremark = "";
	/**
	 * Filled from the branchname field of the registration query reply and forwarded as the
	 * "agent" extra.
	 */
	String agent="";
	
	/**
	 * Wraps list directly, so after list is cleared and refilled, calling notifyDataSetChanged is
	 * enough to redraw the rows.
	 */
	private SimpleAdapter adapter = null;
	/**
	 * Backing rows for lv_check, one map per reader with "name", "icon" and "state" keys; addData
	 * appends four rows per call, so callers clear it first.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Intent extra "type", defaulting to 0; only the value 1 lets queryIsLaterPay send the
	 * registration query.
	 */
	private int type = 0;
	//pos 设备KSN 查看是否绑定
	public static String device_ksn = "";		
	/**
	 * True when the phone reports Bluetooth LE support; in onCreate a false value switches tv_blue
	 * to the pairing tip.
	 */
	private boolean isBule4 = true;
	
	private TextView tvM361State;//M361蓝牙状态
	private TextView tvM188State;//M188蓝牙状态
	public static boolean isM361 = false;//是否选择M361
	public static WisePadController m361Controller = null;//m361 对象
	public static boolean isM361Connected = false;//是否m361蓝牙连接成功 
	public static boolean isM360Connected = false;//是否m360连接成功 
	public static WisePadController m360Controller = null;//m360 对象
	public static boolean isM188connected = false;	//是否m188蓝牙连接成功
	public static WisePadController m188Controller = null;//m188 控制器
	/**
	 * Name filters handed to WisePadController.startScan; M360 matches either of its two entries.
	 */
	static final String[] M188_DEVICE_NAMES = {"M188"};
	static final String[] M198_DEVICE_NAMES = {"M198"};
	public static final String[] M360_DEVICE_NAMES = {"M360", "M368"};
	public static final String[] M361_DEVICE_NAMES = {"M361"};
	
	/**
	 * Request code for the system dialog that asks the user to turn Bluetooth on.
	 */
	protected static final int REQUEST_ENABLE_BT = 2;
	
	LinearLayout layoutItronBlue, layoutV50,  layoutM360, layoutM361;
	private LinearLayout layoutM188;
	LinearLayout layoutZF200;
	View dividerItron, dividerV50, dividerM361, dividerM188;
	View dividerZf200;
	/**
	 * Used only by showBlueTextViewConnected to pick which label reads connected; V50, ITRON_BLUE
	 * and ZF200 match no branch there and leave the labels unchanged.
	 */
	enum BLUE_TYPE{
		M361,M360,M188,ITRON_BLUE,V50,ZF200
	}
	
	/**
	 * Binds the Bluetooth row views to their fields and shows only the M361 and M188 rows with
	 * their dividers, hiding the other device rows; layoutM360 is bound but its visibility is left
	 * as the layout defines it. It must run before the click listeners in onCreate, since those
	 * dereference layoutM360, layoutM188 and layoutM361.
	 */
	private void setKsbBlueDevGone(){
		layoutM360 = (LinearLayout) findViewById(R.id.layoutM360);
		layoutM361 = (LinearLayout) findViewById(R.id.layoutM361);
		layoutV50 = (LinearLayout) findViewById(R.id.layoutV50);
		layoutM188 = (LinearLayout) findViewById(R.id.layoutM188);
		layoutItronBlue = (LinearLayout) findViewById(R.id.layoutItronBlue);
		layoutZF200 = (LinearLayout) findViewById(R.id.layoutZF200);
		tvM361State = (TextView) findViewById(R.id.tvM361State);
		tvM188State = (TextView) findViewById(R.id.tvM188State);
		
		dividerM361 = (View) findViewById(R.id.dividerM361);
		dividerV50 = (View) findViewById(R.id.dividerV50);
		dividerM188 = (View) findViewById(R.id.dividerM188);
		dividerItron = (View) findViewById(R.id.dividerItron);
		dividerZf200 = (View) findViewById(R.id.dividerZf200);
		
		layoutM361.setVisibility(View.VISIBLE);
		layoutV50.setVisibility(View.GONE);
		layoutM188.setVisibility(View.VISIBLE);
		
		layoutItronBlue.setVisibility(View.GONE);
		layoutZF200.setVisibility(View.GONE);
		
		dividerM361.setVisibility(View.VISIBLE);
		dividerV50.setVisibility(View.GONE);
		dividerM188.setVisibility(View.VISIBLE);
		
		dividerItron.setVisibility(View.GONE);
		dividerZf200.setVisibility(View.GONE);
		
		findViewById(R.id.layoutAnf01).setVisibility(View.GONE);
		findViewById(R.id.dividerAnf01).setVisibility(View.GONE);
		findViewById(R.id.layoutP27).setVisibility(View.GONE);
		findViewById(R.id.dividerP27).setVisibility(View.GONE);
		findViewById(R.id.layoutP84).setVisibility(View.GONE);
		findViewById(R.id.dividerP84).setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_swipe_layout);
		
		initTitle("自助检测");
		
		setKsbBlueDevGone();
		
		// A missing intent or missing extra leaves type at 0, which turns off the registration
		// query.
		Intent intent = getIntent();
		if(intent!=null){
			type = intent.getIntExtra("type", 0);
		}
		list = new ArrayList<Map<String,Object>>();
		
		// The saved mode picks which audio row starts out marked connected; see addDataType for
		// the mapping.
		int deviceType = mSettings.getInt("swiper_mode", 0);
		
		addDataType(deviceType);

		initNetwork();
		rg_line  = (LinearLayout) findViewById(R.id.rg_line);
		lv_check = (ListView) findViewById(R.id.lv_check);
		buletooth_mpos_line =(LinearLayout) findViewById(R.id.buletooth_mpos_line);
		buletooth_show_line =(LinearLayout) findViewById(R.id.buletooth_show_line);
		rb_yinpin = (RadioButton) findViewById(R.id.rb_yinpin);
		rb_bule = (RadioButton) findViewById(R.id.rb_bule);
		select_radio = (RadioGroup) findViewById(R.id.select_radio);
		tv_360_state = (TextView) findViewById(R.id.tv_360_state);
		tv_swiper_name = (TextView) findViewById(R.id.tv_swiper_name);	
		tv_blue = (TextView)findViewById(R.id.tv_blue);
		
		// hasSystemFeature reports whether the handset supports Bluetooth LE; without it the user
		// is told to long-press the POS Bluetooth button before the first pairing.
		isBule4 = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		if(!isBule4){
			tv_blue.setText("温馨提示:您的手机(首次)蓝牙连接需要先长按POS机蓝牙按钮,设备提示（蓝牙匹配中）方可连接蓝牙");
		}
		
		tv_swiper_name.setText("小灵通智能终端");
		// The from-keys and to-ids pair up by position: "name" goes to the title, "icon" to the
		// image and "state" to the status text.
		adapter = new SimpleAdapter(this, list, R.layout.check_ewiper_list_item, 
				new String[]{"name","icon","state"}, new int[]{R.id.tv_swiper_name,R.id.icon_swiper, R.id.tv_swiper_state});
		lv_check.setAdapter(adapter);
		
		// Registered before any tab change, so switching tabs refills the list and toggles the two
		// panels.
		select_radio.setOnCheckedChangeListener(this);
		
		select_radio.check(0);
		
		lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Proceeds only when HeadsetPlugReceiver reports a plugged device; otherwise
				// NoDeviceInfo shows a toast and nothing is started.
				if(!NoDeviceInfo()){
					device_ksn = "";
					// Row positions map to reader families: 0 reads the KSN through the EMV
					// controller callback, 1 through the F2f controller on a worker, and 2 and 3
					// both through the Fsk controller on a worker with code 11.
					if(arg2==0){//芯片卡
						// Builds a fresh progress dialog for each check, replacing any earlier one
						// held in progressDialog.
						setProgressDialog(false);
						MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), SelfKsbCheckSwiperActivity.this);
						// The KSN request is sent before the dialog is shown; the answer arrives
						// later in onReturnKsn. If the controller is null, setFaileShow posts
						// 1000, and because handler runs only after this click handler returns,
						// handleMessage then closes the dialog shown on the next line.
						emvGetKsn();
						progressDialog.show();
					}else if(arg2==1){
						setProgressDialog(false);
						progressDialog.show();
						// The F2f controller must exist before the worker starts, because
						// startThread(0) reads MyF2fEmvswipeLister.cSwiperController directly.
						MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(SelfKsbCheckSwiperActivity.this, SelfKsbCheckSwiperActivity.this);
						// Runs the blocking KSN read off the UI thread; the result comes back to
						// the UI only through handler messages.
						startThread f2fThread = new startThread(0);
						f2fThread.start();
					}else if(arg2==2){
						setProgressDialog(false);
						progressDialog.show();
						MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfKsbCheckSwiperActivity.this, SelfKsbCheckSwiperActivity.this);
						// Code 11 selects the Fsk branch of startThread, which reads the PSAM
						// number through MyFskEmvswipeLister.commandtest.
						startThread fskThread = new startThread(11);
						fskThread.start();
					}else if(arg2==3){
						setProgressDialog(false);
						progressDialog.show();
						MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfKsbCheckSwiperActivity.this, SelfKsbCheckSwiperActivity.this);
						startThread fskThread = new startThread(11);
						fskThread.start();
					}
				}
			}
		});
		
		/*****************************蓝牙设备*********************************/
		
		layoutM360.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing isM361 makes the activity-level onConnected and onDisconnected treat
				// the next connection as an M360.
				isM361 = false;
				promptForBlue(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360);
			}
		});
		
		// Dialogs are built once here and reused; pdM188 and pdM361 are only dismissed in the code
		// shown.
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
				// Setting isM361 sends the activity-level connection callbacks to the M361 branch.
				isM361 = true;
				promptForBlue(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361);
				
			}
		});
	}
	
	/**
	 * Repaints all three Bluetooth labels from the static flags, so a connection made while this
	 * screen was away shows up on return.
	 */
	private void setConnectedState(){
		if(isM188connected){
			tvM188State.setText("已连接");
		}else{
			tvM188State.setText("");
		}
		if(isM361Connected){
			tvM361State.setText("已连接");
		}else{
			tvM361State.setText("");
		}
		
		
		if(isM360Connected){
			tv_360_state.setText("已连接");
		}else{
			tv_360_state.setText("");
		}
	}
	
	@Override
	protected void onResume() {
		// Labels are refreshed before super.onResume, so they already hold the static state when
		// the screen comes back.
		setConnectedState();
		super.onResume();
	}
	private void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	private void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * Marks the M361 as connected, saves mode 3011 and closes the picker. BbposBlueListener calls
	 * it just before devConnected, which writes the same flag, mode and label again.
	 */
	private void m361Connected() {
		isM361Connected = true;
		// commit writes the preference synchronously, so the new mode is on disk before anything
		// that reads swiper_mode runs next.
		mSettings.edit().putInt("swiper_mode", 3011).commit();
		tvM361State.setText("已连接");
		closeM361Dialog();
	}

	private void m361Disconnected() {
		isM361Connected = false;
		tvM361State.setText("");
	}
	
	/**
	 * Keeps the latest scan list for the device type and appends each device to that type's picker
	 * adapter; M360 and M198 lists are not handled here, and nothing is appended while the adapter
	 * is still null.
	 */
	private void bbposBlueDeviceListRefresh(BBPOS_DEV_TYPE type,List<BluetoothDevice> list) {
		if(type==BBPOS_DEV_TYPE.M188){
			m188Devices = list;
			if(m188Adapter!=null){
				for(BluetoothDevice b:list){
					m188Adapter.addDevice(b);
				}
				m188Adapter.notifyDataSetChanged();
			}
		}else if(type == BBPOS_DEV_TYPE.M361){
			m361Devices = list;
			if(m361Adapter!=null){
				for(BluetoothDevice b:list){
					m361Adapter.addDevice(b);
				}
				m361Adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Same effect as the M361 branch of bbposBlueDeviceListRefresh.
	 */
	private void m361DeviceListRefresh(List<BluetoothDevice> list) {
		m361Devices = list;
		if(m361Adapter!=null){
			for(BluetoothDevice b:list){
				m361Adapter.addDevice(b);
			}
			m361Adapter.notifyDataSetChanged();
		}
	}
	private ProgressDialog pdM361 = null;
	/**
	 * Spinner dialog that neither the back key nor an outside touch can close; it must be
	 * dismissed through dismissM361ProgressDialog.
	 */
	private void initM361ProgressDialog(){
		pdM361 = new ProgressDialog(this);
		pdM361.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdM361.setCancelable(false);
		pdM361.setCanceledOnTouchOutside(false);
		pdM361.setTitle("提示");
	}
	/**
	 * Each new scan replaces these with a new listener tagged with its device type, and the tag
	 * decides which helpers its callbacks reach.
	 */
	BbposBlueListener m361Listener = null;
	BbposBlueListener m360Listener = null;
	BlueDeviceAdater m361Adapter = null;
	List<BluetoothDevice> m361Devices = null;
	Dialog dialogM361 = null;
	/**
	 * Builds the adapter and dialog lazily and reuses them on later calls, but sets the list and
	 * cancel listeners again each time. When the M361 is already connected it opens nothing and
	 * only saves mode 3011 again and shows the label.
	 */
	private void promptForM361BlueConnection(){
		if(!isM361Connected){
			if (m361Adapter == null) {
				m361Adapter = new BlueDeviceAdater(this,new ArrayList<BluetoothDevice>());
			}
			if(dialogM361 == null){
				dialogM361 = new Dialog(this);
				dialogM361.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogM361.setTitle("蓝牙装置");
				dialogM361.setCancelable(true); 
			}
			ListView lv  = (ListView) dialogM361.findViewById(R.id.deviceList);
			lv.setAdapter(m361Adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BluetoothDevice d = m361Adapter.getItem(position);
					// clickPos guards against connecting twice: a second tap on the row already
					// being connected is ignored until closeM361Dialog resets it.
					if(m361Adapter.clickPos != position){
						m361Adapter.clickPos = position;
						m361Adapter.notifyDataSetChanged();
						m361Controller.connect(d);
					}
				}
			});
			dialogM361.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the scan that startM361SearchDevice started on the same controller,
					// then closes the picker.
					m361Controller.stopScan();
					closeM361Dialog();
				}
			});
			dialogM361.show();
			// The dialog is shown before the search starts; startM361SearchDevice empties the
			// adapter after the scan begins, and paired and scanned devices are then added by the
			// listener callbacks.
			startM361SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3011).commit();
			tvM361State.setText("已连接");
		}
	}
	
	/**
	 * Without Bluetooth hardware it only shows a toast. When Bluetooth is off it launches the
	 * system enable request, and startActivityForResult returns at once, so the caller continues
	 * without waiting for the user's answer.
	 */
	private void openBluetooth(){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null){
			showToast("没有找到蓝牙硬件或驱动!");
		}else{
			if (!adapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
	}
	
	/**
	 * Creates a listener tagged M361, gets the WisePadController instance bound to it and scans
	 * with the M361 name filter and the value 120. The adapter list is cleared afterwards so the
	 * picker starts empty for this scan.
	 */
	private void startM361SearchDevice(){
		openBluetooth();
		isBule4 = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		m361Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M361);
		m361Controller = WisePadController.getInstance(getApplicationContext(), m361Listener);
		m361Controller.startScan(M361_DEVICE_NAMES, 120);
		m361Adapter.clearList();
	}
	
	/**
	 * Resets clickPos before closing, so the same row can start a connection the next time the
	 * picker opens; nothing happens when the dialog is absent or hidden.
	 */
	private void closeM361Dialog(){
		if(dialogM361!=null&&dialogM361.isShowing()){
			m361Adapter.resetClickPos();
			dialogM361.dismiss();
		}
	}
	
	
	
	BlueDeviceAdater m188Adapter = null;
	List<BluetoothDevice> m188Devices = null;
	private ProgressDialog pdM188 = null;
	Dialog dialogM188 = null;

	/**
	 * Marks the M188 as connected, saves mode 3009, shows the label and closes the picker.
	 * BbposBlueListener calls devConnected right after, which repeats the flag, mode and label
	 * writes.
	 */
	private void m188Connected() {
		isM188connected = true;
		mSettings.edit().putInt("swiper_mode", 3009).commit();
		tvM188State.setText("已连接");
		closeM188Dialog();
	}

	private void m188Disconnected() {
		isM188connected = false;
		tvM188State.setText("");
	}

	/**
	 * Same effect as the M188 branch of bbposBlueDeviceListRefresh.
	 */
	private void m188DeviceListRefresh(List<BluetoothDevice> list) {
		m188Devices = list;
		if(m188Adapter!=null){
			for(BluetoothDevice b:list){
				m188Adapter.addDevice(b);
			}
			m188Adapter.notifyDataSetChanged();
		}
	}

	private void initM188ProgressDialog(){
		pdM188 = new ProgressDialog(this);
		pdM188.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdM188.setCancelable(false);
		pdM188.setCanceledOnTouchOutside(false);
		pdM188.setTitle("提示");
	}
	BbposBlueListener m188Listener = null;
	/**
	 * Mirrors promptForM361BlueConnection for the M188: it lazily builds the adapter and dialog,
	 * guards repeat taps with clickPos and shows the dialog before searching; when already
	 * connected it saves mode 3009 again and shows the label.
	 */
	private void promptForM188BlueConnection(){
		if(!isM188connected){
			if (m188Adapter == null) {
				m188Adapter = new BlueDeviceAdater(this,new ArrayList<BluetoothDevice>());
			}
			if(dialogM188 == null){
				dialogM188 = new Dialog(this);
				dialogM188.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogM188.setTitle("蓝牙装置");
				dialogM188.setCancelable(true); 
			}
			ListView lv  = (ListView) dialogM188.findViewById(R.id.deviceList);
			lv.setAdapter(m188Adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BluetoothDevice d = m188Adapter.getItem(position);
					if(m188Adapter.clickPos != position){
						m188Adapter.clickPos = position;
						m188Adapter.notifyDataSetChanged();
						m188Controller.connect(d);
					}
				}
			});
			dialogM188.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m188Controller.stopScan();
					closeM188Dialog();
				}
			});
			dialogM188.show();
			startM188SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3009).commit();
			tvM188State.setText("已连接");
		}
	}
	
	/**
	 * Checks for a Bluetooth adapter itself instead of calling openBluetooth; when there is none
	 * it shows a toast and returns without scanning, leaving the empty picker dialog on screen.
	 */
	private void startM188SearchDevice(){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null){
			showToast("没有找到蓝牙硬件或驱动!");
		}else{
			if (!adapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			isBule4 = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M188);
			m188Controller = WisePadController.getInstance(getApplicationContext(), m188Listener);
			m188Controller.startScan(M188_DEVICE_NAMES, 120);
			m188Adapter.clearList();
		}
	}
	
	/**
	 * Dismisses the picker only when it exists and is showing, so calling it from the connection
	 * path after a cancel does nothing.
	 */
	private void closeM188Dialog(){
		if(dialogM188!=null&&dialogM188.isShowing()){
			dialogM188.dismiss();
		}
	}
	
	/**
	 * These helpers only dismiss; the M188 and M361 dialogs are never shown in the code here.
	 */
	private void dismissM188ProgressDialog(){
		if(pdM188!=null){
			pdM188.dismiss();
		}
	}
	
	private void dismissM361ProgressDialog(){
		if(pdM361!=null){
			pdM361.dismiss();
		}
	}
	
	
	/**
	 * 刷卡器检测结果处理
	 */
	Handler handler = new Handler() {
		// A Handler built with no Looper binds to the thread that creates it, here the thread that
		// constructs the activity, so messages posted from startThread or SDK callbacks are
		// handled on the UI thread. It first closes any showing progress dialog. Codes map to
		// outcomes: 0 saves mode 3001 and marks row 1, 6 saves 3005 and marks row 0, 11 saves 3002
		// and marks rows 2 and 3, and 1000 shows the failure toast. Any other code, such as 5 or
		// 10 from setSuccessShow, only closes the dialog.
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				showToastInfo(SelfKsbCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				// Cleared first because addData appends four new rows on every call; without this
				// the list would grow by four on each success.
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3001).commit();
				addData(3);
				adapter.notifyDataSetChanged();
				// Does nothing unless the screen was opened with type 1 and a KSN was read.
				queryIsLaterPay();    // 终端注册
				break;
			case 6:
				showToastInfo(SelfKsbCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3005).commit();
				addData(0);
				adapter.notifyDataSetChanged();
				queryIsLaterPay();    // 终端注册
				break;
				
			case 11:
				showToastInfo(SelfKsbCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3002).commit();
				addData(11);
				adapter.notifyDataSetChanged();
				queryIsLaterPay();    // 终端注册
				break;			
			case 1000:
				// Puts the handset maker in upper case, the model and the Android release into the
				// failure toast, e.g. "ACME - X1 (Android 9)" followed by the hint lines.
				showFailLongToast(android.os.Build.MANUFACTURER.toUpperCase(Locale.ENGLISH)+" - "
						+ android.os.Build.MODEL+" (Android "+android.os.Build.VERSION.RELEASE+")\n" +
						"连接失败请检查刷卡器类型是否错误或重新点击连接;\n"+
					"若IC刷卡器多次连接不上,请先在'更多-IC刷卡器自动配置'成功后再作尝试连接!");
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Shared by both scan dialogs; onReturnScanResults refills it with device names in the same
	 * order as foundDevices, so a row position also indexes foundDevices.
	 */
	protected ArrayAdapter<String> arrayAdapter;
	protected List<BluetoothDevice> foundDevices;
	private Dialog dialog;
	
	/**
	 * Builds a non-cancelable picker for devices found by the MyMposEmvswipeLister controller.
	 * Picking a row connects that controller to the device at the same position in foundDevices,
	 * and Cancel stops its scan; either one closes the dialog.
	 */
	private void MyMposBT4Scan() {
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.bluetooth_4_device_list_dialog);
		dialog.setTitle(R.string.btv4_devices);
		ListView ble_listView = (ListView) dialog.findViewById(R.id.deviceList);
		ble_listView.setAdapter(arrayAdapter);
		ble_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View view, int position,
								long id) {
						MyMposEmvswipeLister.wisePadController.connect(foundDevices
								.get(position));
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
	 * Builds a picker with two lists: a snapshot of the devices already paired with the phone, and
	 * discovered devices that onReturnScanResults fills in later through arrayAdapter. Rows in
	 * either list are passed to connectBlueDev with the given type, and the dialog can be closed
	 * only by a pick or by Cancel.
	 */
	private void MyMposBT2Scan(final SelfCheckSwiperActivity.BLUE_DEV_TYPES type) {
		final Object[] pairedObjects = BluetoothAdapter.getDefaultAdapter()
				.getBondedDevices().toArray();
		// Copies the bonded set into an array in the order it is added to mArrayAdapter, so a
		// tapped position indexes the same device.
		final BluetoothDevice[] pairedDevices = new BluetoothDevice[pairedObjects.length];
		for (int i = 0; i < pairedObjects.length; ++i)
			pairedDevices[i] = (BluetoothDevice) pairedObjects[i];
		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < pairedDevices.length; ++i)
			mArrayAdapter.add(pairedDevices[i].getName());
		// Closes any earlier picker first, because dialog holds a single reference and the old one
		// could not be dismissed once the field is replaced.
		dismissDialog();
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.bluetooth_2_device_list_dialog);
		dialog.setTitle(R.string.bluetooth_devices);
		ListView ble_listView = (ListView) dialog.findViewById(R.id.pairedDeviceList);
		ble_listView.setAdapter(mArrayAdapter);
		ble_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				connectBlueDev(type, pairedDevices[position]);
				dismissDialog();
			}
		});

		// Replacing arrayAdapter sends later scan results to this dialog's discovered list and no
		// longer to any earlier dialog.
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView ble_listView1 = (ListView) dialog.findViewById(R.id.discoveredDeviceList);
		ble_listView1.setAdapter(arrayAdapter);
		ble_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				connectBlueDev(type, foundDevices.get(position));
				dismissDialog();
			}
		});

		dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops the scan on the controller that startBlueSearchDevice assigned for this
				// same type.
				stopBlueSearch(type);
				dismissDialog();
			}
		});
		
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Creates a listener tagged with the matching BBPOS_DEV_TYPE and starts a scan with that
	 * model's name filter and the value 120. M198 reuses the m188Listener and m188Controller
	 * fields, so an M198 scan replaces any M188 controller reference; types not listed here start
	 * nothing.
	 */
	private void startBlueSearchDevice(SelfCheckSwiperActivity.BLUE_DEV_TYPES type){
		if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M188)){
			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M188);
			m188Controller = WisePadController.getInstance(getApplicationContext(), m188Listener);
			m188Controller.startScan(M188_DEVICE_NAMES, 120);
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M198)){
			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M198);
			m188Controller = WisePadController.getInstance(getApplicationContext(), m188Listener);
			m188Controller.startScan(M198_DEVICE_NAMES, 120);
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360)){
			m360Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M360);
			m360Controller = WisePadController.getInstance(getApplicationContext(), m360Listener);
			m360Controller.startScan(M360_DEVICE_NAMES, 120);
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361)){
			m361Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M361);
			m361Controller = WisePadController.getInstance(getApplicationContext(), m361Listener);
			m361Controller.startScan(M361_DEVICE_NAMES, 120);
		}
	}
	
	/**
	 * Only M360 and M361 connect. For M188 or M198 a pick in the MyMposBT2Scan dialog just closes
	 * it without connecting.
	 */
	private void connectBlueDev(SelfCheckSwiperActivity.BLUE_DEV_TYPES type,BluetoothDevice d ){
		if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360)){
			m360Controller.connect(d);
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361)){
			m361Controller.connect(d);
		}
	}
	
	/**
	 * Sets the static flag, saves the mode (M188 3009, M361 3011, M360 3006) and shows the label
	 * for the type, then closes the picker. M360 also sets MyMposEmvswipeLister.isConntectedBlue,
	 * which onCheckedChanged reads for mode 3006; M198 matches no branch and only closes the
	 * dialog.
	 */
	private void devConnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES type) {
		if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M188)){
			isM188connected = true;
			mSettings.edit().putInt("swiper_mode", 3009).commit();
			tvM188State.setText("已连接");
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361)){
			isM361Connected = true;
			mSettings.edit().putInt("swiper_mode", 3011).commit();
			tvM361State.setText("已连接");
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360)){
			MyMposEmvswipeLister.isConntectedBlue = true;
			isM360Connected = true;
			mSettings.edit().putInt("swiper_mode", 3006).commit();
			tv_360_state.setText("已连接");
		}
		dismissDialog();
	}
	
	/**
	 * M188 and M198 share m188Controller, so stopping either stops whichever of the two was
	 * scanned last.
	 */
	private void stopBlueSearch(SelfCheckSwiperActivity.BLUE_DEV_TYPES type){
		if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M188)||type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M198)){
			m188Controller.stopScan();
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360)){
			m360Controller.stopScan();
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361)){
			m361Controller.stopScan();
		}
		
	}
	
	/**
	 * Clears the flag and label for the type without changing swiper_mode, so the saved mode still
	 * names the last connected device; M198 and other types change nothing.
	 */
	private void devDisconnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES type) {
		if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M188)){
			isM188connected = false;
			tvM188State.setText("");
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361)){
			isM361Connected = false;
			tvM361State.setText("");
		}else if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360)){
			isM360Connected = false;
			tv_360_state.setText("");
		}
	}
	
	/**
	 * M360 and M361 start a search and picker only when not yet connected; any other type always
	 * does. For example, M361 with isM361Connected true makes both sides of the condition false,
	 * and nothing happens.
	 */
	public void promptForBlue(SelfCheckSwiperActivity.BLUE_DEV_TYPES type) {
		if(type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360) ){
			if(!isM360Connected){
				startBlueSearchDevice(type);
				MyMposBT2Scan(type);
			}
		}else if(!type.equals(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361) || !isM361Connected){
			startBlueSearchDevice(type);
			MyMposBT2Scan(type);
		}
	}
	
	/**
	 * Always appends four rows in a fixed order, and type only chooses which ones show the
	 * connected state: 0 marks row 0, 3 marks row 1, 11 marks rows 2 and 3, and any other value,
	 * such as 12, marks none.
	 */
	private void addData(int type){
		for (int i = 0; i < 4; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("name", "多功能智能终端");
				if(type==0){
					map.put("state", "已连接");
				}else{
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_xinpian_bbop);
				list.add(map);
				break;
			case 1:
				map.put("name", "智能终端A");
				if(type==3){
					map.put("state", "已连接");
				}else{
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_aichuang);
				list.add(map);
				break;
			case 2:
				map.put("name", "智能终端B");
				if(type==11){
					map.put("state", "已连接");
				}else{
					map.put("state", "");
				}
				map.put("icon", R.drawable.icon_dianfubao);
				
				list.add(map);
				break;
				
			case 3:
				map.put("name", "智能终端C");
				if(type==11){
					map.put("state", "已连接");
				}else{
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
		if(xmlData.getResultValue().equals("0000")){
			if (payInfo.getDoAction().equals("YJGetPsamStatus")) // 查询返回信息
			{
				try {
					String jsonObject = xmlData.getJSONData();
					if (jsonObject != null && !jsonObject.equals("")) {
						JSONObject json = new JSONObject(jsonObject);
						price = json.getString("termDevType2");
						String flag = json.getString("flag");
						String describe = json.getString("describe");
						agent=json.getString("branchname");
						branchremark=json.getString("branchremark");
						if (flag.equals("0") || flag.equals("2")) {
							Toast.makeText(this, describe, Toast.LENGTH_SHORT)
									.show();
						} else {
							// 跳转选择终端类型终端
							Intent it = new Intent(this,
									TerminalRegisterActivity.class);
							it.putExtra("price", price);
							it.putExtra("psamid", json.getString("psamid"));
							it.putExtra("agent",agent);
							it.putExtra("branchremark", branchremark);
							it.putExtra("flag",flag);
							startActivity(it);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	@Override
	public void onDevicePlugged() {
	}
	
	
	
	/**
	 * Unplugging the audio reader during a check closes the screen.
	 */
	public void onDeviceUnplugged() {
		
		finish();
	}
	
	/**
	 * An EMV controller error closes the progress dialog and shows the failure toast through code
	 * 1000.
	 */
	public void onError(EmvSwipeController.Error errorState, String errorMessage) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		setFaileShow();
	}
	
	public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {
		
	}
	
	public void onRequestFinalConfirm() {
	}
	
	public void onRequestOnlineProcess(String tlv) {
	}
	
	public void onRequestSelectApplication(ArrayList<String> appList) {
	}
	
	public void onRequestSetAmount() {
	}
	
	public void onRequestTerminalTime() {
	}
	
	public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult,Hashtable<String, String> decodeData) {
	}
	
	/**
	 * A missing emvKsn entry becomes "" and counts as failure. A non-empty one is stored in
	 * device_ksn and posts code 6, which saves mode 3005 and marks row 0.
	 */
	public void onReturnKsn(Hashtable<String, String> ksnTable) {
		String emvKsn = ksnTable.get("emvKsn") == null ? "" : ksnTable.get("emvKsn");
		System.out.println("芯片ksn："+emvKsn);
		if(emvKsn!=null&&!emvKsn.equals("")){
			device_ksn = emvKsn;
			setSuccessShow(6);
		}else{
			setFaileShow();
		}
	}
	
	public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult) {

	}
	
	public void onWaitingForCard() {

	}
	
	/**
	 * Only a default-settings completion counts as success: code 6 is posted before the log is
	 * written, so a failed write cannot turn it into a failure. With a non-empty log it also sets
	 * EMV_CONFIG to 1 and writes the log to settings.txt in a folder under external storage,
	 * creating the folder when needed; any exception there is ignored.
	 */
	public void onAutoConfigCompleted(boolean isDefaultSettings, String logFile) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (isDefaultSettings) {
		setSuccessShow(6);
		try {
			if (!logFile.equals("")) {
				mSettings.edit().putInt("EMV_CONFIG", 1).commit();
				String filename = "settings.txt";
				String outputDirectory = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Android/data/com.bbpos.emvswipe/";
				
				
				File directory = new File(outputDirectory);
				if (!directory.isDirectory())
					directory.mkdirs();
				// false opens the file in overwrite mode, so each completion replaces the earlier
				// log, and the finally block closes the stream even if the write fails.
				FileOutputStream fos = new FileOutputStream(outputDirectory
						+ filename, false);
				try {
					fos.write(logFile.getBytes());
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
		}
		} else
			setFaileShow();
	}
	
	public void onReturnEmvCardNumber(String emvCardNumber) {
		
	}
	
	/**
	 * WisePad errors for this activity are ignored; only the EmvSwipeController onError reports a
	 * failed check.
	 */
	@Override
	public void onError(com.bbpos.wisepad.WisePadController.Error errorState) {
		
	}
	
	@Override
	public void onRequestDisplayText(
			com.bbpos.wisepad.WisePadController.DisplayText displayText) {
		
	}
	
	public void onRequestInsertCard() {
		
	}
	
	@Override
	public void onReturnAmount(Hashtable<String, String> amountData) {
		
	}
	
	@Override
	public void onReturnAmount(String amount, String currencyCode) {
		
	}
	
	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
		
	}
	
	@Override
	public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult,
			String maskedCardNumber) {
		
	}
	
	@Override
	public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult,
			Hashtable<String, String> decodeData) {
		
	}
	
	@Override
	public void onReturnCheckCardResult(
			com.bbpos.wisepad.WisePadController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
		
	}
	
	@Override
	public void onReturnCancelCheckCardResult(boolean isSuccess) {
		
	}

	/**
	 * Setting the field to null after dismissing makes repeat calls harmless, which MyMposBT2Scan
	 * and devConnected rely on.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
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


	@Override
	public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		
		
	}


	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
		
		
	}


	@Override
	public void onReturnPowerOffIccResult(boolean arg0) {
		
		
	}


	@Override
	public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2,
			int arg3) {
		
		
	}


	@Override
	public void onPrintDataCancelled() {
		
		
	}


	@Override
	public void onPrintDataEnd() {
		
		
	}


	@Override
	public void onError(WisePadController.Error arg0, String arg1) {
		
		
	}


	@Override
	public void onWaitingForCard(EmvSwipeController.CheckCardMode arg0) {
		
		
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
	public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {
		
		
	}


	@Override
	public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {
		
		
	}


	@Override
	public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult arg0, String arg1) {
		
		
	}


	@Override
	public void onReturnCAPKList(List<CAPK> arg0) {
		
		
	}


	@Override
	public void onReturnCAPKDetail(CAPK arg0) {
		
		
	}


	@Override
	public void onReturnCAPKLocation(String arg0) {
		
		
	}


	@Override
	public void onReturnUpdateCAPKResult(boolean arg0) {
		
		
	}


	@Override
	public void onReturnEmvReportList(Hashtable<String, String> arg0) {
		
		
	}


	@Override
	public void onReturnEmvReport(String arg0) {
		
		
	}


	@Override
	public void onReturnTransactionResult(
			com.bbpos.emvswipe.EmvSwipeController.TransactionResult arg0,
			Hashtable<String, String> arg1) {
		
		
	}


	@Override
	public void onReturnBatchData(String arg0) {
		
		
	}


	@Override
	public void onReturnTransactionLog(String arg0) {
		
		
	}


	@Override
	public void onReturnReversalData(String arg0) {
		
		
	}


	@Override
	public void onReturnViposExchangeApduResult(String arg0) {
		
		
	}


	@Override
	public void onReturnViposBatchExchangeApduResult(
			Hashtable<Integer, String> arg0) {
		
		
	}


	@Override
	public void onReturnEmvCardBalance(boolean arg0, String arg1) {
		
		
	}


	@Override
	public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
		
		
	}


	@Override
	public void onReturnEmvTransactionLog(String[] arg0) {
		
		
	}


	@Override
	public void onReturnEmvLoadLog(String[] arg0) {
		
		
	}


	@Override
	public void onReturnPowerOnNfcResult(boolean arg0, String arg1, int arg2) {
		
		
	}


	@Override
	public void onReturnPowerOffNfcResult(boolean arg0) {
		
		
	}


	@Override
	public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus arg0, String arg1,
			int arg2) {
		
		
	}


	@Override
	public void onReturnUpdateTerminalSettingResult(
			EmvSwipeController.TerminalSettingStatus arg0) {
		
		
	}


	@Override
	public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus arg0,
			String arg1) {
		
		
	}


	@Override
	public void onRequestVerifyID(String arg0) {
		
		
	}


	@Override
	public void onRequestCheckServerConnectivity() {
		
		
	}


	@Override
	public void onRequestClearDisplay() {
		
		
	}


	@Override
	public void onRequestReferProcess(String arg0) {
		
		
	}


	@Override
	public void onRequestAdviceProcess(String arg0) {
		
		
	}


	/**
	 * Casting to int truncates the fraction, e.g. 42.7 becomes 42 on the progress bar.
	 */
	@Override
	public void onAutoConfigProgressUpdate(double percentage) {
		if(progressDialog!=null)
		progressDialog.setProgress((int)percentage);
		
	}


	@Override
	public void onAutoConfigError(EmvSwipeController.AutoConfigError arg0) {
		
		
	}


	@Override
	public void onBatteryLow(EmvSwipeController.BatteryStatus arg0) {
		
		
	}


	@Override
	public void onNoDeviceDetected() {
		
		
	}


	@Override
	public void onDeviceHere(boolean arg0) {
		
		
	}


	@Override
	public void onPowerDown() {
		
		
	}


	@Override
	public void onRequestPrintData(int arg0, boolean arg1) {
		
		
	}


	/**
	 * Connection callback on the activity itself: isM361, set by the row click, decides whether it
	 * saves mode 3011 or 3006. devConnected then repeats these writes and closes the picker.
	 */
	@Override
	public void onConnected(BluetoothDevice arg0) {
		MyMposEmvswipeLister.isConntectedBlue = true;
		if(isM361){
			mSettings.edit().putInt("swiper_mode", 3011).commit();
			tvM361State.setText("已连接");
			devConnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361);
		}else{
			mSettings.edit().putInt("swiper_mode", 3006).commit();
			tv_360_state.setText("已连接");
			devConnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360);
		}
		// When APPUSER contains that marker, device info is also requested from the shared Mpos
		// controller; its answer reaches onReturnDeviceInfo, which is empty here.
		if(Constants.APPUSER.contains("hfds")){
			MyMposEmvswipeLister.wisePadController.getDeviceInfo();
		}
	}


	@Override
	public void onDisconnected() {
		// Clears the shared Mpos flag whichever model was chosen, then clears only the chosen
		// model's label and static flag.
		MyMposEmvswipeLister.isConntectedBlue = false;
		if(isM361){
			tvM361State.setText("");
			devDisconnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361);
		}else{
			tv_360_state.setText("");
			devDisconnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360);
		}
		
	}


	@Override
	public void onReturnInjectSessionKeyResult(boolean arg0,
			Hashtable<String, String> arg1) {
		
		
	}


	/**
	 * Stores the list and rebuilds arrayAdapter in the same order, so a row position in the
	 * discovered list indexes foundDevices. If no scan dialog was ever built, the list is only
	 * stored.
	 */
	@Override
	public void onReturnScanResults(List<BluetoothDevice> foundDevices) {
		this.foundDevices = foundDevices;
		if (arrayAdapter != null) {
			arrayAdapter.clear();
			for (int i = 0; i < foundDevices.size(); i++) {
				arrayAdapter.add(foundDevices.get(i).getName());
			}
			arrayAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onScanStopped() {
		
		
	}


	@Override
	public void onScanTimeout() {
		
		
	}
	/**
	 * Holds the dialog for the current audio check; it is replaced on each row tap and closed by
	 * handler, onError, onAutoConfigCompleted and onDestroy.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The back key can close this dialog but an outside touch cannot; non-indeterminate mode lets
	 * onAutoConfigProgressUpdate show a percentage.
	 */
	private void setProgressDialog(boolean isEmvisper) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("设备检测中...");
		progressDialog.setIndeterminate(false);
	}
	
	/**
	 * Can be called from the startThread worker; posting 1000 moves the failure toast onto the UI
	 * thread.
	 */
	private void setFaileShow() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		handler.sendEmptyMessage(1000);
	}

	/**
	 * Forwards only 0, 5, 6, 10 and 11 as message codes. Any other value posts nothing, so the
	 * progress dialog stays open; 5 and 10 reach handler but only close the dialog.
	 */
	private void setSuccessShow(int swiper_type) {
		if (swiper_type == 6) {
			handler.sendEmptyMessage(swiper_type);
		} else if (swiper_type == 5) {
			handler.sendEmptyMessage(swiper_type);
		} else if (swiper_type == 0) {
			handler.sendEmptyMessage(swiper_type);
		} else if (swiper_type == 10) {
			handler.sendEmptyMessage(swiper_type);
		} else if (swiper_type == 11) {
			handler.sendEmptyMessage(swiper_type);
		}

	}

	/**
	 * Casts the toast's own view to LinearLayout and inserts the failure icon at index 0, placing
	 * it before the text.
	 */
	public void showFailLongToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_failed);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	// 按设备KSN查询终端是否需要注册
	private void queryIsLaterPay() {
		// Sends the query only for type 1 with a non-empty KSN. psamid is the last 16 characters
		// of device_ksn; for a 20-character KSN that is substring(4, 20). The reply is handled in
		// handleResult.
		if (type == 1 && !TextUtils.isEmpty(device_ksn)) {
			payInfo.setDoAction("YJGetPsamStatus");
			String psamid = device_ksn.substring(device_ksn.length() - 16, device_ksn.length());
			AddHashMap("psamid", psamid);
			startAction(getResources().getString(R.string.msg_wait_to_query), true);
		}
	}
	
	/**
	 * Only sends the request; the KSN comes back later through onReturnKsn. A null controller
	 * posts the failure code, but an exception is only printed, which leaves the progress dialog
	 * open.
	 */
	private void emvGetKsn() {
		try {
			if (MyBaseEmvswipeLister.emvSwipeController != null) {
				
				System.out.println("获取ksn信息");
				MyBaseEmvswipeLister.emvSwipeController.getKsn();
			} else {
				setFaileShow();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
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

	/**
	 * Resets and drops the static F2f controller so the next check builds a new one, then closes
	 * the screen.
	 */
	@Override
	public void onF2fDeviceUnplugged() {
		if (MyF2fEmvswipeLister.cSwiperController != null) {
			MyF2fEmvswipeLister.cSwiperController.resetCSwiper();

			MyF2fEmvswipeLister.cSwiperController = null;
		}
		finish();
		
	}

	@Override
	public void onF2fError(int ErrorCode, String ErrorMessage) {
		
		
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
		
		// Exits and drops the static Fsk controller so a later check creates a new one, then
		// closes the screen.
		if(MyFskEmvswipeLister.commandtest!=null){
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
	/**
	 * Worker for the blocking KSN reads. The result is written to the static device_ksn before the
	 * handler message is posted, so handleMessage and queryIsLaterPay see it on the UI thread;
	 * type values other than 0 and 11 do nothing.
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
				// An F2f KSN counts as success only when it is non-null and non-empty; it then
				// posts code 0, which saves mode 3001 and marks row 1.
				String ksn = MyF2fEmvswipeLister.cSwiperController.getKSN();
				if (ksn != null && !ksn.equals("")) {
					device_ksn = ksn;
					setSuccessShow(0);
				} else
					setFaileShow();
				break;
			case 11:
				CommandReturn cmdret = MyFskEmvswipeLister.commandtest.getKSN();
				if (cmdret != null){
					// Any non-null CommandReturn counts as success; the PSAM number bytes are
					// turned into text with Util.BcdToString and code 11 is posted.
					device_ksn 	= Util.BcdToString(cmdret.Return_PSAMNo);
					setSuccessShow(11);
				}
				else{
					setFaileShow();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onRequestPinEntry() {
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Frees the audio reader controllers. Bluetooth controllers and the static connection
		// flags are left alone, so a connection can outlast the screen.
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (MyF2fEmvswipeLister.cSwiperController != null) {
			// 释放资源
			MyF2fEmvswipeLister.cSwiperController.deleteCSwiper();
		}
		if(MyRiyuEmvswipeLister.swiperCtrl!=null){
			  MyRiyuEmvswipeLister.swiperCtrl.stopSwipe();
		}
		
		if(MyFskEmvswipeLister.commandtest!=null){
			MyFskEmvswipeLister.commandtest.fskexit();
		}
		
				
	}
	
	/**
	 * Returns true and shows a toast when HeadsetPlugReceiver has not seen a reader; the row click
	 * goes on only when this returns false.
	 */
	private boolean NoDeviceInfo(){
		boolean noDevice = true;
		if(!HeadsetPlugReceiver.isCheckDevice){
			showToastInfo(this, "请插入刷卡设备", Toast.LENGTH_LONG);
		}else{
			noDevice = false;
		}
		
		return noDevice;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked id from the group, which matches checkedId for a RadioGroup callback.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_yinpin:
			rg_line.setBackgroundResource(R.drawable.tab_blog1);
			buletooth_show_line.setVisibility(View.VISIBLE);
			buletooth_mpos_line.setVisibility(View.GONE);
			int deviceType = mSettings.getInt("swiper_mode", 0);
			list.clear();
			// The audio tab always passes 0 to addDataType, which maps to 12, so no row is marked
			// connected whatever mode is saved.
			addDataType(0);
			adapter.notifyDataSetChanged();
			break;
		case R.id.rb_bule:
			rg_line.setBackgroundResource(R.drawable.tab_blog2);
			buletooth_show_line.setVisibility(View.GONE);
			buletooth_mpos_line.setVisibility(View.VISIBLE);
			// Only the device named by the saved mode can show connected; a mode such as 3001
			// matches no branch and leaves all three labels as they were.
			int deviceType1 = mSettings.getInt("swiper_mode", 0);
			// Mode 3006 reads the shared MyMposEmvswipeLister.isConntectedBlue flag, mode 3011
			// uses isM361Connected and mode 3009 uses isM188connected.
			if(deviceType1==3006){
				if(MyMposEmvswipeLister.isConntectedBlue){
					showBlueTextViewConnected(BLUE_TYPE.M360);
				}else{
					tv_360_state.setText("");
				}
				
			}else if(deviceType1==3011){
				if(isM361Connected){
					showBlueTextViewConnected(BLUE_TYPE.M361);
				}else{
					tvM361State.setText("");
				}
			}else if(deviceType1==3009){
				if(isM188connected){
					showBlueTextViewConnected(BLUE_TYPE.M188);
				}else{
					tvM188State.setText("");
				}
			}
			break;
		}
		
	}
	
	/**
	 * Exactly one of the three labels shows connected and the other two are cleared, so a single
	 * Bluetooth reader appears connected at a time.
	 */
	private void showBlueTextViewConnected(BLUE_TYPE type){
		if(type==BLUE_TYPE.M360){
			tv_360_state.setText("已连接");
			tvM361State.setText("");
			tvM188State.setText("");
		}else if(type==BLUE_TYPE.M361){
			tv_360_state.setText("");
			tvM361State.setText("已连接");
			tvM188State.setText("");
		}else if(type==BLUE_TYPE.M188){
			tv_360_state.setText("");
			tvM361State.setText("");
			tvM188State.setText("已连接");
		}
	}
	
	/**
	 * Maps the saved swiper_mode to an addData argument: 3001 to 3, 3002 to 11, 3005 to 0, and
	 * both 3006 and 0 to 12, which marks no row. Any other mode, such as 3009 or 3011, also maps
	 * to 12.
	 */
	private void addDataType(int deviceType){
		if(deviceType==3006){
			addData(12);
		}else if(deviceType==3001){
			addData(3);
		}else if(deviceType==0){
			addData(12);
		}else if(deviceType==3002){
			addData(11);
		}else if(deviceType==3005){
			addData(0);
		}else{
			addData(12);
		}
	}
	
	/**
	 * Builds the shared Mpos controller with this activity as both context and listener, so its
	 * connection and scan callbacks arrive at this activity's onConnected and onReturnScanResults.
	 */
	private void creatWiseController() {
		MyMposEmvswipeLister.getInstall().getInstallEmvseipe(
				SelfKsbCheckSwiperActivity.this, SelfKsbCheckSwiperActivity.this);
	}




	@Override
	public void onBatteryLow(
			com.bbpos.wisepad.WisePadController.BatteryStatus batteryStatus) {
		
		
	}

	/**
	 * One instance is created per scan, tagged with the device type it was built for. The tag
	 * routes onConnected, onDisconnected and onReturnScanResults to the matching helpers; most
	 * other callbacks are left empty.
	 */
	class BbposBlueListener implements WisePadController.WisePadControllerListener {
		private BBPOS_DEV_TYPE devType;

		public BbposBlueListener(BBPOS_DEV_TYPE type) {
			devType = type;
		}

		@Override
		public void onAudioDeviceNotFound() {
		}

		@Override
		public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
			// Only LOW and CRITICALLY_LOW show a toast; any other status is ignored.
			if (batteryStatus == WisePadController.BatteryStatus.LOW) {
				showShortToast(getString(R.string.battery_low));
			} else if (batteryStatus == WisePadController.BatteryStatus.CRITICALLY_LOW) {
				showShortToast(getString(R.string.battery_critically_low));
			}
		}

		@Override
		public void onDevicePlugged() {
		}

		@Override
		public void onDeviceUnplugged() {
		}

		public void onError(WisePadController.Error arg0) {
		}

		public void onPrinterOperationEnd() {
		}

		@Override
		public void onRequestAdviceProcess(String arg0) {
		}

		@Override
		public void onRequestCheckServerConnectivity() {
		}

		@Override
		public void onRequestClearDisplay() {
		}

		@Override
		public void onRequestDisplayText(WisePadController.DisplayText arg0) {
		}

		@Override
		public void onRequestFinalConfirm() {
		}

		@Override
		public void onRequestInsertCard() {
		}

		@Override
		public void onRequestOnlineProcess(String arg0) {
		}

		@Override
		public void onRequestPinEntry(WisePadController.PinEntrySource arg0) {
		}

		public void onRequestPrinterData(int arg0, boolean arg1) {
		}

		@Override
		public void onRequestReferProcess(String arg0) {
		}

		@Override
		public void onRequestSelectApplication(ArrayList<String> arg0) {
		}

		@Override
		public void onRequestSetAmount() {
		}

		@Override
		public void onRequestTerminalTime() {
		}

		@Override
		public void onRequestVerifyID(String arg0) {
		}

		@Override
		public void onReturnAmount(Hashtable<String, String> arg0) {
		}

		@Override
		public void onReturnAmountConfirmResult(boolean arg0) {
		}

		@Override
		public void onReturnBatchData(String arg0) {
		}

		@Override
		public void onReturnCancelCheckCardResult(boolean arg0) {
		}

		@Override
		public void onReturnCheckCardResult(WisePadController.CheckCardResult arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> arg0) {
		}

		@Override
		public void onReturnDisableInputAmountResult(boolean arg0) {
		}

		@Override
		public void onReturnEmvCardBalance(boolean arg0, String arg1) {
		}

		@Override
		public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
		}

		@Override
		public void onReturnEmvCardNumber(String arg0) {
		}

		@Override
		public void onReturnEmvLoadLog(String[] arg0) {
		}

		@Override
		public void onReturnEmvTransactionLog(String[] arg0) {
		}

		@Override
		public void onReturnEnableInputAmountResult(boolean arg0) {
		}

		@Override
		public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult arg0, String arg1) {
		}

		@Override
		public void onReturnPhoneNumber(WisePadController.PhoneEntryResult arg0, String arg1) {
		}

		@Override
		public void onReturnPinEntryResult(WisePadController.PinEntryResult arg0, Hashtable<String, String> arg1) {
		}

		public void onReturnPrinterResult(WisePadController.PrintResult arg0) {
		}

		@Override
		public void onReturnReversalData(String arg0) {
		}

		@Override
		public void onReturnTransactionLog(String arg0) {
		}

		@Override
		public void onReturnTransactionResult(WisePadController.TransactionResult arg0) {
		}

		@Override
		public void onReturnTransactionResult(WisePadController.TransactionResult arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0) {
		}

		@Override
		public void onReturnViposExchangeApduResult(String arg0) {
		}

		@Override
		public void onError(WisePadController.Error arg0, String arg1) {
		}

		@Override
		public void onPrintDataCancelled() {
		}

		@Override
		public void onPrintDataEnd() {
		}

		@Override
		public void onRequestPrintData(int arg0, boolean arg1) {
		}

		@Override
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		}

		@Override
		public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
		}

		@Override
		public void onReturnPowerOffIccResult(boolean arg0) {
		}

		@Override
		public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
		}

		@Override
		public void onReturnPrintResult(WisePadController.PrintResult arg0) {
		}

		@Override
		public void onWaitingReprintOrPrintNext() {
		}

		@Override
		public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus arg0, String arg1) {
		}

		@Override
		public void onReturnStartEmvResult(WisePadController.StartEmvResult arg0, String arg1) {
		}

		@Override
		public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus arg0) {
		}

		@Override
		public void onWaitingForCard(WisePadController.CheckCardMode arg0) {
		}

		@Override
		public void onConnected(BluetoothDevice arg0) {
			// M188 and M361 first run their own helper, which closes their picker, then
			// devConnected, which closes the scan dialog; M198 reaches devConnected only, which
			// has no M198 branch and just closes the dialog.
			if (devType == BBPOS_DEV_TYPE.M188) {
				m188Connected();
				devConnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M188);
			} else if (devType == BBPOS_DEV_TYPE.M361) {
				m361Connected();
				devConnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361);
			} else if (devType == BBPOS_DEV_TYPE.M198) {
				devConnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M198);
			} else if (devType == BBPOS_DEV_TYPE.M360) {
				devConnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360);
				// For M360 the same APPUSER check as the activity callback asks m360Controller for
				// device info.
				if (Constants.APPUSER.contains("hfds")) {
					m360Controller.getDeviceInfo();
				}
			}
		}

		@Override
		public void onDisconnected() {
			// Each type clears its flag and label through its helper, devDisconnected or both;
			// swiper_mode is left unchanged.
			if (devType == BBPOS_DEV_TYPE.M188) {
				m188Disconnected();
				devDisconnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M188);
			} else if (devType == BBPOS_DEV_TYPE.M361) {
				m361Disconnected();
				devDisconnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M361);
			} else if (devType == BBPOS_DEV_TYPE.M198) {
				devDisconnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M198);
			} else if (devType == BBPOS_DEV_TYPE.M360) {
				devDisconnected(SelfCheckSwiperActivity.BLUE_DEV_TYPES.M360);
			}
		}

		@Override
		public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {
		}

		@Override
		public void onReturnInjectSessionKeyResult(boolean arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnScanResults(List<BluetoothDevice> arg0) {
			// 先加入已配对设备，再加入扫描到的设备
			Object[] pairedObjects = BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();
			BluetoothDevice[] pairedDevices = new BluetoothDevice[pairedObjects.length];
			for (int i = 0; i < pairedObjects.length; ++i)
				pairedDevices[i] = (BluetoothDevice) pairedObjects[i];
			for (int i = 0; i < pairedDevices.length; ++i) {
				if (devType == BBPOS_DEV_TYPE.M188) {
					if (m188Adapter != null) {
						m188Adapter.addDevice(pairedDevices[i]);
					}
				} else if (devType == BBPOS_DEV_TYPE.M361) {
					if (m361Adapter != null) {
						m361Adapter.addDevice(pairedDevices[i]);
					}
				}
			}
			// Appends the scanned devices for M188 and M361; for other types
			// bbposBlueDeviceListRefresh does nothing.
			bbposBlueDeviceListRefresh(devType, arg0);
			// M360 and M361 results also go to the activity's onReturnScanResults, which fills the
			// discovered list of the MyMposBT2Scan dialog; M188 and M198 results are not
			// forwarded.
			if (devType == BBPOS_DEV_TYPE.M360 || devType == BBPOS_DEV_TYPE.M361) {
				SelfKsbCheckSwiperActivity.this.onReturnScanResults(arg0);
			}
		}

		@Override
		public void onScanStopped() {
		}

		@Override
		public void onScanTimeout() {
		}
	}

	/**
	 * Tags for BbposBlueListener; M198 has no controller field of its own and shares the M188
	 * controller and listener fields.
	 */
	enum BBPOS_DEV_TYPE {
		M361,M188,M360,M198
	}

}
