package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/**
 * Stand-in for the Newland reader SDK: one chip-card transaction. startEmv reads the card and
 * asks the listener to go online; secondIssuance hands the issuer's answer back to the card.
 */
public class EmvTransController {
	private final EmvControllerListener listener;
	private final byte[] seed;
	private EmvTransInfo info;

	EmvTransController(EmvControllerListener listener, byte[] seed) {
		this.listener = listener;
		this.seed = seed;
	}

	public void startEmv(BigDecimal amount, BigDecimal other, boolean forceOnline) {
		info = new EmvTransInfo(amount.movePointRight(2).longValue(), seed);
		try {
			listener.onRequestOnline(this, info);
		} catch (Exception e) {
			listener.onError(this, e);
		}
	}

	public void cancelEmv() {
		info = null;
	}

	/** The card accepts the issuer's answer: approved when field 39 is "00" ("3030"). */
	public void secondIssuance(SecondIssuanceRequest req) {
		if (info == null) {
			return;
		}
		info.finish(req);
		try {
			listener.onEmvFinished(info.getExecuteRslt() == EmvTransInfo.APPROVED, info);
		} catch (Exception e) {
			listener.onError(this, e);
		}
	}
}
