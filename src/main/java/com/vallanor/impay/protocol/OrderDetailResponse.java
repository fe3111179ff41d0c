package com.vallanor.impay.protocol;

import com.vallanor.impay.data.OrderInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * Reply to EnquiryOrder: resultBean holds the order's merchantId, orderId, orderDesc, productId
 * and realAmt.
 */
public class OrderDetailResponse extends QZResponseMessage2 {

	private OrderInfo order;

	/** A reply without resultBean throws ParseException, so getOrder never gives null after it. */
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		if (bean == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN);
		}
		order = new OrderInfo();
		order.setMerchantId((String) bean.get("merchantId"));
		order.setOrderId((String) bean.get("orderId"));
		order.setOrderDesc((String) bean.get("orderDesc"));
		order.setProductId((String) bean.get("productId"));
		order.setRealAmt((String) bean.get("realAmt"));
	}

	public OrderInfo getOrder() {
		return order;
	}
}
