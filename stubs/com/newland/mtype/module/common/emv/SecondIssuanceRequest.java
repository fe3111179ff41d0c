package com.newland.mtype.module.common.emv;

/** Stand-in for the Newland reader SDK: the issuer's answer for the chip card. */
public class SecondIssuanceRequest {
	private String responseCode;
	private byte[] script1, script2;

	public void setAuthorisationResponseCode(String code) {
		responseCode = code;
	}

	/** The stand-in card takes the issuer's authentication as given. */
	public void setIssuerAuthenticationData(byte[] data) {
	}

	public void setIssuerScriptTemplate1(byte[] data) {
		script1 = data;
	}

	public void setIssuerScriptTemplate2(byte[] data) {
		script2 = data;
	}

	String getAuthorisationResponseCode() {
		return responseCode;
	}

	byte[] getIssuerScriptTemplate1() {
		return script1;
	}

	byte[] getIssuerScriptTemplate2() {
		return script2;
	}
}
