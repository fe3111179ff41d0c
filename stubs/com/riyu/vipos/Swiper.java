package com.riyu.vipos;

import android.content.Context;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the Riyu audio reader SDK (R-S). When made, it hears the reader plugged in (when
 * one is in range); startConn talks to it and reports detection with its KSN, startSwipe the
 * swipe of the presented card (its track 2 enciphered). Callbacks come on the main thread.
 */
public class Swiper {
	public enum SwiperState {
		CONNECTED
	}

	/** What the audio reader reports. */
	public interface SwiperListener {
		void onRiyuPlugged();

		void onStatusChange(SwiperState state);

		/** status 0: the reader answered; ext is its extension tag. */
		void onRiyuDetectedComplete(int status, String ksn, String ext);

		void onRiyuTimeout();

		/** status 0: the card was read. */
		void onRiyuGetTrackInfoComplete(int status, String maskedPAN, String encTracks);
	}

	private static final String KSN = "52590000000000A1";
	private final SwiperListener listener;
	private boolean connected;

	public Swiper(Context context, SwiperListener listener) {
		this.listener = listener;
		if (PresentedCard.isInRange()) {
			Reader.post(() -> listener.onRiyuPlugged(), 0);
		}
	}

	/** The KSN read at detection, or null before. */
	public String getKsn() {
		return connected ? KSN : null;
	}

	public void startConn() {
		if (!PresentedCard.isInRange()) {
			Reader.post(() -> listener.onRiyuTimeout(), 0);
			return;
		}
		connected = true;
		Reader.post(() -> listener.onStatusChange(SwiperState.CONNECTED), 0);
		Reader.post(() -> listener.onRiyuDetectedComplete(0, KSN, "00"), 0);
	}

	public void startSwipe() {
		if (!PresentedCard.isInRange()) {
			Reader.post(() -> listener.onRiyuTimeout(), 0);
			return;
		}
		final String tracks = Reader.enc(Reader.track2Hex());
		Reader.post(() -> listener.onRiyuGetTrackInfoComplete(0, Reader.maskedPan(), tracks), 0);
	}

	public void stopSwipe() {
	}

	public void release() {
		connected = false;
	}
}
