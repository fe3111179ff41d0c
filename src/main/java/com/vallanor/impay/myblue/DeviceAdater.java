package com.vallanor.impay.myblue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.vallanor.impay.bbpos.blue.BlueDeviceAdater;

import java.util.ArrayList;

/**
 * The ZF200 device list: the same rows as the other Bluetooth reader lists.
 */
public class DeviceAdater extends BlueDeviceAdater {

	public DeviceAdater(Context context, ArrayList<BluetoothDevice> datas) {
		super(context, datas);
	}

	/**
	 * Shows these devices in place of the list; with clearClick no row stays marked busy. Call
	 * notifyDataSetChanged afterwards.
	 */
	public void setDatas(ArrayList<BluetoothDevice> datas, boolean clearClick) {
		setList(datas);
		if (clearClick) {
			clickPos = -1;
		}
	}
}
