/*
 * Holds a longitude and latitude pair as strings that cannot change; the constructor takes
 * longitude first, then latitude.
 */
package com.vallanor.impay.data;

/**
 * 所在位置的经纬度
 */
public class LocationInfo {

	private final String lon;
	private final String lat;

	public LocationInfo(String lon, String lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}
}
