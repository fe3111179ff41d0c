package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK: a working key slot. */
public class WorkingKey {
	public final int index;

	public WorkingKey(int index) {
		this.index = index;
	}
}
