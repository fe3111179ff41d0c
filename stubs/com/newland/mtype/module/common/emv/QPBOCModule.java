package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** Stand-in for the Newland reader SDK: the contactless (qPBOC) module. */
public class QPBOCModule {
	public EmvTransInfo startQPBOCWithOnlineParam(int transType, int mode, BigDecimal amount, long timeout,
			TimeUnit unit, boolean online, byte[] seed) {
		return new EmvTransInfo(amount.movePointRight(2).longValue(), seed);
	}
}
