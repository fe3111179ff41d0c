/*
 * An immutable lookup key for one order. It is Serializable so it can travel as an Intent extra,
 * as OufeiPayActivity sends it under "listInfo" with a blank date and time.
 */
package com.vallanor.impay.oufeipay;

import java.io.Serializable;

/**
 * 欧飞订单的查询键：业务流水号(订单号)和交易日期、时间
 */
public class OufeiOrderListInfo implements Serializable {

    private final String bizTrackNo;
    private final String ysdate;
    private final String ystime;

    public OufeiOrderListInfo(String bizTrackNo, String ysdate, String ystime) {
        this.bizTrackNo = bizTrackNo;
        this.ysdate = ysdate;
        this.ystime = ystime;
    }

    public String getBizTrackNo() {
        return bizTrackNo;
    }

    public String getYsdate() {
        return ysdate;
    }

    public String getYstime() {
        return ystime;
    }
}
