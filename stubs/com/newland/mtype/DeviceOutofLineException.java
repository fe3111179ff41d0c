package com.newland.mtype;

/** Stand-in for the Newland reader SDK: no reader is connected. */
public class DeviceOutofLineException extends RuntimeException {
	public DeviceOutofLineException(String msg) {
		super(msg);
	}
}
