/*
 * Holds one cabin row of a flight, with setters only and every value, prices included, kept as
 * text.
 */
package com.vallanor.impay.flight;

/**
 * 航班的一个舱位：座位数、折扣、舱位和价格(由 SearchResponseMessage 填写)
 */
public class FlightInfoDetail {

	private String count;
	private String zk;
	private String seat;
	/**
	 * The three prices are kept side by side. None is derived from another here, so each must come
	 * from the reply.
	 */
	private String price_cost;
	private String price_sale;
	private String price_stand;

	public void setCount(String count) {
		this.count = count;
	}

	public void setZk(String zk) {
		this.zk = zk;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public void setPrice_cost(String price_cost) {
		this.price_cost = price_cost;
	}

	public void setPrice_sale(String price_sale) {
		this.price_sale = price_sale;
	}

	public void setPrice_stand(String price_stand) {
		this.price_stand = price_stand;
	}
}
