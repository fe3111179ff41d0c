/*
 * Turns the reply's resultBean array into OufeiOrderDetailInfo entries, one per array element, and
 * keeps them for getOrderDetailInfos.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.ResponseMessage;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * OFKMOrderDetailInfo 的返回：resultBean 中每张卡的 cardno、cardpws、expiretime
 */
public class OufeiOrderDetailResponse extends ResponseMessage {

    private ArrayList<OufeiOrderDetailInfo> orderDetailInfos;

    @Override
    protected void parseBody(JSONObject obj) throws ParseException {
        // A fresh list is made on each parse, so a reply without resultBean leaves it empty.
        // Before any parse, the getter returns null.
        orderDetailInfos = new ArrayList<OufeiOrderDetailInfo>();
        JSONArray cards = (JSONArray) obj.get("resultBean");
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                JSONObject card = (JSONObject) cards.get(i);
                // Each value is cast to String, so a missing key gives a null field and a value
                // that is not a string throws ClassCastException.
                orderDetailInfos.add(new OufeiOrderDetailInfo((String) card.get("cardno"),
                        (String) card.get("cardpws"), (String) card.get("expiretime")));
            }
        }
    }

    public ArrayList<OufeiOrderDetailInfo> getOrderDetailInfos() {
        return orderDetailInfos;
    }
}
