package com.newland.mtype;

/** Stand-in for the Newland reader SDK: a reader operation timed out. */
public class ProcessTimeoutException extends RuntimeException {
	public ProcessTimeoutException(String msg) {
		super(msg);
	}
}
