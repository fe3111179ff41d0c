package com.newland.mtype;

/** Stand-in for the Newland reader SDK: reader models. */
public enum DeviceType {
	ME30, ME15
}
