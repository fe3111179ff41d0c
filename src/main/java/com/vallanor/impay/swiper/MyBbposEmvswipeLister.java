package com.vallanor.impay.swiper;

import android.content.Context;

import com.bbpos.cswiper.CSwiperController;

/**
 * Holds the controller of the BBPOS audio stripe reader (B-S) that the screens share.
 */
public class MyBbposEmvswipeLister {

	public static CSwiperController adapter;
	private static MyBbposEmvswipeLister install;

	public static MyBbposEmvswipeLister getInstall() {
		if (install == null) {
			install = new MyBbposEmvswipeLister();
		}
		return install;
	}

	/** Makes a new controller whose callbacks go to this listener. */
	public void getInstallbBbposSwiper(Context context, CBbposSwiperStateListener listener) {
		adapter = new CSwiperController(context, Relay.of(
				CSwiperController.CSwiperStateChangedListener.class, CBbposSwiperStateListener.class, listener));
	}
}
