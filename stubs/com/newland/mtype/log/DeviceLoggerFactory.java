package com.newland.mtype.log;

/** Stand-in for the Newland reader SDK: makes loggers. */
public final class DeviceLoggerFactory {
	private DeviceLoggerFactory() {
	}

	public static DeviceLogger getLogger(Class<?> c) {
		return new DeviceLogger(c.getSimpleName());
	}
}
