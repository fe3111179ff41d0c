/*
 * Carries one looked-up bill between screens as a Serializable value, with a plain getter and
 * setter for each field and no logic of its own.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 公共事业缴费账单：户名、地址、收费单位、账单号、账期和金额(分)
 */
public class PublicFeeUserDetailbean implements Serializable {

	private String userName;
	private String address;
	private String corporation;
	private String billKey;
	private String billDate;
	/**
	 * Kept as text, so any sum or display in yuan must convert it first: "1250" shows as 12.50.
	 */
	private String amount;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getBillKey() {
		return billKey;
	}

	public void setBillKey(String billKey) {
		this.billKey = billKey;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
