package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BlueDeviceAdater;
import com.vallanor.impay.itron.blue.BLEF2FCmdTest;
import com.vallanor.impay.itron.blue.ItronBlueController;
import com.vallanor.impay.itron.blue.ItronBlueDeviceAdater;
import com.vallanor.impay.myblue.DeviceAdater;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.myblue.MposMain;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.v50.V50DeviceAdater;
import com.vallanor.impay.v50.other.ScanBluetoothReceiver;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.protol.android.CommunicationListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Self-check screen with one connect flow per card reader type. Connection flags, controllers and
 * mposMain are static, so a later instance of this screen sees an earlier one's state. Each
 * successful connect overwrites the shared "swiper_mode" setting, so the reader connected most
 * recently wins.
 */
public class SelfCheckSwiperActivity extends BaseActivity implements
		CMySwiperStateListener, CRiyuSwiperStateListener,
		CF2fSwiperStateListener, CBbposSwiperStateListener,
		CFskSwiperStateListener, RadioGroup.OnCheckedChangeListener, CMbosSwiperStateListener,MposListener {

	/**
	 * Picks which list bbposBlueDeviceListRefresh fills. Only M188 and M361 are handled there;
	 * M360 and M198 leave every list untouched.
	 */
	enum BBPOS_DEV_TYPE {
		M361, M188, M360, M198
	}

	private List<Map<String, Object>> list;
	private TextView tvItronBlueState;
	private TextView tvM188State;
	private TextView tvM361State;
	private TextView tvZF200State;
	
	//////////////////////////////////////////////////////////////////////////////////
	//++ZF200 预连接设备相关的对象和字段
	//////////////////////////////////////////////////////////////////////////////////
	/**ZF200 Bluetooth设备列表的Adapter */
	DeviceAdater deviceAdater;
	/** ZF200蓝牙设备列表对话框 */
	private Dialog dialogZF200;
	/** ZF200蓝牙搜索进度条 */
	private ProgressDialog pdZf200 = null;
	/** 蓝牙设备是否是4.0  */
	private boolean isBule4 = true;
	/** ZF200蓝牙连接管理类 */
	public static MposMain mposMain = null;
	/**蓝牙设备连接标识位*/
	public static boolean isZF200Concented = false;
	
	//////////////////////////////////////////////////////////////////////////////
	//++Itron蓝牙POS相关的字段和方法 
	//////////////////////////////////////////////////////////////////////////////
	ItronBlueDeviceAdater itronBlueDeviceAdater;
	/** Itron索迅蓝牙刷卡器连接状态*/
	public static boolean isItronBlueConcented = false;
	/**Itron索迅蓝牙刷卡器设备列表对话框*/
	Dialog dialogItronBlue;
	/**Itron索迅蓝牙刷卡器搜索设备进度条*/
	private ProgressDialog pdItronBlue = null;
	/**Itron索迅蓝牙刷卡器驱动对象*/
	public BLEF2FCmdTest commandtest = null;

	//////////////////////////////////////////////////////////////////////////////
	//++Bbpos M361蓝牙Pos相关的字段和方法 
	//////////////////////////////////////////////////////////////////////////////
	public static final String[] M361_DEVICE_NAMES = {"M361"};
	/** BBPOS M361蓝牙接入连接状态*/
	public static boolean isM361Connected = false;
	/**
	 * M361蓝牙POS驱动管理对象
	 */
	public static WisePadController m361Controller = null;
	BbposBlueListener m361Listener = null;
	/** M361 Bluetooth设备列表的Adapter */
	BlueDeviceAdater m361Adapter = null;
	/** M361蓝牙设备列表对话框 */
	Dialog dialogM361 = null;
	/** M361蓝牙搜索设备进度条 */
	private ProgressDialog pdM361 = null;
	List<BluetoothDevice> m361Devices = null;

	//////////////////////////////////////////////////////////////////////////////
	//++Bbpos M188蓝牙Pos相关的字段和方法
	//////////////////////////////////////////////////////////////////////////////
	/** BBPOS M188蓝牙接入连接状态*/
	public static boolean isM188connected = false;
	public static WisePadController m188Controller = null;
	static final String[] M188_DEVICE_NAMES = { "M188" };
	/** M188连接监听和BT设备搜索监听器 */
	BbposBlueListener m188Listener = null;
	/** M188 Bluetooth设备列表的Adapter */
	BlueDeviceAdater m188Adapter = null;
	/** M188蓝牙设备列表对话框 */
	Dialog dialogM188 = null;
	/** M188蓝牙搜索进度条 */
	private ProgressDialog pdM188 = null;
	List<BluetoothDevice> m188Devices = null;

	////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 软件开发包提供的通信接口
	 */
	class ITCommunicationCallBack implements com.itron.protol.android.CommunicationListener {

		@Override
		public void onICWaitingOper() {
		}

		@Override
		public void onError(int arg0, String arg1) {
		}

		@Override
		public void onShowMessage(String arg0) {
		}

		@Override
		public void onTimeout() {
		}

		@Override
		public void onWaitingOper() {
		}

		@Override
		public void onWaitingPin() {
		}

		@Override
		public void onWaitingcard() {
		}

	}

	////////////////////////////////////////////////////////////////////////////////////
	//++V50 Bluetooth相关对象和字段
	////////////////////////////////////////////////////////////////////////////////////
	/**V50设备Adapter */
	V50DeviceAdater v50DeviceAdater = null;
	/** V50蓝牙适配器 */
	private BluetoothAdapter v50BlueAdapter = null;
	
	private ScanBluetoothReceiver mScanBluetoothReceiver = null;
	
	private boolean isV50FirstScan = true;

	private void startV50SearchDevice() {
		v50BlueAdapter = BluetoothAdapter.getDefaultAdapter();
		if (v50BlueAdapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!v50BlueAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Only asks the user to enable Bluetooth and doesn't wait for the answer; the
				// steps below run immediately.
				startActivityForResult(enableIntent, 2);
			}
			// 已配对的设备
			v50DeviceAdater.clearList();
			Set<BluetoothDevice> pairedDevices = v50BlueAdapter
					.getBondedDevices();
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
			v50BlueAdapter.startDiscovery();
		}
	}

	private void m361Connected() {
		isM361Connected = true;
		// Persisted with commit() so the mode is stored before the label changes.
		mSettings.edit().putInt("swiper_mode", 3011)
				.commit();
		tvM361State.setText("已连接");
		closeM361Dialog();
	}

	private void m361Disconnected() {
		isM361Connected = false;
		tvM361State.setText("");
	}
	
	/**刷新BBPOS蓝牙设备列表*/
	private void bbposBlueDeviceListRefresh(BBPOS_DEV_TYPE type,List<BluetoothDevice> list)
	{
		// Appends without clearing, so a list delivered twice shows its devices twice. With no
		// adapter yet, the list is only stored.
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
		// Back and outside touches can't close it; only code dismisses it.
		pdM361.setCancelable(false);
		pdM361.setCanceledOnTouchOutside(false);
		pdM361.setTitle("提示");
	}

	/**
	 * The adapter and dialog are created on first use and reused after that. If already connected,
	 * the mode and label are written again and no dialog opens.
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
					// Tapping the row already being connected is ignored. closeM361Dialog resets
					// clickPos so the row can be tapped again next time.
					if(m361Adapter.clickPos == position) return;
					m361Adapter.clickPos = position;
					m361Adapter.notifyDataSetChanged();
					// Connection success is reported asynchronously and handled by m361Connected,
					// which closes the dialog.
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
				startActivityForResult(enableIntent, 2);
			}
		}
	}

	private void startM361SearchDevice() {
		openBluetooth();
		// Records whether the device supports Bluetooth Low Energy.
		isBule4 = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		// A new listener and controller are created on every search, replacing the previous ones
		// in the static fields.
		m361Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M361);
		m361Controller = WisePadController.getInstance(getApplicationContext(), m361Listener);
		// Only devices matching M361_DEVICE_NAMES are reported; 120 is passed to the scan
		// unchanged.
		m361Controller.startScan(M361_DEVICE_NAMES, 120);
		// Emptied after the scan starts so the previous session's entries disappear. Found devices
		// arrive later through m361Listener and bbposBlueDeviceListRefresh.
		m361Adapter.clearList();
	}

	private void closeM361Dialog() {
		// Dismisses only a dialog that is showing, so it is safe to call after the dialog has
		// closed or before it was created.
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

	private void startM188SearchDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!adapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 2);
			}
			isBule4 = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M188);
			m188Controller = WisePadController.getInstance(getApplicationContext(), m188Listener);
			m188Controller.startScan(M188_DEVICE_NAMES, 120);
			// Same order as M361: scan first, then clear; results come back through m188Listener.
			m188Adapter.clearList();
		}
	}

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
	 * Unlike M361 and M188, the adapter and dialog are rebuilt on every call.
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
					// Keeps the last 17 characters of "name\nidentifier". When the identifier has
					// at least 17 characters, only its tail is kept. A combined string shorter
					// than 17 throws StringIndexOutOfBoundsException.
					final String address = info.substring(info.length() - 17);
					// Rechecked on each tap because a previous tap's thread may already have
					// connected.
					if (!isItronBlueConcented) {
						itronBlueDeviceAdater.clickPos = position;
						itronBlueDeviceAdater.notifyDataSetChanged();
						// openDevice blocks, so it runs off the UI thread. The outcome goes back
						// through itronBlueHandler: what 0 on success, what 1 on failure with the
						// return code appended, e.g. "设备连接失败-3".
						new Thread() {
							@Override
							public void run() {

								int i = commandtest.openDevice(address);
								if (i == 0) {
									// The flag is set on the worker thread before the message is
									// posted, so the handler already sees the connected state.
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
		// The listener is attached before searching so driver callbacks have a target.
		commandtest = ItronBlueController.getInstance(getApplicationContext());
		commandtest.setlistener(new ITCommunicationCallBack());
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!adapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 2);
			}
			commandtest.searchDevices(new ItronBlueDeviceSerachListener());
			// Cleared after searchDevices; results arrive through ItronBlueDeviceSerachListener.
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
	
	public void promptForZF200Connection() {
		if (!isZF200Concented) {
			
			// Rebuilt on every call, so the previous tap position is lost.
			deviceAdater = new DeviceAdater(this, new ArrayList<BluetoothDevice>());
			dialogZF200 = new Dialog(this);
			dialogZF200.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
			dialogZF200.setTitle("蓝牙装置");
			
			ListView lvZF200 = (ListView) dialogZF200.findViewById(R.id.deviceList);
			lvZF200.setAdapter(deviceAdater);
			lvZF200.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Fetched on every tap with this activity as listener, so connection callbacks
					// reach this screen.
					mposMain=MposMain.getMposMain(getApplicationContext(), SelfCheckSwiperActivity.this);
					
					if (!mposMain.getConnectionState()) {
						deviceAdater.clickPos = position;
						deviceAdater.notifyDataSetChanged();
						BluetoothDevice device=deviceAdater.getItem(position);
						// Only a positive result counts as started. Zero goes down the failure
						// branch and shows the retry toast too.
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
			// Already connected: only the mode and label are rewritten, and no search starts.
			mSettings.edit().putInt("swiper_mode", 3007).commit();
			tvZF200State.setText("已连接");
		}
	}
	
	private void startZF200SearchDevice() {
		mposMain=MposMain.getMposMain(getApplicationContext(), this);
		Set<BluetoothDevice>deviceSet=mposMain.getBondedDevices();
		// Starts the list from a copy of the bonded set. The scan started next can add devices
		// found nearby.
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
	
	private void showZF200ProgressDialog(String msg)
	{
		// Does nothing until initZF200ProgressDialog has run.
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

}
