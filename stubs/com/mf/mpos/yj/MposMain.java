package com.mf.mpos.yj;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mf.mpos.pub.CommEnum;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the MoreFun MF60 reader SDK (no keypad). A scan finds one reader ("MF60…");
 * startPOS reads the presented card and answers with its frame. Callbacks come on the main thread.
 */
public class MposMain {
	private static final String ADDRESS = "00:1F:B7:00:00:60";
	private static MposMain instance;

	private MposListener listener;
	private BluetoothDevice connected;

	private MposMain() {
	}

	/** The one reader link; the listener given last hears it. */
	public static MposMain getMposMain(Context context, MposListener listener) {
		if (instance == null) {
			instance = new MposMain();
		}
		instance.listener = listener;
		return instance;
	}

	public void startScanDevice() {
		if (PresentedCard.isInRange()) {
			final BluetoothDevice d = Reader.bluetooth("MF60-0060", ADDRESS);
			Reader.post(() -> listener.onFindDevice(d), 0);
		}
		Reader.post(() -> listener.onFinishFindDevice(), 0);
	}

	public void conectionDevice(BluetoothDevice device, boolean secure) {
		if (PresentedCard.isInRange()) {
			connected = device;
			Reader.post(() -> listener.onDeviceConnected(), 0);
		} else {
			Reader.post(() -> listener.onDeviceConnectTimeout(), 0);
		}
	}

	/** The agent and merchant the reader prints and reports under; the stand-in needs none. */
	public void finishInitDevice(String agentId, String userCode, String merchantName) {
	}

	/** Reads the presented card; the frame's MAC covers transLogo and the order id. */
	public void startPOS(String orderId, String transLogo, double yuan, CommEnum.TRANSTYPE type, int timeoutSeconds) {
		if (connected == null) {
			Reader.post(() -> listener.onYJEMVError(-1, "设备未连接"), 0);
			return;
		}
		final String frame = Reader.frame(false, Math.round(yuan * 100), Reader.terminal(connected.getAddress()),
				Reader.hex(orderId.getBytes()), transLogo);
		final String pan = PresentedCard.getCardNo();
		Reader.post(() -> listener.onGetTrackData(pan, frame), 0);
	}

	public void cancelWaitForCard() {
	}

	public void startGetCardNo() {
		final String pan = PresentedCard.getCardNo();
		Reader.post(() -> listener.onBackCardNo(pan), 0);
	}
}
