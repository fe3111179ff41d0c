package com.jhl.jhlemv;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jhl.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the JHL reader SDK (A80 without keypad, M60 with keypad). A scan finds one A80
 * ("JHLA…") and one M60 ("JHLM…"); startPOS reads the presented card and answers with its frame
 * (PIN keyed on the M60). Callbacks come on the main thread.
 */
public class JHLEmv {
	private static final String A80 = "8C:DE:52:00:0A:80", M60 = "8C:DE:52:00:0A:60";
	private static JHLEmv instance;

	private JHLEmvCallback callback;
	private BluetoothDevice connected;

	private JHLEmv() {
	}

	/** The one reader link; the callback given last hears it. */
	public static JHLEmv sharedJHLEMV(JHLEmvCallback callback, Context context) {
		if (instance == null) {
			instance = new JHLEmv();
		}
		instance.callback = callback;
		return instance;
	}

	public boolean isConnected() {
		return connected != null;
	}

	public void scanBTListDevice(int seconds) {
		if (!PresentedCard.isInRange()) {
			Reader.post(() -> callback.onJHLEMVBTScanTimeout(), seconds * 1000L);
			return;
		}
		final ArrayList<BluetoothIBridgeDevice> found = new ArrayList<BluetoothIBridgeDevice>();
		found.add(new BluetoothIBridgeDevice("JHLA80-0A80", Reader.bluetooth("JHLA80-0A80", A80)));
		found.add(new BluetoothIBridgeDevice("JHLM60-0A60", Reader.bluetooth("JHLM60-0A60", M60)));
		for (final BluetoothIBridgeDevice d : found) {
			Reader.post(() -> callback.onJHLEMVBTFindNewPeripheral(d.mDevice), 0);
		}
		Reader.post(() -> callback.onDeviceFoundList(found), 0);
	}

	public void stopScanBT() {
	}

	public void connectBT(final BluetoothDevice device, int seconds) {
		if (!PresentedCard.isInRange()) {
			Reader.post(() -> callback.onJHLEMVBTConnectTimeout(), seconds * 1000L);
			return;
		}
		connected = device;
		Reader.post(() -> callback.onJHLEMVBTConnected(device), 0);
	}

	/** Reads the presented card; the frame's MAC covers transLogo and the order id. */
	public void startPOS(String orderId, String transLogo, long fen, int mode) {
		if (connected == null) {
			Reader.post(() -> callback.onJHLEMVDeviceNotConnect(), 0);
			return;
		}
		final Map<String, String> data = new HashMap<String, String>();
		data.put("encTrack", Reader.frame(M60.equals(connected.getAddress()), fen, Reader.terminal(connected.getAddress()),
				Reader.hex(orderId.getBytes()), transLogo));
		data.put("pan", PresentedCard.getCardNo());
		Reader.post(() -> callback.onJHLEMVWaitingForCard(), 0);
		if (PresentedCard.isChip()) {
			Reader.post(() -> callback.onJHLEMVICData(data), 0);
		} else {
			Reader.post(() -> callback.onJHLEMVTrackData(data), 0);
		}
	}

	public void getCardNumber() {
		if (connected == null) {
			Reader.post(() -> callback.onJHLEMVDeviceNotConnect(), 0);
			return;
		}
		final String pan = PresentedCard.getCardNo();
		Reader.post(() -> callback.onJHLCardNumber(pan), 0);
	}
}
