package com.newland.mtype.module.common.emv;

import device.PresentedCard;
import device.Reader;

/**
 * Stand-in for the Newland reader SDK: what the chip card gave. Its 55 data is the reader's
 * frame: encrypted card number (16 bytes), encrypted random, IC random, expiry (ASCII), card
 * sequence (3 bytes), then the length (2 bytes) and the TLV of field 55.
 */
public class EmvTransInfo {
	static final int ONLINE = 0, APPROVED = 1, DECLINED = 2;

	private final String cardNo = PresentedCard.getCardNo();
	private final byte[] pboc55;
	private int executeRslt = ONLINE;
	private byte[] scriptRslt = new byte[0];

	EmvTransInfo(long fen, byte[] seed) {
		String un = Reader.mac((seed == null ? "" : Reader.hex(seed)) + Reader.hex(cardNo.getBytes())).substring(0, 8);
		String f55 = Reader.field55(fen, un);
		pboc55 = Reader.bytes(Reader.enc((cardNo + "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF").substring(0, 32))
				+ Reader.enc(un).substring(0, 8) + un + Reader.hex(PresentedCard.getExpiry().getBytes()) + "000001"
				+ String.format("%04X", f55.length() / 2) + f55);
	}

	void finish(SecondIssuanceRequest req) {
		executeRslt = "3030".equalsIgnoreCase(req.getAuthorisationResponseCode()) ? APPROVED : DECLINED;
		int scripts = (req.getIssuerScriptTemplate1() == null ? 0 : 1) + (req.getIssuerScriptTemplate2() == null ? 0 : 1);
		scriptRslt = new byte[scripts * 5];
		for (int i = 0; i < scripts; i++) {
			scriptRslt[i * 5] = 0x20; // script processed without error
		}
	}

	public String getCardNo() {
		return cardNo;
	}

	public byte[] getPboc_55_DATA() {
		return pboc55;
	}

	public String getCardSequenceNumber() {
		return "1";
	}

	public int getExecuteRslt() {
		return executeRslt;
	}

	public byte[] getScriptExecuteRslt() {
		return scriptRslt;
	}
}
