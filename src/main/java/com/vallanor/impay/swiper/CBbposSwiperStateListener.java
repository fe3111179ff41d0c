package com.vallanor.impay.swiper;

/**
 * Callbacks of the BBPOS audio stripe reader (B-S), relayed by MyBbposEmvswipeLister.
 * A listener overrides the callbacks it needs.
 */
public interface CBbposSwiperStateListener {
	void onBbposDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName,
			String cardMAC);
	default void onBbposDecodeError() {}
	default void onBbposNoDeviceDetected() {}
	default void onBbposTimeout() {}
	default void onBbposWaitingForCardSwipe() {}
	default void onBbposWaitingForDevice() {}
	default void onBbposDevicePlugged() {}
	default void onBbposInterrupted() {}
	default void onBbposDeviceUnplugged() {}
	default void onWaitingForCard() {}
	/** Answers MyBbposEmvswipeLister.adapter.getKSN(). */
	default void onGetKsnCompleted(String ksn) {}
}
