package com.vallanor.impay.ui.rongfutong;

/**
 * 支付宝充值：the amount form of TransferAmountActivity for a recharge of the Alipay account typed
 * on it.
 */
public class AlipayRechargeActivity extends TransferAmountActivity {
	{
		merchantId = "0001000002";
		productType = "支付宝充值";
		accountHint = "支付宝账号";
	}
}
