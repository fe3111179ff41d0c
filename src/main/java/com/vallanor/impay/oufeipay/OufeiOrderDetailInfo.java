/*
 * An immutable holder for one card as OufeiOrderDetailResponse parses it. The number, password and
 * expiry stay as the server's strings, and any of them may be null when the reply lacks it.
 */
package com.vallanor.impay.oufeipay;

/**
 * 一张卡的卡密：卡号、密码和有效期
 */
public class OufeiOrderDetailInfo {

    private final String cardno;
    private final String cardpws;
    private final String expiretime;

    public OufeiOrderDetailInfo(String cardno, String cardpws, String expiretime) {
        this.cardno = cardno;
        this.cardpws = cardpws;
        this.expiretime = expiretime;
    }

    public String getCardno() {
        return cardno;
    }

    public String getCardpws() {
        return cardpws;
    }

    public String getExpiretime() {
        return expiretime;
    }
}
