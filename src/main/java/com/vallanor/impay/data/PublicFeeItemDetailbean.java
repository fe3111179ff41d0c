/*
 * Describes one payable public-fee item the user can choose. It has getters only, so callers read
 * it but never change it, and it is Serializable so it can travel whole in an Intent extra.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 公共事业缴费项目：城市、项目名、收费单位及其编号，和账单号的输入方式("1" 可扫码)
 */
public class PublicFeeItemDetailbean implements Serializable {

	private String city;
	private String itemName;
	private String corporation;
	private String companyId;
	private String inputType;

	public String getCity() {
		return city;
	}

	public String getItemName() {
		return itemName;
	}

	public String getCorporation() {
		return corporation;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getInputType() {
		return inputType;
	}
}
