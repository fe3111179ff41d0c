package com.itron.cswiper4;

import android.content.Context;

import device.PresentedCard;

/** Stand-in for the Itron audio reader SDK (A-S): the reader in the audio jack and its KSN. */
public class CSwiperController {
	private static final String KSN = "FFFF0000000000A5";
	private boolean open = true;

	public CSwiperController(Context context) {
	}

	/** Asks the reader for its KSN (blocking); null when no reader answers. */
	public String getKSN() {
		return open && PresentedCard.isInRange() ? KSN : null;
	}

	public void resetCSwiper() {
		open = true;
	}

	public void deleteCSwiper() {
		open = false;
	}
}
