package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK: how the account enters the PIN block. */
public enum AccountInputType {
	PINBLOCK
}
