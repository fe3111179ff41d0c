/*
 * Holds one past hotel order as a Serializable bean, so it can pass whole through an Intent;
 * HotelOrderActivity reads it under "hotel". Every value is kept as text as received.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;

/**
 * 一笔酒店历史订单：酒店、房型、间数、入住和离店日期、总价、订单号和下单时间
 */
public class HotelHistory implements Serializable {

	private String roomcount;
	private String arrivedate;
	/**
	 * hotelid and roomtypeid have setters but no getters, so they are stored but never read
	 * through this class.
	 */
	private String hotelid;
	private String hotelname;
	private String leavedate;
	private String roomtypeid;
	private String roomtypename;
	/**
	 * HotelOrderActivity puts ￥ in front when showing it, so "560" shows as ￥560.
	 */
	private String totalprice;
	private String orderid;
	/**
	 * HotelOrderActivity shows orderdate and ordertime joined by one space after 下单时间:.
	 */
	private String orderdate;
	private String ordertime;

	public String getRoomcount() {
		return roomcount;
	}

	public void setRoomcount(String roomcount) {
		this.roomcount = roomcount;
	}

	public String getArrivedate() {
		return arrivedate;
	}

	public void setArrivedate(String arrivedate) {
		this.arrivedate = arrivedate;
	}

	public void setHotelid(String hotelid) {
		this.hotelid = hotelid;
	}

	public String getHotelname() {
		return hotelname;
	}

	public void setHotelname(String hotelname) {
		this.hotelname = hotelname;
	}

	public String getLeavedate() {
		return leavedate;
	}

	public void setLeavedate(String leavedate) {
		this.leavedate = leavedate;
	}

	public void setRoomtypeid(String roomtypeid) {
		this.roomtypeid = roomtypeid;
	}

	public String getRoomtypename() {
		return roomtypename;
	}

	public void setRoomtypename(String roomtypename) {
		this.roomtypename = roomtypename;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
}
