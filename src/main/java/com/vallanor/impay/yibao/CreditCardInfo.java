/*
 * Holds one card's bankname, name, card, bindid, mobilephone and bankid as strings, set by whoever
 * parses the card list. Being Serializable, the object can be put whole into an Intent or Bundle.
 */
package com.vallanor.impay.yibao;

import java.io.Serializable;

/**
 * 无卡支付已绑定的信用卡 (YeePay005 cardlist 的一项)
 */
public class CreditCardInfo implements Serializable {

	private String bankname;
	private String name;
	private String card;
	/** 绑卡编号，支付和解绑时上送 */
	private String bindid;
	private String mobilephone;
	private String bankid;

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * NoCardPayQueryActivity shows only the last four characters of this value, so it needs at
	 * least four.
	 */
	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getBindid() {
		return bindid;
	}

	public void setBindid(String bindid) {
		this.bindid = bindid;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getBankid() {
		return bankid;
	}

	public void setBankid(String bankid) {
		this.bankid = bankid;
	}
}
