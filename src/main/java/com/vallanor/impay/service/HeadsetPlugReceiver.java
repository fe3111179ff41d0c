package com.vallanor.impay.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the headset jack, where the audio card readers plug in. The home screen registers it for
 * ACTION_HEADSET_PLUG, a sticky broadcast, so the flag is right from the moment it is registered.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	/** true while something is plugged into the headset jack. */
	public static boolean isCheckDevice = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("state")) {
			isCheckDevice = intent.getIntExtra("state", 0) == 1;
		}
	}
}
