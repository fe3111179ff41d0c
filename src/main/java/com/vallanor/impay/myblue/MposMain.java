package com.vallanor.impay.myblue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.witsi.arqII.EmvParam;
import android.witsi.arqII.PosDevice;

import java.util.Set;

/**
 * The ZF200 reader link that the screens share: search, connect, load the terminal, trade and
 * show the outcome on the reader. Its reports go to the MposListener given last.
 */
public class MposMain {

	private static MposMain instance;
	private MposListener listener;
	private final PosDevice device;

	private MposMain(Context context) {
		device = new PosDevice(context, new PosDevice.Listener() {
			@Override
			public void onFound(BluetoothDevice d) {
				listener.onFindDevice(d);
			}

			@Override
			public void onSearchFinished() {
				listener.onFinishFindDevice();
			}

			@Override
			public void onConnected() {
				listener.onDeviceConnected();
			}

			@Override
			public void onDisconnected() {
				listener.onDeviceDisConnected();
			}

			@Override
			public void onReady() {
				listener.onDeviceInitComplate();
			}

			@Override
			public void onCardData(String pan, String frame) {
				listener.onGetTrackData(pan, frame);
			}

			@Override
			public void onCardNo(String pan) {
				listener.onBackCardNo(pan);
			}

			@Override
			public void onError(int code, String message) {
				listener.onYJEMVError(code, message);
			}
		});
	}

	public static MposMain getMposMain(Context context, MposListener listener) {
		if (instance == null) {
			instance = new MposMain(context.getApplicationContext());
		}
		instance.listener = listener;
		return instance;
	}

	public void startScanDevice() {
		device.search();
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return BluetoothAdapter.getDefaultAdapter().getBondedDevices();
	}

	/** Starts connecting; 1 when started, 0 when a reader is already connected. */
	public int conectionDevice(BluetoothDevice d, boolean secure) {
		if (device.isConnected()) {
			return 0;
		}
		device.connect(d);
		return 1;
	}

	public boolean getConnectionState() {
		return device.isConnected();
	}

	/** Loads the terminal, merchant number and name; onDeviceInitComplate follows. */
	public void finishInitDevice(String terminalId, String merchantId, String merchantName) {
		device.init(terminalId, merchantId, merchantName);
	}

	/** Reads a card for the order; the amount is in yuan (0 for a balance inquiry). */
	public void startPOS(String orderId, String transLogo, double amount, EmvParam.TransType type) {
		device.trade(orderId, transLogo, Math.round(amount * 100), type);
	}

	public void startGetCardNo() {
		device.readCardNo();
	}

	/** Shows the outcome on the reader; above 0 when it was shown. */
	public int sendPayResult(boolean success, String text, byte[] issuerScript) {
		return device.showResult(success, text, issuerScript);
	}

	public void cancelWaitForCard() {
		device.cancel();
	}

	public void showMainView() {
		device.showIdle();
	}

	public void releaseDevice() {
		device.close();
	}
}
