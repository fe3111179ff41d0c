/*
 * Stand-in for the Cylalix SDK's device layer (com.cylalix.device.facade.AbsDeviceTotalAbility),
 * the base of the tree's DeviceTotalAbility. It plays the TY readers: the readers in range answer
 * the phone's Bluetooth discovery, a connect links one of them, and transcommand answers the APDUs
 * that DeviceTotalAbility builds (swipe, PIN keyed on the reader, confirm) with the presented card.
 * A reader whose name starts with TY633 has no keypad.
 */
package com.cylalix.device.facade;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;

import com.cylalix.device.command.IAbilityCommand;
import com.cylalix.device.utils.GPMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import device.PresentedCard;
import device.Reader;
import unnamed.DebugLog;

public abstract class AbsDeviceTotalAbility {
	/** The readers in range, name and address: TYH711 readers go by TY711, TY711 ones by MPOS. */
	public static final String[][] READERS = { { "TY633-0633", "8C:DE:52:06:33:01" },
			{ "TY711-0711", "8C:DE:52:07:11:01" }, { "MPOS-7110", "8C:DE:52:71:10:01" } };
	/** The INS bytes the readers answer (the library's default command format). */
	private static final int INS_SWIPE = 0xF0, INS_PIN = 0xE8, INS_CONFIRM = 0xC0;
	private static Thread radio;

	protected IAbilityCommand cmdProvider;
	String tag = AbsDeviceTotalAbility.class.getSimpleName();
	List<BluetoothDevice> scanedDevices = new ArrayList<BluetoothDevice>();
	private final Context context;
	private TYDeviceType deviceType;
	/** The linked reader: name and address, or null. */
	private String[] linked;
	private String merTerNum = "";
	private String pan = "";

	public AbsDeviceTotalAbility(IAbilityCommand cmdProvider, Context context) {
		this.cmdProvider = cmdProvider;
		this.context = context;
	}

	public abstract boolean confirmTransaction(String... message);

	public abstract HashMap<String, String> getEncPinblock(String issuedCardNo, byte encFlag, Object... otherParam);

	public abstract HashMap<String, String> swipeCard(String amount, String timeStamp, byte tradeType, byte timeout,
			Object... otherParam);

	public void setDebugLevel(boolean log, boolean logFile, boolean logCommand) {
		DebugLog.setEnabled(log);
	}

	/**
	 * The vendor's receiver keeps the readers found; the readers in range answer each discovery the
	 * phone starts, as their radios would.
	 */
	public boolean initDevice(TYDeviceType type) {
		deviceType = type;
		context.registerReceiver(new DeviceFoundReceiver(this), new IntentFilter(BluetoothDevice.ACTION_FOUND));
		if (radio == null) {
			radio = new Thread("ty-readers") {
				@Override
				public void run() {
					boolean discovering = false;
					while (true) {
						boolean now = BluetoothAdapter.getDefaultAdapter().isDiscovering();
						if (now && !discovering && PresentedCard.isInRange()) {
							for (String[] reader : READERS) {
								Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
								found.putExtra(BluetoothDevice.EXTRA_DEVICE, Reader.bluetooth(reader[0], reader[1]));
								context.sendBroadcast(found);
							}
						}
						discovering = now;
						SystemClock.sleep(100);
					}
				}
			};
			radio.setDaemon(true);
			radio.start();
		}
		return true;
	}

	public void unInitDevice() {
		deviceType = null;
	}

	public TYDeviceType getDeviceType() {
		return deviceType;
	}

	/** No sub-application: the library's default command format applies. */
	public String getDeviceSubApplicationParams() {
		return "";
	}

	public boolean connectDevice(String address, boolean pinCode) {
		for (String[] reader : READERS) {
			if (reader[1].equalsIgnoreCase(address) && PresentedCard.isInRange()) {
				linked = reader;
				return true;
			}
		}
		return false;
	}

	public boolean disconnectDevice() {
		boolean was = linked != null;
		linked = null;
		return was;
	}

	public boolean isDeviceConnected() {
		return linked != null;
	}

