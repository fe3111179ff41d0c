package com.bbpos.emvswipe;

import android.content.Context;
import android.os.Build;

import java.util.Hashtable;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the BBPOS audio EMV reader SDK (a reader in the audio jack). When made, it hears
 * the reader plugged in (when one is in range); it then reports its KSN, runs the audio
 * auto-configuration, and reads the swipe of the presented card (checkCard: its track 2
 * enciphered). Callbacks come on the main thread.
 */
public class EmvSwipeController {
	/** Types the app's listeners name; the stand-in never reports them. */
	public enum Error {
	}

	public enum DisplayText {
	}

	public enum TransactionResult {
	}

	public enum CheckCardResult {
		MCR
	}

	public enum CheckCardMode {
	}

	public enum StartEmvResult {
	}

	public enum NfcDataExchangeStatus {
	}

	public enum TerminalSettingStatus {
	}

	public enum AutoConfigError {
	}

	public enum BatteryStatus {
	}

	/** What the audio reader reports. */
	public interface EmvSwipeControllerListener {
		void onDevicePlugged();

		void onNoDeviceDetected();

		/** The reader's KSN under "emvKsn". */
		void onReturnKsn(Hashtable<String, String> ksn);

		void onAutoConfigProgressUpdate(double percentage);

		/** isDefault false: settings holds the configuration found for this phone. */
		void onAutoConfigCompleted(boolean isDefault, String settings);

		/** A swipe: "ksn", "maskedPAN", "expiryDate" and "encTracks". */
		void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);
	}

	private static final String KSN = "FFFF9876543210E00001";
	private final EmvSwipeControllerListener listener;
	private boolean audio = true;

	public EmvSwipeController(Context context, EmvSwipeControllerListener listener) {
		this.listener = listener;
		if (PresentedCard.isInRange()) {
			Reader.post(() -> listener.onDevicePlugged(), 0);
		}
	}

	public void getKsn() {
		if (!audio || !PresentedCard.isInRange()) {
			Reader.post(() -> listener.onNoDeviceDetected(), 0);
			return;
		}
		final Hashtable<String, String> ksn = new Hashtable<String, String>();
		ksn.put("emvKsn", KSN);
		Reader.post(() -> listener.onReturnKsn(ksn), 0);
	}

	/** Tries the phone's audio settings and keeps those the reader answers on. */
	public void startAutoConfig() {
		if (!PresentedCard.isInRange()) {
			Reader.post(() -> listener.onNoDeviceDetected(), 0);
			return;
		}
		for (int step = 1; step <= 4; step++) {
			final double p = step * 25.0;
			Reader.post(() -> listener.onAutoConfigProgressUpdate(p), 0);
		}
		final String settings = "model=" + Build.MANUFACTURER + " " + Build.MODEL + "\nsdk=" + Build.VERSION.SDK_INT
				+ "\nsampleRate=44100\nvolume=100";
		Reader.post(() -> listener.onAutoConfigCompleted(false, settings), 0);
	}

	public void checkCard() {
		if (!audio || !PresentedCard.isInRange()) {
			Reader.post(() -> listener.onNoDeviceDetected(), 0);
			return;
		}
		final Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("ksn", KSN);
		data.put("maskedPAN", Reader.maskedPan());
		data.put("expiryDate", PresentedCard.getExpiry());
		data.put("encTracks", Reader.enc(Reader.track2Hex()));
		Reader.post(() -> listener.onReturnCheckCardResult(CheckCardResult.MCR, data), 0);
	}

	public void stopAudio() {
		audio = false;
	}

	public void resetEmvSwipeController() {
		audio = true;
	}
}
