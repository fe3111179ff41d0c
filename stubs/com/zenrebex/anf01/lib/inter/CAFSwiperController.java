/*
 * Stand-in for the ANF01/G30 reader SDK's controller (com.zenrebex.anf01.lib.inter.CAFSwiperController),
 * the twin of the P27 library's CDCSwiperController. It plays the ANF01 and G30 readers in range: a
 * scan finds them, a connect links one, a swipe reads the presented card and answers with the card
 * frame (PIN keyed on the reader for a G30) and the card number. Callbacks come on the main thread.
 */
package com.zenrebex.anf01.lib.inter;

import android.content.Context;
import android.util.Log;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import device.PresentedCard;
import device.Reader;

public class CAFSwiperController {
	private static final AFBleDevice[] READERS = { new AFBleDevice("AF01-0101", "A0:E6:F8:01:01:01", -50),
			new AFBleDevice("G30-3001", "A0:E6:F8:30:01:01", -50) };
	private static CAFSwiperController instance;

	private AFSwiperControllerListener listener;
	private AFBleDevice linked;

	private CAFSwiperController() {
	}

	public static CAFSwiperController getInstance(Context context) {
		if (instance == null) {
			instance = new CAFSwiperController();
		}
		return instance;
	}

	/** The reader in range with this address, or null. */
	public static AFBleDevice reader(String address) {
		for (AFBleDevice reader : READERS) {
			if (reader.getAddress().equals(address) && PresentedCard.isInRange()) {
				return reader;
			}
		}
		return null;
	}

	public void setM_swiperControllerListener(AFSwiperControllerListener l) {
		listener = l;
	}

	/** Reports the readers in range whose names start with one of names (null: all); ends after seconds. */
	public void startScan(String[] names, long seconds) {
		final List<AFBleDevice> found = new ArrayList<AFBleDevice>();
		if (PresentedCard.isInRange()) {
			for (AFBleDevice reader : READERS) {
				if (names == null || names.length == 0 || startsWithAny(reader.getDeviceName(), names)) {
					found.add(reader);
				}
			}
		}
		Reader.post(new Runnable() {
			@Override
			public void run() {
				listener.onDeviceScanning();
				if (!found.isEmpty()) {
					listener.onDeviceListRefresh(found);
				}
			}
		}, 0);
		Reader.post(new Runnable() {
			@Override
			public void run() {
				listener.onDeviceScanStopped();
			}
		}, seconds * 1000);
	}

	public void stopScan() {
		Reader.post(new Runnable() {
			@Override
			public void run() {
				listener.onDeviceScanStopped();
			}
		}, 0);
	}

	public void connectDevice(String address, long seconds) {
		linked = reader(address);
		Reader.post(new Runnable() {
			@Override
			public void run() {
				if (linked != null) {
					listener.onDeviceConnected();
				} else {
					listener.onDeviceConnectedFailed();
				}
			}
		}, 0);
	}

	/**
	 * Reads the presented card for the order: the frame's MAC covers the flow number and the order
	 * id; a G30 takes the PIN on its keypad.
	 */
	public void startSwiper(String orderId, final String transLogo, String amount, int transType, long seconds) {
		if (linked == null) {
			Reader.post(new Runnable() {
				@Override
				public void run() {
					listener.onWaitingForDevice();
				}
			}, 0);
			return;
		}
		boolean pinPad = linked.getDeviceName().startsWith("G30");
		// A query carries no amount.
		long fen = amount == null || amount.length() == 0 ? 0 : new BigDecimal(amount).movePointRight(2).longValue();
		final String frame = Reader.frame(pinPad, fen, Reader.terminal(linked.getAddress()),
				Reader.hex(orderId.getBytes()), transLogo);
		Reader.post(new Runnable() {
			@Override
			public void run() {
				listener.onWaitingForCardSwipe();
				listener.onDetectedCard();
				listener.onReturnCardInfo(frame, PresentedCard.getCardNo());
			}
		}, 0);
	}

	public void getCardNumber(int seconds) {
		Reader.post(new Runnable() {
			@Override
			public void run() {
				if (linked == null) {
					listener.onWaitingForDevice();
				} else {
					listener.onDetectedCard();
					listener.onReturnCardNum(PresentedCard.getCardNo());
				}
			}
		}, 0);
	}

	/** Shows the balance (yuan) on the reader's screen. */
	public void displayBalance(final String yuan) {
		Reader.post(new Runnable() {
			@Override
			public void run() {
				if (linked != null) {
					Log.i("CAFSwiperController", "display: " + yuan);
					listener.onDisplayBalance();
				}
			}
		}, 0);
	}

	private static boolean startsWithAny(String name, String[] prefixes) {
		for (String prefix : prefixes) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
