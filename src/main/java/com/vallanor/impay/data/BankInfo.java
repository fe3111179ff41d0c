/*
 * Holds one bank card's account details as plain strings, with a getter and setter per field, and
 * derives the account number's last four digits for display. Being Serializable, it can be put
 * whole into an Intent or Bundle. Every field is a String, so it serializes with no further work.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 银行卡/银行信息
 */
public class BankInfo implements Serializable {

	private String bankId;
	private String bankName;
	private String cardIdx;
	private String realName;
	private String bankProvince;
	private String bankProvinceId;
	private String bankCity;
	private String bankCityId;
	private String bankDistributionName;
	private String bankBranchId;
	private String remark;
	private String accountNo;
	/**
	 * isDefault, flag and isUse are kept exactly as set; nothing here parses them or limits their
	 * values.
	 */
	private String isDefault;
	private String flag;
	private String isUse;

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardIdx() {
		return cardIdx;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBankProvince() {
		return bankProvince;
	}

	public void setBankProvince(String bankProvince) {
		this.bankProvince = bankProvince;
	}

	public String getBankProvinceId() {
		return bankProvinceId;
	}

	public void setBankProvinceId(String bankProvinceId) {
		this.bankProvinceId = bankProvinceId;
	}

	public String getBankCity() {
		return bankCity;
	}

	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}

	public String getBankCityId() {
		return bankCityId;
	}

	public void setBankCityId(String bankCityId) {
		this.bankCityId = bankCityId;
	}

	public String getBankDistributionName() {
		return bankDistributionName;
	}

	public void setBankDistributionName(String bankDistributionName) {
		this.bankDistributionName = bankDistributionName;
	}

	public String getBankBranchId() {
		return bankBranchId;
	}

	public void setBankBranchId(String bankBranchId) {
		this.bankBranchId = bankBranchId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	/** The last four digits of the account number. */
	public String getLastNo() {
		// A null account number comes back null, and one shorter than four characters comes back
		// whole, so substring never gets a negative start. For example, "6222021234567890" gives
		// "7890" and "123" gives "123".
		return accountNo == null || accountNo.length() < 4 ? accountNo : accountNo.substring(accountNo.length() - 4);
	}
}
