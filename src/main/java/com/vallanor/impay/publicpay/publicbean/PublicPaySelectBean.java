package com.vallanor.impay.publicpay.publicbean;

import java.util.List;

/**
 * Gson target for the SandPay005 reply: the payment units of an area and bill type.
 */
public class PublicPaySelectBean {

    private ResultBeanBean resultBean;

    public ResultBeanBean getResultBean() {
        return resultBean;
    }

    public static class ResultBeanBean {

        private List<PublicPaySelectBusiness> unit;

        public List<PublicPaySelectBusiness> getUnit() {
            return unit;
        }
    }
}
