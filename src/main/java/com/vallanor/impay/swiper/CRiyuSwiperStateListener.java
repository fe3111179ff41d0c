package com.vallanor.impay.swiper;

import com.riyu.vipos.Swiper;

/**
 * Callbacks of the Riyu audio reader (R-S), relayed by MyRiyuEmvswipeLister.
 */
public interface CRiyuSwiperStateListener {
	void onRiyuDetectedComplete(int status, String ksn, String extTag);
	void onRiyuGetTrackInfoComplete(int status, String maskedPAN, String encTracks);
	void onRiyuPlugged();
	void onStatusChange(Swiper.SwiperState status);
	void onRiyuTimeout();
	void onRiyuUnPlugged();
	void onRiyuUpdateAP(int updateState, int current, int total);
	void onRiyuCheck();
	void onError(int errorCode, String errorMessage);
}
