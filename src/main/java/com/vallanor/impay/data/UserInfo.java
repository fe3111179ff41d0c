/*
 * Holds the account details returned for the signed-in user as a Serializable bean, with a plain
 * getter and setter for each field. Every value, flags and gender included, is kept as text
 * exactly as received, so any check compares strings, not booleans or numbers. No serialVersionUID
 * is declared, so adding or removing a field changes the default id, and copies serialized before
 * the change no longer read back.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 用户信息 (UserInfoQuery)
 */
public class UserInfo implements Serializable {

	private String authFlag;
	private String certPid;
	private String certType;
	private String realName;
	private String email;
	private String remark;
	private String vipCert;
	private String memo;
	private String refferCode;
	private String branchName;
	private String branchId;
	private String iniPswdFlag;
	private String gender;

	public String getAuthFlag() {
		return authFlag;
	}

	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	public String getCertPid() {
		return certPid;
	}

	public void setCertPid(String certPid) {
		this.certPid = certPid;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVipCert() {
		return vipCert;
	}

	public void setVipCert(String vipCert) {
		this.vipCert = vipCert;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getRefferCode() {
		return refferCode;
	}

	public void setRefferCode(String refferCode) {
		this.refferCode = refferCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getIniPswdFlag() {
		return iniPswdFlag;
	}

	public void setIniPswdFlag(String iniPswdFlag) {
		this.iniPswdFlag = iniPswdFlag;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
