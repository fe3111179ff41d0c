/*
 * Holds an order's merchant id, order id, description, product id and amount as plain strings,
 * each with a getter and setter; no field is checked or converted.
 */
package com.vallanor.impay.data;

/**
 * 订单信息 (EnquiryOrder)
 */
public class OrderInfo {

	private String merchantId;
	private String orderId;
	private String orderDesc;
	private String productId;
	private String realAmt;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/** The amount in the server's wire form. */
	public String getRealAmt() {
		// Returned exactly as set, with no parsing or formatting, so callers must convert it
		// themselves before any arithmetic.
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}
}
