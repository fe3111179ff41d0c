/*
 * Carries the seven text fields of a reader receipt, each with a plain getter and setter.
 * ReceiptUtility.genReceipt222 prints the title first, then the other six in field order, each
 * after its label; a field left null prints as "null".
 */
package com.vallanor.impay.data;

/**
 * 刷卡器打印的小票信息，由签名界面返回的 dev_print_info JSON 解析而来
 */
public class DevPrintInfo {

	private String title;
	private String psamNo;
	private String cardNo;
	private String type;
	private String transLogo;
	private String date;
	private String amount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPsamNo() {
		return psamNo;
	}

	public void setPsamNo(String psamNo) {
		this.psamNo = psamNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTransLogo() {
		return transLogo;
	}

	public void setTransLogo(String transLogo) {
		this.transLogo = transLogo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
