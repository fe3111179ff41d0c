/*
 * Stand-in for the P27 reader SDK's Bluetooth link (com.zaldalia.p27.lib.model.BlueManager). It
 * plays the P27 and P84 readers in range: a scan finds them, a connect links one, and the calls the
 * tree's CDCSwiperController makes are answered with the presented card as maps keyed by tag
 * ("0000" the status: "0000" done, "0001" failed). A reader whose name starts with P8 has a keypad.
 */
package com.zaldalia.p27.lib.model;

import android.content.Context;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.BlueStateListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.PresentedCard;
import device.Reader;

public class BlueManager {
	private static final DcBleDevice[] READERS = { new DcBleDevice("P27-2701", "98:7B:F3:27:01:01"),
			new DcBleDevice("P84-8401", "98:7B:F3:84:01:01") };

	private final BlueStateListener listener;
	private final List<DcBleDevice> found = new ArrayList<DcBleDevice>();
	private List<String> nameFilter;
	private boolean scanning;
	private DcBleDevice linked;
	private String seed = "";

	private BlueManager(BlueStateListener listener) {
		this.listener = listener;
	}

	public static BlueManager creatBlueManager(Context context, BlueStateListener listener) {
		return new BlueManager(listener);
	}

	/** null: every name. */
	public void setNameFilter(List<String> names) {
		nameFilter = names;
	}

	/** Each reader in range that passes the filter is reported; the scan ends after ms. */
	public void startDiscovery(long ms) {
		found.clear();
		scanning = true;
		if (PresentedCard.isInRange()) {
			for (DcBleDevice reader : READERS) {
				if (passes(reader.getDeviceName())) {
					found.add(reader);
					listener.scanDeviceState(1, reader);
				}
			}
		}
		Reader.post(new Runnable() {
			@Override
			public void run() {
				stopDiscovery();
			}
		}, ms);
	}

	public void stopDiscovery() {
		if (scanning) {
			scanning = false;
			listener.scanDeviceState(0, null);
		}
	}

	public List<DcBleDevice> getDeviceList() {
		return new ArrayList<DcBleDevice>(found);
	}

	public void startConnect(String address, long ms) {
		for (DcBleDevice reader : READERS) {
			if (reader.getAddress().equals(address) && PresentedCard.isInRange()) {
				linked = reader;
				listener.conDeviceState(1, reader);
				return;
			}
		}
		listener.conDeviceState(0, null);
	}

	public void disconnectDevice() {
		if (linked != null) {
			DcBleDevice was = linked;
			linked = null;
			listener.conDeviceState(2, was);
		}
	}

	public void cancleTrans() {
	}

	public boolean isConnected() {
		return linked != null;
	}

	public void onDestroy() {
		linked = null;
	}

	/** "01" the terminal number, "07" the KSN. */
	public Map<String, String> getDeviceInfo() {
		Map<String, String> map = status(linked != null);
		if (linked != null) {
			map.put("01", terminal());
			map.put("07", terminal().substring(8) + "0001");
		}
		return map;
	}

	public Map<String, String> getBatteryStatus() {
		Map<String, String> map = status(linked != null);
		map.put("01", "0102");
		return map;
	}

	/** "01" "00": ready. */
	public Map<String, String> getPosStatus() {
		Map<String, String> map = status(linked != null);
		map.put("01", "00");
		return map;
	}

	/** "01" starts with the digit 1 for a stripe card, 2 for a chip. */
	public Map<String, String> startCSwiper(String amount, int cardType, int transType, int timeout) {
		Map<String, String> map = status(linked != null);
		map.put("01", PresentedCard.isChip() ? "2" : "1");
		return map;
	}

	/**
	 * Stripe data: "08" track 2 length and "09" its cipher, "0A" track 3, "04" the reader's random
	 * (from the flow number), "05" the card number padded with F, "06" the expiry.
	 */
	public Map<String, String> getCardNumber(String transLogo) {
		seed = transLogo;
		Map<String, String> map = status(linked != null);
		String track2 = Reader.enc(Reader.track2Hex());
		map.put("01", "01");
		map.put("08", String.format("%02X", track2.length() / 2));
		map.put("09", track2);
		map.put("0A", "");
		map.put("04", random());
		map.put("05", padded());
		map.put("06", PresentedCard.getExpiry());
		return map;
	}

	/**
	 * Chip data: "01" field 55 and the reader's random, "02" the enciphered card number, "03" the
	 * card's answer (DF750103: PIN wanted), "04" track 2, "05" the expiry, "06" the sequence number,
	 * "07" the card number padded with F.
	 */
	public Map<String, String> dealPBOCStandTrans(int transType, String amount, String transLogo) {
		seed = transLogo;
		Map<String, String> map = status(linked != null);
		String pan = PresentedCard.getCardNo();
		String rnd = random();
		map.put("01", Reader.field55(new BigDecimal(amount).movePointRight(2).longValue(), rnd) + rnd);
		map.put("02", Reader.enc((pan + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF").substring(0, 32)));
		map.put("03", "DF750103");
		map.put("04", Reader.track2Hex());
		map.put("05", PresentedCard.getExpiry());
		map.put("06", "01");
		map.put("07", padded());
		return map;
	}

	public Map<String, String> dealPBOCStandTransEMV(int transType, String amount, String transLogo) {
		return dealPBOCStandTrans(transType, amount, transLogo);
	}

	/** The PIN keyed on the reader: "01" "01" entered, "02" its enciphered ISO-0 block. */
	public Map<String, String> getPINInfo(long timeout, int transType, String amount) {
		boolean keypad = linked != null && linked.getDeviceName().startsWith("P8");
		Map<String, String> map = status(keypad);
		if (keypad) {
			map.put("01", "01");
			map.put("02", Reader.enc(Reader.pinBlock(PresentedCard.getPin(), PresentedCard.getCardNo())));
		}
		return map;
	}

	/** "01" the reader's MAC of the hex data. */
	public Map<String, String> calcMac(int keyIndex, String hex, boolean last) {
		Map<String, String> map = status(linked != null);
		map.put("01", Reader.mac(hex));
		return map;
	}

	public Map<String, String> getPinBlock(byte[] pinBlock, int type) {
		Map<String, String> map = status(linked != null);
		map.put("01", Reader.enc(Reader.hex(pinBlock)));
		return map;
	}

	public boolean loadWorkKey(int keyIndex, byte[] keys, byte[] check) {
		return linked != null;
	}

	private boolean passes(String name) {
		if (nameFilter == null) {
			return true;
		}
		for (String prefix : nameFilter) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> status(boolean ok) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("0000", ok ? "0000" : "0001");
		return map;
	}

	private String terminal() {
		return Reader.terminal(linked.getAddress());
	}

	private String random() {
		return Reader.mac(seed + Reader.hex(PresentedCard.getCardNo().getBytes())).substring(0, 8);
	}

	private static String padded() {
		String pan = PresentedCard.getCardNo();
		return pan.length() % 2 == 0 ? pan : pan + "F";
	}
}
