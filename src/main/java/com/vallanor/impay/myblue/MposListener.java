package com.vallanor.impay.myblue;

import android.bluetooth.BluetoothDevice;

/**
 * What the ZF200 reader reports through MposMain. Callbacks come on the main thread.
 */
public interface MposListener {
	void onBloothNotOpen();

	void onFindDevice(BluetoothDevice device);

	void onFinishFindDevice();

	void onDeviceScanTimeout();

	void onDeviceConnected();

	void onDeviceConnectTimeout();

	void onDeviceDisConnected();

	/** finishInitDevice is done; a trade can start. */
	void onDeviceInitComplate();

	void onDeviceStartUpdate();

	/** The card read by startPOS: its number and the reader's frame (PIN inside). */
	void onGetTrackData(String pan, String data);

	/** The card number read by startGetCardNo. */
	void onBackCardNo(String cardNo);

	void onFlotCardCancer();

	void onTransStatusChange(int status);

	void onYJEMVError(int errorCode, String errorMsg);
}