	public boolean cancel() {
		return linked != null;
	}

	public HashMap<String, String> getDeviceInfo() {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("isKeyboard", keypad() ? "1" : "0");
		return info;
	}

	public String getDeviceSN() {
		return Reader.terminal(linked[1]);
	}

	public String getDeviceCSN() {
		return linked[1].replace(":", "");
	}

	/** Versions come as the hex of their text. */
	public String getDeviceVersion() {
		return GPMethods.bytesToHexString("V1.00".getBytes());
	}

	public String getHardwareVersion() {
		return GPMethods.bytesToHexString("H1.0".getBytes());
	}

	public int queryPower() {
		return 100;
	}

	public HashMap<String, String> getMerTerNum() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("terminalNum", merTerNum);
		return map;
	}

	public boolean updateMerTerNum(String number) {
		merTerNum = number;
		return linked != null;
	}

	public boolean updateMainKey(String key) {
		return linked != null;
	}

	/** The reader's MAC of the hex data, sent as the hex of its text, and the random used. */
	public HashMap<String, String> calculateMac(String hex, byte algorithm, String random) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("resultMac", GPMethods.bytesToHexString(Reader.mac(hex).getBytes()));
		map.put("generalRandom", random);
		return map;
	}

	public boolean printSalesSlip(SalesSlip slip, HashMap images, byte needRemapping) {
		if (linked == null) {
			return false;
		}
		for (String line : slip.lines) {
			Log.i(tag, "print: " + line);
		}
		return true;
	}

	/**
	 * The reader's answer to an APDU, status word last; returns its length, -1 without a link.
	 */
	public int transcommand(byte[] cmd, int len, byte[] resp, int timeoutMs) {
		if (linked == null) {
			return -1;
		}
		int ins = cmd[1] & 0xff;
		String answer;
		if (ins == INS_SWIPE) {
			answer = swipe(cmd, len);
		} else if (ins == INS_PIN && keypad()) {
			answer = Reader.enc(Reader.pinBlock(PresentedCard.getPin(), pan))
					+ GPMethods.bytesToHexString(Arrays.copyOfRange(cmd, 5, len)) + "9000";
		} else if (ins == INS_CONFIRM) {
			answer = "9000";
		} else {
			answer = "6D00";
		}
		byte[] b = GPMethods.str2bytes(answer);
		System.arraycopy(b, 0, resp, 0, b.length);
		return b.length;
	}

	private boolean keypad() {
		return linked != null && !linked[0].startsWith("TY633");
	}

	/** The card: type byte (00 stripe, 01 chip), then the byte-tag TLVs, then 90 00. */
	private String swipe(byte[] cmd, int len) {
		pan = PresentedCard.getCardNo();
		String seed = GPMethods.bytesToHexString(Arrays.copyOfRange(cmd, 19, len));
		String rnd = Reader.mac(seed + Reader.hex(pan.getBytes())).substring(0, 8);
		String panBcd = pan.length() % 2 == 0 ? pan : pan + "F";
		if (PresentedCard.isChip()) {
			long fen = Long.parseLong(GPMethods.bytesToHexString(Arrays.copyOfRange(cmd, 5, 11)));
			String f55 = Reader.field55(fen, rnd);
			return "01" + tlv(1, "01") + tlv(2, panBcd) + "03" + String.format("%04X", f55.length() / 2) + f55
					+ tlv(4, Reader.track2Hex()) + tlv(5, PresentedCard.getExpiry()) + tlv(6, rnd) + "9000";
		}
		String track2 = PresentedCard.getTrack2();
		int sep = track2.indexOf('=');
		return "00" + tlv(1, panBcd) + tlv(2, Reader.enc(Reader.track2Hex())) + tlv(4, PresentedCard.getExpiry())
				+ tlv(5, track2.substring(sep + 5, sep + 8) + "F") + tlv(6, rnd) + "9000";
	}

	private static String tlv(int tag, String hex) {
		return String.format("%02X%02X", tag, hex.length() / 2) + hex;
	}
}
