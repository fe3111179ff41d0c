package com.bbpos.cswiper;

import android.content.Context;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the BBPOS audio stripe reader SDK (B-S). When made, it hears the reader plugged
 * in (when one is in range); getKSN answers through the listener, and startCSwiper with the swipe
 * of the presented card (its track 2 enciphered). Callbacks come on the main thread.
 */
public class CSwiperController {
	/** What the audio reader reports. */
	public interface CSwiperStateChangedListener {
		void onBbposDevicePlugged();

		void onBbposNoDeviceDetected();

		void onGetKsnCompleted(String ksn);

		void onBbposDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName,
				String cardMAC);
	}

	private static final String KSN = "FFFF0000000000B5";
	private final CSwiperStateChangedListener listener;
	private boolean open = true;

	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		this.listener = listener;
		if (PresentedCard.isInRange()) {
			Reader.post(() -> listener.onBbposDevicePlugged(), 0);
		}
	}

	public void getKSN() {
		if (open && PresentedCard.isInRange()) {
			Reader.post(() -> listener.onGetKsnCompleted(KSN), 0);
		} else {
			Reader.post(() -> listener.onBbposNoDeviceDetected(), 0);
		}
	}

	public void startCSwiper() {
		if (!open || !PresentedCard.isInRange()) {
			Reader.post(() -> listener.onBbposNoDeviceDetected(), 0);
			return;
		}
		final String tracks = Reader.enc(Reader.track2Hex());
		Reader.post(() -> listener.onBbposDecodeCompleted("38", KSN, tracks, 0, PresentedCard.getTrack2().length(), 0,
				Reader.mac(KSN), Reader.maskedPan(), PresentedCard.getExpiry(), "", Reader.mac(tracks)), 0);
	}

	public void stopCSwiper() {
	}

	public void releaseCSwiper() {
		open = false;
	}
}
