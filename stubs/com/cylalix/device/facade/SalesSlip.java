/*
 * Stand-in for the Cylalix SDK's receipt (com.cylalix.device.facade.SalesSlip): the fields a TY711
 * prints, in the order the constructor takes them.
 */
package com.cylalix.device.facade;

public class SalesSlip {
	final String[] lines;

	public SalesSlip(String merchantName, String merchantNo, String terminalNo, String operatorNo, String cardNo,
			String creditCompanyCode, String bankCode, String merchantCode, String transactionType,
			String cardValidThru, String batchNo, String voucherNo, String authorizeNo, String tradeTime,
			String tradeDate, String referenceNo, String tradeAmount, String icData55, String barCode, String QRCode,
			String currencyType, String additionalData) {
		lines = new String[] { merchantName, merchantNo, terminalNo, operatorNo, cardNo, creditCompanyCode, bankCode,
				merchantCode, transactionType, cardValidThru, batchNo, voucherNo, authorizeNo, tradeTime, tradeDate,
				referenceNo, tradeAmount, icData55, barCode, QRCode, currencyType, additionalData };
	}
}
