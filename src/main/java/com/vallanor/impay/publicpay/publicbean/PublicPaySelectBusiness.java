package com.vallanor.impay.publicpay.publicbean;

/**
 * One payment unit (the company a bill is paid to), as the SandPay005 reply lists it.
 */
public class PublicPaySelectBusiness {

    private String unitName;

    public String getUnitName() {
        return unitName;
    }
}
