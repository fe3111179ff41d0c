package com.vallanor.impay.swiper;

import android.content.Context;

import com.bbpos.wisepad.WisePadController;

/**
 * Holds the WisePad (M360/M361) controller that the reader screens share, and its link state.
 */
public class MyMposEmvswipeLister {

	public static WisePadController wisePadController;
	/** true while an M360/M361 is connected; the screens set it from onConnected/onDisconnected. */
	public static boolean isConntectedBlue = false;
	private static MyMposEmvswipeLister install;

	public static MyMposEmvswipeLister getInstall() {
		if (install == null) {
			install = new MyMposEmvswipeLister();
		}
		return install;
	}

	/** Takes the controller, with the reader's callbacks going to this listener from now on. */
	public void getInstallEmvseipe(Context context, CMbosSwiperStateListener listener) {
		wisePadController = WisePadController.getInstance(context, Relay.of(
				WisePadController.WisePadControllerListener.class, CMbosSwiperStateListener.class, listener));
	}
}
