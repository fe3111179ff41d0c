/*
 * A list adapter that shows one row per scanned card reader, each row showing only the device
 * name. The element class it expects depends on the BLUE_TYPES value given at construction, so the
 * list must hold objects of the class matching that type. The list is shared by reference: the
 * caller's list, the one returned by getDeviceList and the one drawn on screen are the same
 * object.
 */
package com.vallanor.impay.blueswiper;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.vallanor.impay.newland.yinjia.def.BlueToothHelper.BluetoothDeviceContext;
import com.vallanor.impay.ui.fqzf.R;
import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.List;

public class BlueSwiperConnectDeviceAdater extends BaseAdapter {
	private List<Object> mList = null;
	private LayoutInflater layoutInflater;
	private Context mContext = null;
	/**
	 * Holds -1 when no position is selected; only resetClickPos writes it here, and it also
	 * redraws the list so the change shows.
	 */
	public int clickPos = -1;
	private BlueSwiper.BLUE_TYPES mType;

	public BlueSwiperConnectDeviceAdater(Context context, BlueSwiper.BLUE_TYPES type, ArrayList<Object> datas) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null argument becomes a new empty list; otherwise the caller's list is kept as is, so
		// changes either side makes are seen by the other.
		mList = datas == null ? new ArrayList<Object>() : datas;
		mType = type;
	}

	public void resetClickPos() {
		clickPos = -1;
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike clearList, neither setList nor addDev calls notifyDataSetChanged, so the caller must
	 * do so before the change appears on screen.
	 */
	public void setList(List<Object> list) {
		mList = list;
	}

	public List<Object> getDeviceList() {
		return mList;
	}

	public void clearList() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	public void addDev(Object o) {
		mList.add(o);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Passing a null parent means the row root's layout params are ignored; the lint
			// warning for that is suppressed above.
			convertView = layoutInflater.inflate(R.layout.blue_list_connect_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// A recycled row carries its Holder in its tag, so findViewById runs only once for
			// each row view.
			holder = (Holder) convertView.getTag();
		}

		// Any exception while drawing, such as a ClassCastException when an element's class does
		// not match mType, is caught and the row shows the unknown-device label instead.
		try {
			if (mType.equals(BlueSwiper.BLUE_TYPES.ME30) || mType.equals(BlueSwiper.BLUE_TYPES.ME15C)) {
				BluetoothDeviceContext dev = (BluetoothDeviceContext) mList.get(position);
				holder.name.setText(dev.name);
			} else if (mType.equals(BlueSwiper.BLUE_TYPES.MF60) || mType.equals(BlueSwiper.BLUE_TYPES.TY633) || mType.equals(BlueSwiper.BLUE_TYPES.TY711)
					|| mType.equals(BlueSwiper.BLUE_TYPES.TYH711)) {
				BluetoothDevice dev = (BluetoothDevice) mList.get(position);
				holder.name.setText(dev.getName());
			} else if (mType.equals(BlueSwiper.BLUE_TYPES.A80) || mType.equals(BlueSwiper.BLUE_TYPES.M60)) {
				BluetoothIBridgeDevice dev = (BluetoothIBridgeDevice) mList.get(position);
				// Only the A80/M60 and ANF01/G30 branches replace a null, empty or "None" name
				// with the label; the other branches show the name exactly as the device reports
				// it.
				if (dev.getDeviceName() == null || dev.getDeviceName().equals("") || dev.getDeviceName().equals("None")) {
					holder.name.setText("未知设备");
				} else {
					holder.name.setText(dev.getDeviceName());
				}
			} else if (mType.equals(BlueSwiper.BLUE_TYPES.ANF01) || mType.equals(BlueSwiper.BLUE_TYPES.G30)) {
				AFBleDevice dev = (AFBleDevice) mList.get(position);
				if (dev.getDeviceName() == null || dev.getDeviceName().equals("") || dev.getDeviceName().equals("None")) {
					holder.name.setText("未知设备");
				} else {
					holder.name.setText(dev.getDeviceName());
				}
			} else if (mType.equals(BlueSwiper.BLUE_TYPES.P27) || mType.equals(BlueSwiper.BLUE_TYPES.P84)) {
				DcBleDevice dev = (DcBleDevice) mList.get(position);
				holder.name.setText(dev.getDeviceName());
			} else if (mType.equals(BlueSwiper.BLUE_TYPES.M188) || mType.equals(BlueSwiper.BLUE_TYPES.M198) || mType.equals(BlueSwiper.BLUE_TYPES.M360)
					|| mType.equals(BlueSwiper.BLUE_TYPES.M361)) {
				BluetoothDevice dev = (BluetoothDevice) mList.get(position);
				holder.name.setText(dev.getName());
			} else if (mType.equals(BlueSwiper.BLUE_TYPES.ZF200)) {
				BluetoothDevice dev = (BluetoothDevice) mList.get(position);
				// A type matched by no branch sets no text, so a recycled row keeps the text it
				// had before.
				holder.name.setText(dev.getName());
			}
		} catch (Exception e) {
			holder.name.setText("未知设备");
		}
		return convertView;
	}

	private static class Holder {
		private TextView name;
	}

}
