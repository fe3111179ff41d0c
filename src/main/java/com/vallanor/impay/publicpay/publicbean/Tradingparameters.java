/*
 * Plain holder of five strings describing a payment: bill bar code, pay type, unit, user and data.
 * It implements Serializable and declares no serialVersionUID, so Java derives one from the class
 * shape. Adding or changing fields therefore changes that ID, and earlier serialized copies no
 * longer read back.
 */
package com.vallanor.impay.publicpay.publicbean;

import java.io.Serializable;


public class Tradingparameters   implements Serializable{

    private String billbarCode;
    private String payType;
    private String payUnit;
    private String payUser;
    private String payData;

    public String getBillbarCode() {
        return billbarCode;
    }

    public void setBillbarCode(String billbarCode) {
        this.billbarCode = billbarCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayUnit() {
        return payUnit;
    }

    public void setPayUnit(String payUnit) {
        this.payUnit = payUnit;
    }

    public String getPayUser() {
        return payUser;
    }

    public void setPayUser(String payUser) {
        this.payUser = payUser;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }
}
