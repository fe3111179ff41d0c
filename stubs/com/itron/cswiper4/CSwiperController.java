package com.itron.cswiper4;

import android.content.Context;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the Itron audio reader SDK (A-S): the reader in the audio jack, its KSN, and the
 * swipe of the presented card (its track 2 enciphered). Callbacks come on the main thread.
 */
public class CSwiperController {
	/** What the audio reader reports of a swipe. */
	public interface CSwiperStateChangedListener {
		void onF2fDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName,
				String cardMAC);

		void onF2fNoDeviceDetected();
	}

	private static final String KSN = "FFFF0000000000A5";
	private final CSwiperStateChangedListener listener;
	private boolean open = true;

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		this.listener = listener;
	}

	/** Waits for a swipe and decodes it. */
	public void startCSwiper() {
		if (!open || !PresentedCard.isInRange()) {
			Reader.post(() -> listener.onF2fNoDeviceDetected(), 0);
			return;
		}
		final String tracks = Reader.enc(Reader.track2Hex());
		Reader.post(() -> listener.onF2fDecodeCompleted("38", KSN, tracks, 0, PresentedCard.getTrack2().length(), 0,
				Reader.mac(KSN), Reader.maskedPan(), PresentedCard.getExpiry(), "", Reader.mac(tracks)), 0);
	}

	/** Asks the reader for its KSN (blocking); null when no reader answers. */
	public String getKSN() {
		return open && PresentedCard.isInRange() ? KSN : null;
	}

	public void resetCSwiper() {
		open = true;
	}

	public void deleteCSwiper() {
		open = false;
	}
}
