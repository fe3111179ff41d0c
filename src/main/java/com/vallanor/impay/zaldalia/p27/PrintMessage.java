package com.vallanor.impay.zaldalia.p27;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fields of the sales slip that the TY711 prints (its SalesSlip plus the BF01..BF09 extras).
 * setMessage fills them for one kind of slip; fields that the app does not know stay empty.
 */
public class PrintMessage {

	public static String merchantName, merchantNo, terminalNo, operatorNo, cardNo, creditCompanyCode, bankCode,
			merchantCode, transactionType, cardValidThru, batchNo, voucherNo, authorizeNo, tradeTime, tradeDate,
			referenceNo, tradeAmount, icData55, barCode, QRCode, currencyType, additionalData,
			platformDiscountAmount, memberDiscountAmount, actualAmount, memberNo, platformName, tradeType,
			menberDiscountType, payAccount, tradeVoucherNo;

	/** Type 0, the only one the callers print, is a sale (消费) slip dated now. */
	public static void setMessage(int type) {
		merchantName = merchantNo = terminalNo = operatorNo = cardNo = creditCompanyCode = bankCode = merchantCode = "";
		cardValidThru = batchNo = voucherNo = authorizeNo = referenceNo = tradeAmount = icData55 = barCode = "";
		QRCode = additionalData = platformDiscountAmount = memberDiscountAmount = actualAmount = memberNo = "";
		platformName = menberDiscountType = payAccount = tradeVoucherNo = "";
		transactionType = tradeType = type == 0 ? "消费" : "";
		currencyType = "RMB";
		Date now = new Date();
		tradeDate = new SimpleDateFormat("yyyy/MM/dd").format(now);
		tradeTime = new SimpleDateFormat("HH:mm:ss").format(now);
	}
}
