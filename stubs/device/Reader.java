package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for what every card reader does inside: its keys and ciphers (triple-DES track and
 * PIN encryption, X9.9 MAC, ISO-0 PIN block), the chip's 55 data, and the callbacks it posts to
 * the app's main thread. Shared by the reader stand-ins in stubs/.
 */
public final class Reader {
	/** The working key loaded in every stand-in reader (double-length DES). */
	public static final String KEY = "0123456789ABCDEFFEDCBA9876543210";

	private Reader() {
	}

	/** Runs r on the main thread after ms milliseconds (0: as soon as the looper idles). */
	public static void post(Runnable r, long ms) {
		new Handler(Looper.getMainLooper()).postDelayed(r, ms);
	}

	/**
	 * A Bluetooth device with this name and address. Android names a device from its own
	 * discovery; under Robolectric the name is given to the device's shadow.
	 */
	public static BluetoothDevice bluetooth(String name, String address) {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		try {
			Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
					.invoke(null, d);
			shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
		} catch (ReflectiveOperationException e) {
			// not under Robolectric: the device keeps the name Android knows
		}
		return d;
	}

	/** A reader's 8-byte terminal id (hex) from its Bluetooth address. */
	public static String terminal(String address) {
		return "0000" + address.replace(":", "").toUpperCase();
	}

	/** Triple-DES (ECB) of hex data, padded with F to whole 8-byte blocks; upper-case hex. */
	public static String enc(String hex) {
		while (hex.length() % 16 != 0) {
			hex += "F";
		}
		return hex(crypt("DESede/ECB/NoPadding", KEY + KEY.substring(0, 16), null, bytes(hex)));
	}

	/** ANSI X9.9 MAC (single-DES CBC, zero padding, left half of KEY) over hex data: 8 bytes hex. */
	public static String mac(String hex) {
		while (hex.length() % 16 != 0) {
			hex += "0";
		}
		byte[] out = crypt("DES/CBC/NoPadding", KEY.substring(0, 16), new byte[8], bytes(hex));
		return hex(out).substring(out.length * 2 - 16);
	}

	/** The clear ISO 9564 format-0 PIN block of pin and pan, hex. */
	public static String pinBlock(String pin, String pan) {
		String p = String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF";
		String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
		byte[] x = bytes(p.substring(0, 16));
		byte[] y = bytes(a);
		for (int i = 0; i < 8; i++) {
			x[i] ^= y[i];
		}
		return hex(x);
	}

	/** Track 2 of the presented card as hex nibbles ('=' as D), padded with F to whole bytes. */
	public static String track2Hex() {
		String t = PresentedCard.getTrack2().replace('=', 'D');
		return t.length() % 2 == 0 ? t : t + "F";
	}

	/** The chip's field 55 (BER-TLV hex) for an amount in fen and a 4-byte unpredictable number. */
	public static String field55(long fen, String un) {
		String date = new SimpleDateFormat("yyMMdd").format(new Date());
		String amt = String.format("%012d", fen);
		String tvr = "0000000000", aip = "7C00", atc = "0001";
		String arqc = mac(amt + "000000000000" + "0156" + tvr + "0156" + date + "00" + un + aip + atc);
		return "9F2608" + arqc + "9F270180" + "9F100807010103A0A00000" + "9F3704" + un + "9F3602" + atc
				+ "9505" + tvr + "9A03" + date + "9C0100" + "9F0206" + amt + "5F2A020156" + "8202" + aip
				+ "9F1A020156" + "9F0306000000000000" + "9F3303E0E1C8" + "9F3403420300" + "9F350122"
				+ "9F1E083132333435363738" + "8408A000000333010101" + "9F09020030" + "9F410400000001";
	}

	/**
	 * The card frame a reader sends for the server, in the layout the ME30 driver builds
	 * (NewLandController): tag (FF00 stripe, FC00 chip; FB00/FA00 with the PIN keyed on the
	 * reader), 2-byte length, then the body: field lengths, track 2 or 55 data, random, terminal,
	 * card number, [PIN block], expiry, and the MAC (4 bytes, over seed + data + orderHex) and the
	 * last 4 bytes of the terminal id as KSN.
	 */
	public static String frame(boolean pinPad, long fen, String terminal, String orderHex, String seedHex) {
		String pan = PresentedCard.getCardNo();
		String rnd = mac(seedHex + hex(pan.getBytes())).substring(0, 8);
		String pin = pinPad ? enc(pinBlock(PresentedCard.getPin(), pan)) + terminal.substring(terminal.length() - 8) : "";
		String pinPart = pinPad ? len(pin) + pin : "";
		String exp = hex(PresentedCard.getExpiry().getBytes());
		String body, tag;
		if (PresentedCard.isChip()) {
			String f55 = field55(fen, rnd);
			String cardEnc = enc((pan + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF").substring(0, 32));
			String rndEnc = enc(rnd).substring(0, 8);
			body = String.format("%04X", f55.length() / 2) + len(rnd) + len(rndEnc) + len(terminal) + len(cardEnc) + f55 + rnd
					+ terminal + cardEnc + rndEnc + hex("001".getBytes()) + pinPart + exp;
			body += mac(seedHex + f55 + rnd + pin + terminal + orderHex).substring(0, 8);
			tag = pinPad ? "FA00" : "FC00";
		} else {
			String t2 = enc(track2Hex());
			String panHex = hex(pan.getBytes());
			body = "00" + len(t2) + "00" + len(rnd) + len(terminal) + len(panHex) + t2 + rnd + terminal + panHex + pinPart + exp;
			body += mac(seedHex + t2 + rnd + pin + terminal + orderHex).substring(0, 8);
			tag = pinPad ? "FB00" : "FF00";
		}
		body += terminal.substring(terminal.length() - 8);
		return tag + String.format("%04X", body.length() / 2) + body;
	}

	/** The card number masked as readers show it: first 6 and last 4 digits. */
	public static String maskedPan() {
		String pan = PresentedCard.getCardNo();
		return pan.substring(0, 6) + "*********".substring(0, pan.length() - 10) + pan.substring(pan.length() - 4);
	}

	private static String len(String hex) {
		return String.format("%02X", hex.length() / 2);
	}

	public static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xff));
		}
		return s.toString();
	}

	public static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	private static byte[] crypt(String alg, String key, byte[] iv, byte[] data) {
		try {
			Cipher c = Cipher.getInstance(alg);
			SecretKeySpec k = new SecretKeySpec(bytes(key), alg.substring(0, alg.indexOf('/')));
			if (iv == null) {
				c.init(Cipher.ENCRYPT_MODE, k);
			} else {
				c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
			}
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
