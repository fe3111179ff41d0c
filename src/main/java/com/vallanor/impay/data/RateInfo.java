/*
 * Holds one currency's quote row with plain getters and setters.
 */
package com.vallanor.impay.data;

/**
 * 一种外币的汇率：币种名、代码、买入价和卖出价
 */
public class RateInfo {

	private String name;
	private String code;
	/**
	 * The buy and sell figures are strings as received, so compare them only after parsing: as
	 * text, "10.5" sorts before "9.8".
	 */
	private String buyRate;
	private String sellPrice;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBuyRate() {
		return buyRate;
	}

	public void setBuyRate(String buyRate) {
		this.buyRate = buyRate;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
}
