/*
 * A Serializable holder of eight string fields for a public-payment order, with plain getters and
 * setters. Being Serializable, it can be passed in an Intent or Bundle as a single extra.
 */
package com.vallanor.impay.publicpay;

import java.io.Serializable;

/**
 * Every field starts as null. The setters accept any string, including null, without checking it,
 * so callers must validate values such as status or actPrice themselves.
 */
public class PublicPayOrderBean implements Serializable {
    private String actPrice;
    private String cardname;
    private String mobileNo;
    private String orderId;
    private String paccount;
    private String pid;
    private String sporderId;
    private String status;

    public String getActPrice() {
        return actPrice;
    }

    public void setActPrice(String actPrice) {
        this.actPrice = actPrice;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaccount() {
        return paccount;
    }

    public void setPaccount(String paccount) {
        this.paccount = paccount;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSporderId() {
        return sporderId;
    }

    public void setSporderId(String sporderId) {
        this.sporderId = sporderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
