package com.vallanor.impay.swiper;

import com.itron.cswiper4.DecodeResult;

/**
 * Callbacks of the Itron audio reader (A-S), relayed by MyF2fEmvswipeLister.
 * A listener overrides the callbacks it needs.
 */
public interface CF2fSwiperStateListener {
	void onF2fDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName,
			String cardMAC);
	default void onF2fDecodeError(DecodeResult decodeResult) {}
	default void onF2fDevicePlugged() {}
	default void onF2fDeviceUnplugged() {}
	default void onF2fError(int errCode, String errMeString) {}
	default void onF2fNoDeviceDetected() {}
	default void onF2fTimeout() {}
	default void onF2fWaitingForCardSwipe() {}
	default void onF2fWaitingForDevice() {}
}
