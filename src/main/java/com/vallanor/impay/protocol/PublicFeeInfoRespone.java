/*
 * Reads the bill rows of a public-utility query into PublicFeeUserDetailbean objects, copying
 * userName, address, corporation, billKey, billDate and amount as strings. It extends
 * ResponseMessage directly, so the base still picks up result.resultCode and message.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.PublicFeeUserDetailbean;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * QueryPublicUtilities 的账单明细(paymentDetail)：resultBean 中的账单列表
 */
public class PublicFeeInfoRespone extends ResponseMessage {

	private ArrayList<PublicFeeUserDetailbean> list;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// The list is created before the null check, so after any parse getList is non-null and is
		// empty when resultBean is absent.
		list = new ArrayList<PublicFeeUserDetailbean>();
		JSONArray bills = (JSONArray) obj.get("resultBean");
		if (bills != null) {
			for (int i = 0; i < bills.size(); i++) {
				JSONObject bill = (JSONObject) bills.get(i);
				PublicFeeUserDetailbean bean = new PublicFeeUserDetailbean();
				bean.setUserName((String) bill.get("userName"));
				bean.setAddress((String) bill.get("address"));
				bean.setCorporation((String) bill.get("corporation"));
				bean.setBillKey((String) bill.get("billKey"));
				bean.setBillDate((String) bill.get("billDate"));
				bean.setAmount((String) bill.get("amount"));
				list.add(bean);
			}
		}
	}

	public ArrayList<PublicFeeUserDetailbean> getList() {
		return list;
	}
}
