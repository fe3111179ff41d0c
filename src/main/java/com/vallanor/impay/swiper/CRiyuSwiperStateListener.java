package com.vallanor.impay.swiper;

import com.riyu.vipos.Swiper;

/**
 * Callbacks of the Riyu audio reader (R-S), relayed by MyRiyuEmvswipeLister.
 * A listener overrides the callbacks it needs.
 */
public interface CRiyuSwiperStateListener {
	default void onRiyuDetectedComplete(int status, String ksn, String extTag) {}
	default void onRiyuGetTrackInfoComplete(int status, String maskedPAN, String encTracks) {}
	default void onRiyuPlugged() {}
	default void onStatusChange(Swiper.SwiperState status) {}
	default void onRiyuTimeout() {}
	default void onRiyuUnPlugged() {}
	default void onRiyuUpdateAP(int updateState, int current, int total) {}
	default void onRiyuCheck() {}
	default void onError(int errorCode, String errorMessage) {}
}
