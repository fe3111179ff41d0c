/*
 * Carries the payee read from a pay code between screens as a Serializable extra, adding fixed
 * merchant, product and pay-method values that do not depend on the code.
 */
package com.vallanor.impay.scan;

import java.io.Serializable;

/**
 * 扫码付款的收款方：从付款二维码 (QCodeActivity) 读出的手机号和类型。付款二维码都付给"扫码支付"商户，
 * 与 QCodeActivity 生成二维码时上送的商户一致。
 */
public class PayState implements Serializable {

	private final String telphoneNumber;
	private final String type;

	public PayState(String telphoneNumber, String type) {
		this.telphoneNumber = telphoneNumber;
		this.type = type;
	}

	public String getTelphoneNumber() {
		return telphoneNumber;
	}

	public String getType() {
		return type;
	}

	public String getMerchantId() {
		return "0002000009";
	}

	public String getProductId() {
		return "0000000000";
	}

	public String getMerchantName() {
		return "扫码支付";
	}

	/** The pay methods offered (CommonPayMethodActivity's index): 1 card, 2 account balance. */
	public int[] getPayType() {
		// A new array on each call, so a caller changing it affects no other caller.
		return new int[] { 1, 2 };
	}
}
