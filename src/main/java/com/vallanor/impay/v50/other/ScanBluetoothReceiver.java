package com.vallanor.impay.v50.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.vallanor.impay.v50.V50DeviceAdater;

/**
 * Fills the V50 list from Bluetooth discovery: each found device is added (once per address),
 * bond changes redraw the rows, and the end of the search is announced.
 */
public class ScanBluetoothReceiver extends BroadcastReceiver {

	private final Context context;
	private final V50DeviceAdater adapter;

	public ScanBluetoothReceiver(Context context, V50DeviceAdater adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			adapter.addDevice(device);
			adapter.notifyDataSetChanged();
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			adapter.notifyDataSetChanged();
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			Toast.makeText(context, "搜索完成", Toast.LENGTH_SHORT).show();
		}
	}
}
