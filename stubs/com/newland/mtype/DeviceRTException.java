package com.newland.mtype;

/** Stand-in for the Newland reader SDK: a reader operation failed. */
public class DeviceRTException extends RuntimeException {
	public DeviceRTException(int code, String msg) {
		super(code + ": " + msg);
	}

	public DeviceRTException(int code, String msg, Throwable cause) {
		super(code + ": " + msg, cause);
	}
}
