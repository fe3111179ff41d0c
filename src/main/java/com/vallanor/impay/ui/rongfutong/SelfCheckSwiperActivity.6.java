package com.vallanor.impay.ui.rongfutong;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.zaldalia.p27.AnfDeviceAdater;
import com.vallanor.impay.zaldalia.p27.P27DeviceAdater;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Self-check screen for card swipers: lists reader models, opens a Bluetooth picker per family and
 * records the connected one in the "swiper_mode" setting. The connection flags and controllers
 * below are static, so their state outlives this screen.
 */
public class SelfCheckSwiperActivity extends BaseActivity implements
		com.vallanor.impay.swiper.CMySwiperStateListener,
		CRiyuSwiperStateListener, CF2fSwiperStateListener,
		CBbposSwiperStateListener, CFskSwiperStateListener,
		RadioGroup.OnCheckedChangeListener, CMbosSwiperStateListener, MposListener {

	public static final String[] M360_DEVICE_NAMES = new String[] { "M360",
			"M368" };
	public static final String[] M361_DEVICE_NAMES = new String[] { "M361" };
	/**
	 * Chooses both the scan name filter (M361_DEVICE_NAMES or M360_DEVICE_NAMES) and the mode
	 * value written once connected (3011 or 3006).
	 */
	public static boolean isM361 = false;

	/**
	 * Must be set before promptForP84Connection, because startP27SearchDevice reads it to decide
	 * which adapter to clear.
	 */
	public static boolean isP84 = false;// p84使用这个控制，打开p84连接弹框

	public static boolean isP27Connected = false;
	public static boolean isP84Connected = false;
	public static boolean isAnf01Connected = false;
	public static CDCSwiperController p27Controller = null;
	public static CAFSwiperController anf01Controller = null;

	// 设备连接弹框进度条
	private ProgressDialog pdP27 = null;
	private ProgressDialog pdP84 = null;
	private ProgressDialog pdAnf01 = null;

	private Dialog dialog;
	private List<BlueToothHelper.BluetoothDeviceContext> discoveredDevices;
	private List<Map<String, Object>> list;
	private TextView tvM361State;
	private TextView tv_360_state;

	// 设备搜索相关--begin--
	protected List<BluetoothDevice> foundDevices;
	protected ArrayAdapter<String> arrayAdapter;
	private TextView tvP27State;
	private TextView tvP84State;
	private TextView tvAnf01State;
	BlueToothHelper blueToothHelper = null;
	P27Listener p27Listener = null;
	Anf01Listener anf01Listener = null;
	P27DeviceAdater p27Adapter = null;
	P27DeviceAdater p84Adapter = null;
	AnfDeviceAdater anf01Adapter = null;
	List<DcBleDevice> p27Devices = null;
	List<DcBleDevice> p84Devices = null;
	List<AFBleDevice> anf01Devices = null;
	// 设备搜索相关--end--

	Dialog dialogP27 = null;
	Dialog dialogP84 = null;
	Dialog dialogAnf01 = null;

	/**
	 * The helper is built once. Later calls only restart discovery and keep the listener from the
	 * first call.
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
							// Replaces the list cleared above with the helper's list. The handler
							// is posted only when it is non-empty (what = 1, obj = the list), so
							// an empty result leaves the screen unchanged.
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
	 * Needs blueToothHelper from an earlier me30StartSearch. Each call makes a new Timer, and
	 * discovery stops 3 s later on the timer thread.
	 */
	private void me30StopSearch() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				blueToothHelper.stopDiscoverry();
			}
		};
		timer.schedule(task, 3 * 1000);
	}

	private void p27Connected() {
		isP27Connected = true;
		// P27, P84 and ANF01 all store the same mode value, 3012.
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
	 * The list is kept even with no adapter yet. Rows are only added once a connection dialog has
	 * created the adapter.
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
		// Neither back nor an outside touch dismisses it, so code must close it.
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

	private void promptForP27Connection() {

		if (!isP27Connected) {

			// Adapter and dialog are created once and reused. The list and cancel listeners are
			// rebound on every prompt.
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

					// Tapping the row already chosen does nothing, so a second tap never starts a
					// duplicate connect. Choosing a different row connects again.
					if (p27Adapter.clickPos != position) {
						p27Adapter.clickPos = position;
						p27Adapter.notifyDataSetChanged();
						// p27Controller is assigned in startP27SearchDevice, which runs after the
						// dialog is shown.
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
			// Already connected: only the mode and the label are refreshed, and no dialog is
			// shown.
			BaseActivity.mSettings.edit().putInt("swiper_mode", 3012)
					.commit();
			tvP27State.setText("已连接");
		}
	}

	/**
	 * P84 uses the P27 controller, the same adapter class and startP27SearchDevice. Only the
	 * adapter, dialog and label are separate.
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

	private void startP27SearchDevice() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			showToast("没有找到蓝牙硬件或驱动!");
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The enable request is not awaited. The scan below starts right away, even if the
				// user declines.
				startActivityForResult(enableIntent, 2);
			}
			// A new listener is made and installed on the shared singleton controller each time a
			// search starts.
			p27Listener = new P27Listener();
			p27Controller = CDCSwiperController
					.getInstance(getApplicationContext());
			p27Controller.setM_swiperControllerListener(p27Listener);
			p27Controller.startScan(null, 15);

			// The adapter chosen here must exist, so the matching prompt has to create it before
			// this runs.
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
				startActivityForResult(enableIntent, 2);
			}
			anf01Listener = new Anf01Listener();
			anf01Controller = CAFSwiperController
					.getInstance(getApplicationContext());
			anf01Controller.setM_swiperControllerListener(anf01Listener);
			anf01Controller.startScan(null, 15);
			// Called only from promptForAnf01Connection, after anf01Adapter has been created.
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
	 * Picker for BLE readers. Row positions in arrayAdapter must match indexes in foundDevices,
	 * because a tap connects to foundDevices.get(position).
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
		// Not cancelable: only a row tap or the cancel button closes it, and cancel also stops the
		// scan.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void MyMposBT2Scan() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// Bonded devices are copied to an array so a tapped row's position picks the same device.
		Object[] pairedObjects = mBluetoothAdapter.getBondedDevices().toArray();
		final BluetoothDevice[] pairedDevices = new BluetoothDevice[pairedObjects.length];
		for (int i = 0; i < pairedObjects.length; i++)
			pairedDevices[i] = (BluetoothDevice) pairedObjects[i];

		ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		for (int i = 0; i < pairedDevices.length; i++)
			mArrayAdapter.add(pairedDevices[i].getName());

		// Closes any picker already open before this one replaces the dialog field.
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
		// The second list has the same invariant as in MyMposBT4Scan: rows line up with
		// foundDevices.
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
		dialog.setCancelable(false);
		dialog.show();
	}

	public void promptForConnection() {
		if (!MyMposEmvswipeLister.isConntectedBlue){
			// The dialog is shown before the scan starts, so results arriving during the 120
			// timeout have a list to fill.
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
	 * Appends seven rows and never clears list, so calling it twice duplicates them. swipeType
	 * marks the matching row(s) as connected. 0, 3 and 4 each mark one row, 10 marks rows 1 and 2,
	 * and 11 marks rows 5 and 6. Any other value leaves every state empty.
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
			// Same name and same flag value (10) as case 1. Only the icon differs.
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
			// Shares flag value 11 with case 5, so both rows show connected together.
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

}
