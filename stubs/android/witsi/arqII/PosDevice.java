package android.witsi.arqII;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the Witsi ZF200 reader SDK (with keypad and screen). A search finds one reader
 * ("ZF200…"); once the terminal is loaded, a trade reads the presented card and answers with its
 * frame (PIN keyed on the reader). Reports come on the main thread.
 */
public class PosDevice {
	/** What the reader reports. */
	public interface Listener {
		void onFound(BluetoothDevice device);

		void onSearchFinished();

		void onConnected();

		void onDisconnected();

		/** The terminal is loaded: the reader is ready to trade. */
		void onReady();

		void onCardData(String pan, String frame);

		void onCardNo(String pan);

		void onError(int code, String message);
	}

	private static final String ADDRESS = "00:0E:0E:00:02:00";
	private final Listener listener;
	private BluetoothDevice connected;

	public PosDevice(Context context, Listener listener) {
		this.listener = listener;
	}

	public void search() {
		if (PresentedCard.isInRange()) {
			final BluetoothDevice d = Reader.bluetooth("ZF200-0200", ADDRESS);
			Reader.post(() -> listener.onFound(d), 0);
		}
		Reader.post(() -> listener.onSearchFinished(), 0);
	}

	public boolean isConnected() {
		return connected != null;
	}

	public void connect(BluetoothDevice device) {
		if (PresentedCard.isInRange()) {
			connected = device;
			Reader.post(() -> listener.onConnected(), 0);
		} else {
			Reader.post(() -> listener.onError(-1, "设备连接失败"), 0);
		}
	}

	/** Loads the terminal id, merchant number and name into the reader. */
	public void init(String terminalId, String merchantId, String merchantName) {
		if (check()) {
			Reader.post(() -> listener.onReady(), 0);
		}
	}

	/** Reads the presented card; the frame's MAC covers transLogo and the order id. */
	public void trade(String orderId, String transLogo, long fen, EmvParam.TransType type) {
		if (check()) {
			final String frame = Reader.frame(true, fen, Reader.terminal(connected.getAddress()),
					Reader.hex(orderId.getBytes()), transLogo);
			final String pan = PresentedCard.getCardNo();
			Reader.post(() -> listener.onCardData(pan, frame), 0);
		}
	}

	public void readCardNo() {
		if (check()) {
			final String pan = PresentedCard.getCardNo();
			Reader.post(() -> listener.onCardNo(pan), 0);
		}
	}

	/** Shows the outcome on the reader's screen; 1 when shown, 0 without a reader. */
	public int showResult(boolean success, String text, byte[] issuerScript) {
		if (connected == null) {
			return 0;
		}
		Log.i("ReaderLCD", text);
		return 1;
	}

	public void cancel() {
	}

	public void showIdle() {
	}

	public void close() {
		if (connected != null) {
			connected = null;
			Reader.post(() -> listener.onDisconnected(), 0);
		}
	}

	private boolean check() {
		if (connected == null) {
			Reader.post(() -> listener.onError(-2, "设备未连接"), 0);
			return false;
		}
		return true;
	}
}
