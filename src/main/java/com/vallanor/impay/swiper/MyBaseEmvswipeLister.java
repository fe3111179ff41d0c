package com.vallanor.impay.swiper;

import android.content.Context;

import com.bbpos.emvswipe.EmvSwipeController;

/**
 * Holds the controller of the BBPOS audio EMV reader (B-I) that the screens share.
 */
public class MyBaseEmvswipeLister {

	public static EmvSwipeController emvSwipeController;
	private static MyBaseEmvswipeLister install;

	public static MyBaseEmvswipeLister getInstall() {
		if (install == null) {
			install = new MyBaseEmvswipeLister();
		}
		return install;
	}

	/** Makes a new controller whose callbacks go to this listener. */
	public void getInstallEmvseipe(Context context, CMySwiperStateListener listener) {
		emvSwipeController = new EmvSwipeController(context, Relay.of(
				EmvSwipeController.EmvSwipeControllerListener.class, CMySwiperStateListener.class, listener));
	}
}
