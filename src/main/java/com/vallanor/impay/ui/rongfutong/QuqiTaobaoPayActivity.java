package com.vallanor.impay.ui.rongfutong;

/**
 * Pays a shop order (京东, 天猫, 一号店, 携程: the "title" extra) whose number is typed on the amount
 * form of TransferAmountActivity.
 */
public class QuqiTaobaoPayActivity extends TransferAmountActivity {
	{
		merchantId = "0008000001";
		productType = "购物";
		accountHint = "订单号";
	}
}
