package com.jhl.jhlemv;

import android.bluetooth.BluetoothDevice;

import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.Map;

/** Stand-in for the JHL reader SDK (A80/M60): what the reader reports. */
public interface JHLEmvCallback {
	void onJHLEMVWaitingForCard();

	void JHLEMVBatteryLow(int state);

	void JHLEMVReturnDeviceInfo(Map<String, String> info);

	/** Chip card read: "encTrack" (the card frame) and "pan". */
	void onJHLEMVICData(Map<String, String> info);

	/** Stripe card read: "encTrack" (the card frame) and "pan". */
	void onJHLEMVTrackData(Map<String, String> info);

	void onJHLEMVReturnPayResultData(String data);

	void onJHLEMVPOSCancel(boolean canceled);

	void onJHLEMVDeviceNotConnect();

	void onJHLEMVError(int code, String message);

	void onJHLEMVBTFindNewPeripheral(BluetoothDevice device);

	void onDeviceFoundList(ArrayList<BluetoothIBridgeDevice> devices);

	void onJHLEMVBTConnected(BluetoothDevice device);

	void onJHLEMVBTDisconnected();

	void onJHLEMVBTScanTimeout();

	void onJHLEMVBTConnectTimeout();

	void onJHLEMVBluetoothPowerOn();

	void onJHLEMVBluetoothPowerOff();

	/** Answers getCardNumber. */
	void onJHLCardNumber(String cardNo);
}
