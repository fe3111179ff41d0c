package com.vallanor.impay.ui.rongfutong;

/**
 * 个人还贷：the amount form of TransferAmountActivity for a repayment to the card the caller chose
 * (extra "bank"); result 128 is passed up.
 */
public class LoanRepaymentActivity extends TransferAmountActivity {
	{
		merchantId = "0002000004";
		productType = "个人还贷";
	}
}
