package com.vallanor.impay.ui.rongfutong;

/**
 * 大额收款：the amount form of TransferAmountActivity for a payment into the user's own account.
 */
public class ImReceivePayActivity extends TransferAmountActivity {
	{
		merchantId = "0002000005";
		productType = "大额收款";
	}
}
