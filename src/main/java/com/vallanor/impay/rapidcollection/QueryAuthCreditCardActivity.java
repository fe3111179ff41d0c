package com.vallanor.impay.rapidcollection;

import com.vallanor.impay.yibao.NoCardPayQueryActivity;

/**
 * 已认证信用卡查询：极速付款只收已认证的信用卡 (未认证时付款返回 00RZ)，认证过的卡即无卡支付绑定的卡。
 */
public class QueryAuthCreditCardActivity extends NoCardPayQueryActivity {
}
