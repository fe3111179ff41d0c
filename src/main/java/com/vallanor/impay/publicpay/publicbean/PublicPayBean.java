/*
 * Maps the area list by Gson field names: resultBean.area holds one AreaBean per area with its
 * code and name.
 */
package com.vallanor.impay.publicpay.publicbean;

import java.util.List;

/**
 * Gson target for the SandPay004 reply: the areas where bills can be paid.
 */
public class PublicPayBean {

    private ResultBeanBean resultBean;

    public ResultBeanBean getResultBean() {
        return resultBean;
    }

    /**
     * Gson fills these private fields by reflection, so a key absent from the reply leaves its
     * getter returning null.
     */
    public static class ResultBeanBean {

        private List<AreaBean> area;

        public List<AreaBean> getArea() {
            return area;
        }
    }

    public static class AreaBean {

        private String areaCode;
        private String areaName;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
