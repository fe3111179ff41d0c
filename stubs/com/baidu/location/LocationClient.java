/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a vendor location service that can't
 * be had. There is no positioning service behind it, so a started client never reports a fix.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
