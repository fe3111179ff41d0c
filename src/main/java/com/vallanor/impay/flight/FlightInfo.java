/*
 * Holds one flight's search result as write-only text fields. Only setters exist, so nothing in
 * this class reads a value back. Each cabin of the flight is kept as a FlightInfoDetail in
 * flightInfoDetails.
 */
package com.vallanor.impay.flight;

import java.util.ArrayList;

/**
 * 一个航班的查询结果：出发、到达、日期、起降时间、机型、舱位价格和保险(由 SearchResponseMessage 填写)
 */
public class FlightInfo {

	private String text;
	private String insure;
	private String insure_cost;
	private String arr;
	private String date;
	/**
	 * total and totalpage are kept as text on each flight, like every other field; no counting or
	 * paging happens here.
	 */
	private String total;
	private String totalpage;
	private String dep;
	private String startCity;
	private String endCity;
	private String to_time;
	private String go_time;
	private String ptype;
	private String flight;
	private String is_jt;
	private String jj;
	private String ry;
	private String boarding;
	/**
	 * The setter stores the list it is given, not a copy, so later changes to that list show here.
	 * It stays null until set.
	 */
	private ArrayList<FlightInfoDetail> flightInfoDetails;

	public void setText(String text) {
		this.text = text;
	}

	public void setInsure(String insure) {
		this.insure = insure;
	}

	public void setInsure_cost(String insure_cost) {
		this.insure_cost = insure_cost;
	}

	public void setArr(String arr) {
		this.arr = arr;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	public void setGo_time(String go_time) {
		this.go_time = go_time;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public void setFlight(String flight) {
		this.flight = flight;
	}

	public void setIs_jt(String is_jt) {
		this.is_jt = is_jt;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public void setRy(String ry) {
		this.ry = ry;
	}

	public void setBoarding(String boarding) {
		this.boarding = boarding;
	}

	public void setFlightInfoDetails(ArrayList<FlightInfoDetail> flightInfoDetails) {
		this.flightInfoDetails = flightInfoDetails;
	}
}
