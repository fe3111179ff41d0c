package com.vallanor.impay.swiper;

import android.content.Context;

import com.itron.protol.android.CommandStateChangedListener;
import com.vallanor.impay.ui.rongfutong.cmdtest;

/**
 * Holds the command driver of the FSK audio readers (A-M1/A-M2) that the screens share.
 */
public class MyFskEmvswipeLister {

	public static cmdtest commandtest;
	private static MyFskEmvswipeLister install;

	public static MyFskEmvswipeLister getInstall() {
		if (install == null) {
			install = new MyFskEmvswipeLister();
		}
		return install;
	}

	/** Makes a new driver whose card number and KSN reports go to this listener. */
	public void getInstallFskswiper(Context context, final CFskSwiperStateListener listener) {
		commandtest = new cmdtest(context, new CommandStateChangedListener() {
			@Override
			public void onGetCardNo(String cardNo) {
				listener.onFskGetCardNo(cardNo);
			}

			@Override
			public void onGetKsn(String ksn) {
				listener.onFskGetKsn(ksn);
			}
		});
	}
}
