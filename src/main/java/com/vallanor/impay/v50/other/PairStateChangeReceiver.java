/*
 * Links pairing to connecting: the screen starts pairing, and this receiver hears the bond state
 * changes. It reacts only to the device it was given or later set. A finished bond starts a
 * BluetoothConnectionBluetoothTask with no dialog, and that task's outcome goes to the screen's
 * success or fail callback. A bond that drops to none reports failure at once.
 */
package com.vallanor.impay.v50.other;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;

/**
 * Waits for the chosen V50 to finish pairing (BOND_STATE_CHANGED), then connects to it. Bond
 * changes of other devices are ignored.
 */
public class PairStateChangeReceiver extends BroadcastReceiver {

	private final Context context;
	private BluetoothDevice device;
	private final SelfCheckSwiperActivity.IV50ConectSuccess success;
	private final SelfCheckSwiperActivity.IV50ConectFail fail;

	public PairStateChangeReceiver(Context context, BluetoothDevice device,
			SelfCheckSwiperActivity.IV50ConectSuccess success, SelfCheckSwiperActivity.IV50ConectFail fail) {
		this.context = context;
		this.device = device;
		this.success = success;
		this.fail = fail;
	}

	/** The device whose pairing is awaited from now on. */
	public void setDevice(BluetoothDevice device) {
		// The device must not be null, since every broadcast is matched against its address.
		this.device = device;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// The broadcast comes for every device, so addresses are compared to find the awaited one.
		if (d == null || !d.getAddress().equals(device.getAddress())) {
			return;
		}
		// A broadcast with no state counts as BOND_NONE and so as a failure.
		int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
		if (state == BluetoothDevice.BOND_BONDED) {
			new BluetoothConnectionBluetoothTask(d, context, null, new BluetoothConnectionBluetoothTask.ICallBackSuccess() {
				@Override
				public void onSuccessBack() {
					success.callBackSuccess();
				}
			}, new BluetoothConnectionBluetoothTask.ICallBackFail() {
				@Override
				public void onFailBack() {
					fail.callBackFail();
				}
			}).execute();
		} else if (state == BluetoothDevice.BOND_NONE) {
			fail.callBackFail();
		}
	}
}
