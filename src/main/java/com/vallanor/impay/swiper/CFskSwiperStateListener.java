package com.vallanor.impay.swiper;

/**
 * Callbacks of the FSK audio readers (A-M1/A-M2), relayed by MyFskEmvswipeLister.
 */
public interface CFskSwiperStateListener {
	void onFskGetCardNo(String cardNo);
	void OnFskDevicePlug();
	void onFskGetKsn(String ksn);
	void OnFskDeviceUnPlug();
	void OnFskTimeout();
	void OnFskWaitingPin();
	void OnFskWaitingcard();
}
