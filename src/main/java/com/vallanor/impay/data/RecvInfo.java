/*
 * Pairs a receiving phone number with its amount, both kept as unparsed text behind plain getters
 * and setters.
 */
package com.vallanor.impay.data;

/**
 * 付款记录：收款手机号与金额 (GetJFPalPrePayDetail)
 */
public class RecvInfo {

	private String phoneNumber;
	private String amount;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
