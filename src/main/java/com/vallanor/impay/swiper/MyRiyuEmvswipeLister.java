package com.vallanor.impay.swiper;

import android.content.Context;

import com.riyu.vipos.Swiper;

/**
 * Holds the controller of the Riyu audio reader (R-S) that the screens share.
 */
public class MyRiyuEmvswipeLister {

	public static Swiper swiperCtrl;
	private static MyRiyuEmvswipeLister install;

	public static MyRiyuEmvswipeLister getInstall() {
		if (install == null) {
			install = new MyRiyuEmvswipeLister();
		}
		return install;
	}

	/** Makes a new controller whose callbacks go to this listener, and returns it. */
	public Swiper getInstallRiyuswiper(Context context, CRiyuSwiperStateListener listener) {
		swiperCtrl = new Swiper(context, Relay.of(Swiper.SwiperListener.class, CRiyuSwiperStateListener.class, listener));
		return swiperCtrl;
	}
}
