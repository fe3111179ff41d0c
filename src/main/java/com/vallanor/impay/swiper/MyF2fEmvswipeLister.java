package com.vallanor.impay.swiper;

import android.content.Context;

import com.itron.cswiper4.CSwiperController;

/**
 * Holds the controller of the Itron audio reader (A-S) that the screens share. The screens ask it
 * for the KSN directly (a blocking call); a swipe's result goes to their listener.
 */
public class MyF2fEmvswipeLister {

	public static CSwiperController cSwiperController;
	private static MyF2fEmvswipeLister install;

	public static MyF2fEmvswipeLister getInstall() {
		if (install == null) {
			install = new MyF2fEmvswipeLister();
		}
		return install;
	}

	public void getInstallF2fswiper(Context context, CF2fSwiperStateListener listener) {
		cSwiperController = new CSwiperController(context, Relay.of(
				CSwiperController.CSwiperStateChangedListener.class, CF2fSwiperStateListener.class, listener));
	}
}
