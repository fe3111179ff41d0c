package com.vallanor.impay.swiper;

/**
 * Callbacks of the BBPOS audio stripe reader (B-S), relayed by MyBbposEmvswipeLister.
 */
public interface CBbposSwiperStateListener {
	void onBbposDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName,
			String cardMAC);
	void onBbposDecodeError();
	void onBbposNoDeviceDetected();
	void onBbposTimeout();
	void onBbposWaitingForCardSwipe();
	void onBbposWaitingForDevice();
	void onBbposDevicePlugged();
	void onBbposInterrupted();
	void onBbposDeviceUnplugged();
	void onWaitingForCard();
	/** Answers MyBbposEmvswipeLister.adapter.getKSN(). */
	void onGetKsnCompleted(String ksn);
}
