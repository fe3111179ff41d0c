/*
 * Holds one car model with its hourly, daily, night and driver prices as strings. Gson fills the
 * fields by name from the QueryCarRental reply, and Serializable lets CarRentalQueryActivity pass
 * the model to the fee screen in an Intent.
 */
package com.vallanor.impay.tourism;

import java.io.Serializable;

/**
 * 一种租车车型及其价格(整数元)：按小时、按天、夜间服务费和司机服务费
 */
public class CarRental implements Serializable {

	private String carName;
	private String hoursPrice;
	private String dayPrice;
	private String nightPrice;
	private String driverServiceFee;

	public String getCarName() {
		return carName;
	}

	public String getHoursPrice() {
		return hoursPrice;
	}

	public String getDayPrice() {
		return dayPrice;
	}

	public String getNightPrice() {
		return nightPrice;
	}

	public String getDriverServiceFee() {
		return driverServiceFee;
	}
}
