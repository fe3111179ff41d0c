package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK: key management schemes. */
public enum PinManageType {
	MKSK
}
