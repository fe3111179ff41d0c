package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.bbpos.wisepad.WisePadController;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.vallanor.impay.adapter.SwiperGridViewAdapter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.myblue.MposMain;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.view.GifView2;
import com.jhl.jhlemv.JHLEmv;
import com.riyu.vipos.Swiper;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.yjjflib.api.SwiperController;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Self-check screen for card swipers. Connection flags, controllers and the selected type are
 * static, so they outlive any single instance of this activity and are shared with whatever else
 * reads them.
 */
public class SelfCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener,
		CRiyuSwiperStateListener, CF2fSwiperStateListener,
		CBbposSwiperStateListener, CFskSwiperStateListener,
		RadioGroup.OnCheckedChangeListener,CMbosSwiperStateListener,MposListener{

	/**
	 * Name filter for the M360 scan, which matches both the M360 and M368 names.
	 */
	public static final String[] M360_DEVICE_NAMES = new String[] { "M360","M368" };
	public static final String[] M361_DEVICE_NAMES = new String[] { "M361" };
	public static String device_ksn="";
	public static boolean isM361 = false;
	/**
	 * Set just before showConnectDialog, so it records the type the user last asked to connect.
	 */
	public static BLUE_DEV_TYPES checkedDevType=null;
	private TextView tvM361State;
	public static boolean isM361Connected = false;
	public static boolean isM360Connected = false;
	public static WisePadController m361Controller = null;
	public static WisePadController m360Controller = null;
	private TextView tvM188State;
	public static boolean isM188connected = false;
	public static boolean isM198connected = false;
	public static com.bbpos.wisepad.WisePadController m188Controller = null;

	static final String[] M188_DEVICE_NAMES = new String[] { "M188" };
	static final String[] M198_DEVICE_NAMES = new String[] { "M198" };

	// zf200
	public static boolean isZF200Concented = false;
	public static com.vallanor.impay.myblue.MposMain mposMain = null;
	
	public static boolean isTY633Connected = false;
	public static boolean isTY711Connected = false;
	public static com.cylalix.yjjflib.api.SwiperController ty633Controller = null;
	
	public static boolean isMF60Connected = false;
	public static com.mf.mpos.yj.MposMain mf60Controller = null;
	
	public static boolean isMe30Connected = false;
	public static boolean isMe15Connected = false;
	
	public static boolean isA80Connected = false;
	public static boolean isM60Connected = false;
	public static JHLEmv a80Conntoller = null;
	
	public static boolean isP27Connected = false;
	public static boolean isP84Connected = false;
	public static boolean isAnf01Connected = false;
	public static boolean isG30Connected = false;
	public static CDCSwiperController p27Controller = null;
	public static CAFSwiperController anf01Controller = null;
	
	public enum BLUE_DEV_TYPES {
		DYNAMIC_P27, DYNAMIC_P84, ANF01, G30, M188, M198, M360, M361, ZF200,ITRON,V50,A80,M60,ME30,ME15,MF60,TY633,TY711
	}

	/**
	 * The BBPOS subset of BLUE_DEV_TYPES, used to tag BbposBlueListener instances.
	 */
	enum BBPOS_DEV_TYPE {
		M361, M188, M360, M198
	}

	private ProgressDialog progressDialog;
	TextView tvHint;
	GifView2 gifView;
	Dialog dialogConnect = null;
	private SwiperGridViewAdapter adapterBlue;
	BlueConnectDeviceAdater adaterConnect;
	private List<Map<String, Object>> list;
	private SimpleAdapter adapter = null;
	private Swiper swiperCtrl;
	private TextView tvAnf01State;
	private TextView tvP27State;
	private TextView tvP84State;
	private TextView tv_360_state;

	/**
	 * Records whether the device reports Bluetooth LE support.
	 */
	private boolean isBule4 = true;

	BbposBlueListener m361Listener = null;
	BbposBlueListener m360Listener = null;
	BbposBlueListener m188Listener = null;
	private Ty633Listener ty633Listener = null;
	private Mf60Listener mf60Listener = null;
	A80Listener a80Listener = null;
	P27Listener p27Listener = null;
	Anf01Listener anf01Listener = null;

	/**
	 * One branch per type. Paired types share a controller and listener: TY633/TY711, ME30/ME15,
	 * A80/M60, P27/P84 and ANF01/G30. Each call replaces the static controller and listener of its
	 * branch.
	 */
	private void startBlueSearchDevice(BLUE_DEV_TYPES devTypes) {
		if (devTypes.equals(BLUE_DEV_TYPES.TY633)||devTypes.equals(BLUE_DEV_TYPES.TY711)) {

			ty633Listener = new Ty633Listener();
			ty633Controller = com.cylalix.yjjflib.api.SwiperController.
					getControllerInstance(getApplicationContext());
			//	再初始化设备 默认是蓝牙设备
			if (ty633Controller.initDevice(TYDeviceType.BT_DEVICE)) {
				//设置监听
				ty633Controller.setSwiperControllerListener(ty633Listener);
				// The scan is started on its own thread, so the toast below does not wait for
				// startScanDevice to return.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ty633Controller.startScanDevice(5);
					}
				}).start();
				showShortToast("搜索中,请稍后...");
			}else {
				showShortToast("TY663 初始化失败");
			}
		}
		else if (devTypes.equals(BLUE_DEV_TYPES.ME30)||devTypes.equals(BLUE_DEV_TYPES.ME15)) {
			me30StartSearch();
			me30StopSearch();
		}else if (devTypes.equals(BLUE_DEV_TYPES.MF60)) {
			mf60Listener = new Mf60Listener();
			mf60Controller = com.mf.mpos.yj.MposMain.getMposMain(getApplicationContext(), mf60Listener);
			mf60Controller.startScanDevice();
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.A80)||devTypes.equals(BLUE_DEV_TYPES.M60)) {
			a80Listener = new A80Listener();
			a80Conntoller = JHLEmv.sharedJHLEMV(a80Listener, getApplicationContext());
			a80Conntoller.scanBTListDevice(5);
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.DYNAMIC_P27)||devTypes.equals(BLUE_DEV_TYPES.DYNAMIC_P84)) {
			p27Listener = new P27Listener();
			p27Controller = CDCSwiperController.getInstance(getApplicationContext());
			p27Controller.setM_swiperControllerListener(p27Listener);
			p27Controller.startScan(null, 15L);
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.ANF01)||devTypes.equals(BLUE_DEV_TYPES.G30)) {
			anf01Listener = new Anf01Listener();
			anf01Controller = CAFSwiperController.getInstance(getApplicationContext());
			anf01Controller.setM_swiperControllerListener(anf01Listener);
			anf01Controller.startScan(null, 15L);
			
		}else if (devTypes.equals(BLUE_DEV_TYPES.M188)) {
			
			m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M188);
			m188Controller = com.bbpos.wisepad.WisePadController
					.getInstance(getApplicationContext(), m188Listener);
			// M188 and M198 share m188Controller and m188Listener. Only the type handed to
			// BbposBlueListener tells them apart.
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
			// ZF200 reports to this activity itself, through MposListener.
			mposMain = com.vallanor.impay.myblue.MposMain
					.getMposMain(getApplicationContext(), this);
			mposMain.startScanDevice();
		}
		
		// Runs for every type, after the scan has been started.
		adaterConnect.clearList();
	}

	/**
	 * Does nothing unless the dialog is showing. The GIF and hint are hidden before dismissal.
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
		// Audio-jack swipers when isBlue is false, Bluetooth otherwise. An unmatched name does
		// nothing in either branch.
		if (!isBlue) {
			// A true result from NoDeviceInfo aborts before anything is reset.
			if (NoDeviceInfo()) {
				return;
			}
			// The KSN from an earlier swiper is cleared before a new audio swiper is set up.
			device_ksn="";
			if (name.equals("B-I型")) {
				// Each audio branch calls setProgressDialog(false) before progressDialog.show().
				// Keep that order when adding a branch.
				setProgressDialog(false);
				MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(
						getApplicationContext(), this);
				progressDialog.show();
			} else if (name.equals("B-S型")) {
				setProgressDialog(false);
				progressDialog.show();
				MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(this,
						this);
				Thread startThread = new startThread(10);
				startThread.start();

			} else if (name.equals("A-S型")) {
				setProgressDialog(false);
				progressDialog.show();
				MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(this, this);
				Thread startThread = new startThread(0);
				startThread.start();
			} else if (name.equals("R-S型")) {
				setProgressDialog(false);
				// The previous static controller is released before a new one is requested.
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
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// A null adapter means the device has no Bluetooth, and the method returns.
				if (mBluetoothAdapter == null) {
					showToast("没有找到蓝牙硬件或驱动!");
					return;
				} else {
					// The enable request (code 2) does not block. The selection below continues
					// even while Bluetooth is still off.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent,
								2);
					}
					// Refreshed on every Bluetooth selection. It stays true until the first one.
					isBule4 = getPackageManager().hasSystemFeature(
							"android.hardware.bluetooth_le");
					// Same pattern for each name. If the device is not connected, remember its
					// type and open the connect dialog. Otherwise persist swiper_mode and mark the
					// grid item checked. Mode 3012 is shared by TY, ME, MF60, A80/M60, P27/P84,
					// ANF01 and G30.
					if (name.equals("TY711")) {
						if (!isTY711Connected) {
							checkedDevType = BLUE_DEV_TYPES.TY711;
							showConnectDialog(BLUE_DEV_TYPES.TY711);
						}else {
							// commit() writes the preference synchronously before the grid is
							// updated.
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
							// M188 and M198 both store 3009.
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
						// isM361 is cleared whether or not the connect dialog follows.
						isM361 = false;
						// Unlike the other names, M360 needs both flags to skip the dialog. If
						// either is false, it reconnects.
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
						// Set before the connection check, so it is true even while the dialog is
						// still pending.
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
	 * Copies a string-array resource into a new mutable list in resource order. An empty array
	 * gives an empty list.
	 */
	private List<String> getSwierList(int arrays_id) {
		List<String> list = new ArrayList<String>();
		String[] page = getResources().getStringArray(arrays_id);
		for (int i = 0; i < page.length; i++) {
			list.add(page[i]);
		}
		return list;
	}

}
