package com.newland.me;

/** Stand-in for the Newland ME30/ME15 reader SDK: hands out its one device manager. */
public final class ConnUtils {
	private static final DeviceManager MANAGER = new DeviceManager();

	private ConnUtils() {
	}

	public static DeviceManager getDeviceManager() {
		return MANAGER;
	}
}
