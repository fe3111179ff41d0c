package com.mf.mpos.yj;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the MoreFun MF60 reader SDK: what the reader reports. */
public interface MposListener {
	void onBloothNotOpen();

	void onDeviceConnected();

	void onDeviceDisConnected();

	void onDeviceScanTimeout();

	void onDeviceConnectTimeout();

	void onFindDevice(BluetoothDevice device);

	void onFinishFindDevice();

	void onYJEMVError(int code, String message);

	/** A card was read: its number and its frame. */
	void onGetTrackData(String cardNo, String data);

	void onFlotCardCancer();

	void onTransStatusChange(int status);

	void onBackCardNo(String cardNo);
}
