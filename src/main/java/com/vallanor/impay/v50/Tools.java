package com.vallanor.impay.v50;

import android.bluetooth.BluetoothSocket;

/**
 * The link to the V50 reader, opened by BluetoothConnectionBluetoothTask and closed when the app
 * quits.
 */
public class Tools {

	public static BluetoothSocket socket;
}
