package com.vallanor.impay.v50;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.vallanor.impay.bbpos.blue.BlueDeviceAdater;

import java.util.ArrayList;

/**
 * The V50 device list: the same rows as the other Bluetooth reader lists.
 */
public class V50DeviceAdater extends BlueDeviceAdater {

	public V50DeviceAdater(Context context, ArrayList<BluetoothDevice> datas) {
		super(context, datas);
	}
}
