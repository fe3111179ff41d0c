/*
 * Holds the fields of one signed sales slip for display or printing. The class has getters only,
 * with no setters or constructor arguments, so every value arrives by field-name filling. Renaming
 * a field changes which key fills it, and a key missing from the reply leaves its getter returning
 * null.
 */
package com.vallanor.impay.data;

/**
 * 银联电子签购单信息，由交易返回的 printInfo2 JSON 按字段名解析而来
 */
public class PrintInfoBean_Unionpay {

	private String title;
	private String psamNo;
	private String merchantId;
	private String merchantName;
	private String cardIssuer;
	private String acquiringBank;
	private String cardNo;
	private String type;
	private String batchNo;
	private String voucherNo;
	private String hostRefNo;
	private String date;
	private String hostAuthCode;
	/**
	 * Kept as the text received; nothing here converts it to yuan or fen.
	 */
	private String amount;

	public String getTitle() {
		return title;
	}

	public String getPsamNo() {
		return psamNo;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getCardIssuer() {
		return cardIssuer;
	}

	public String getAcquiringBank() {
		return acquiringBank;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getType() {
		return type;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public String getHostRefNo() {
		return hostRefNo;
	}

	public String getDate() {
		return date;
	}

	public String getHostAuthCode() {
		return hostAuthCode;
	}

	public String getAmount() {
		return amount;
	}
}
