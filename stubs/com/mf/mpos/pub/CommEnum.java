package com.mf.mpos.pub;

/** Stand-in for the MoreFun MF60 reader SDK: its enumerations. */
public final class CommEnum {
	private CommEnum() {
	}

	public enum TRANSTYPE {
		FUNC_SALE
	}
}
