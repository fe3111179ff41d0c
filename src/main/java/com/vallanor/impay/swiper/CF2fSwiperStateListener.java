package com.vallanor.impay.swiper;

import com.itron.cswiper4.DecodeResult;

/**
 * Callbacks of the Itron audio reader (A-S), relayed by MyF2fEmvswipeLister.
 */
public interface CF2fSwiperStateListener {
	void onF2fDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName,
			String cardMAC);
	void onF2fDecodeError(DecodeResult decodeResult);
	void onF2fDevicePlugged();
	void onF2fDeviceUnplugged();
	void onF2fError(int errCode, String errMeString);
	void onF2fNoDeviceDetected();
	void onF2fTimeout();
	void onF2fWaitingForCardSwipe();
	void onF2fWaitingForDevice();
}
