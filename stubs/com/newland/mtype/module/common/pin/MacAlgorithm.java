package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK: MAC algorithms. */
public enum MacAlgorithm {
	MAC_X99
}
