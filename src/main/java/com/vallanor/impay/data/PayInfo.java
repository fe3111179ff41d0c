/*
 * Collects the fields of one transaction request in one Serializable object: device and user
 * fields, merchant and order data, amounts, card details, passwords, terminal and transaction
 * stamps, a list of key/value request parameters and two nested extras objects. Each String field
 * has a plain getter and setter. The two extras are created with the object, have no setters and
 * are changed through their own setters. clear nulls every String field and the parameter list and
 * puts fresh extras in place, so the same instance can carry the next request.
 */
package com.vallanor.impay.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交易请求信息：请求名、参数和订单、卡片等字段，在界面之间传递
 */
public class PayInfo implements Serializable {

	/**
	 * All request fields are Strings, which clear relies on: it finds them by type, so a field of
	 * any other type must be reset by hand in clear.
	 */
	private String doAction;
	private String phoneNum;
	private String IMEI;
	private String IPAddress;
	private String merchantId;
	private String merchantName;
	private String productId;
	private String productType;
	private String orderId;
	private String orderDesc;
	private String orderRemark;
	private String transactAmount;
	private String realAmt;
	private String payTool;
	private String sysType;
	private String comment;
	private String blesstype;
	private String cardNum;
	private String cardPwd;
	private String cardId;
	private String cardIdx;
	private String cardType;
	private String cardNumId;
	private String subClassId;
	private String pwd;
	private String newPwd;
	private String termId;
	private String systemId;
	private String tranDate;
	private String tranTime;
	private String tranType;
	private String transLogNo;
	/** The request parameters, each a map with "key" and "value", in the order added. */
	private ArrayList<HashMap<String, Object>> param;
	/**
	 * Both extras start non-null and have no setter, so getRateEx and getCarRentalEx never return
	 * null, not even after clear.
	 */
	private RateEx rateEx = new RateEx();
	private CarRentalEx carRentalEx = new CarRentalEx();

	public String getDoAction() {
		return doAction;
	}

	public void setDoAction(String doAction) {
		this.doAction = doAction;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	public void setIPAddress(String IPAddress) {
		this.IPAddress = IPAddress;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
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

	public String getOrderRemark() {
		return orderRemark;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public String getTransactAmount() {
		return transactAmount;
	}

	public void setTransactAmount(String transactAmount) {
		this.transactAmount = transactAmount;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public String getPayTool() {
		return payTool;
	}

	public void setPayTool(String payTool) {
		this.payTool = payTool;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getBlesstype() {
		return blesstype;
	}

	public void setBlesstype(String blesstype) {
		this.blesstype = blesstype;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardIdx() {
		return cardIdx;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNumId() {
		return cardNumId;
	}

	public void setCardNumId(String cardNumId) {
		this.cardNumId = cardNumId;
	}

	public String getSubClassId() {
		return subClassId;
	}

	public void setSubClassId(String subClassId) {
		this.subClassId = subClassId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getTranDate() {
		return tranDate;
	}

	public void setTranDate(String tranDate) {
		this.tranDate = tranDate;
	}

	public String getTranTime() {
		return tranTime;
	}

	public void setTranTime(String tranTime) {
		this.tranTime = tranTime;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

	public String getTransLogNo() {
		return transLogNo;
	}

	public void setTransLogNo(String transLogNo) {
		this.transLogNo = transLogNo;
	}

	/**
	 * Returns the list itself, so adding to it changes this request's parameters. It is null until
	 * setParam is called, and again after clear.
	 */
	public ArrayList<HashMap<String, Object>> getParam() {
		return param;
	}

	/**
	 * Serializing the whole PayInfo succeeds only if each value put in these maps is itself
	 * Serializable, since the maps hold Object.
	 */
	public void setParam(ArrayList<HashMap<String, Object>> param) {
		this.param = param;
	}

	public RateEx getRateEx() {
		return rateEx;
	}

	public CarRentalEx getCarRentalEx() {
		return carRentalEx;
	}

	/** Empties every field, for the next request. */
	public void clear() {
		// getDeclaredFields lists only the fields declared in PayInfo, private ones included. It
		// does not list those of RateEx or CarRentalEx, which are reset below by replacement.
		for (java.lang.reflect.Field field : PayInfo.class.getDeclaredFields()) {
			if (field.getType() == String.class) {
				try {
					// set works on private fields here because the call comes from PayInfo itself.
					// A final String field would throw IllegalAccessException, which the catch
					// turns into IllegalStateException.
					field.set(this, null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		// param is an ArrayList, not a String, so the loop skips it and it is nulled here.
		param = null;
		// New extras are made rather than emptied, so any code still holding the old RateEx or
		// CarRentalEx keeps its values and no longer affects this request.
		rateEx = new RateEx();
		carRentalEx = new CarRentalEx();
	}

	/** 外汇查询的附加信息 */
	public static class RateEx implements Serializable {
		/**
		 * RateEx and CarRentalEx implement Serializable themselves because PayInfo holds them as
		 * fields; without it, serializing a PayInfo would fail with NotSerializableException.
		 */
		private String bankName;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}
	}

	/** 租车的附加信息 */
	public static class CarRentalEx implements Serializable {
		/**
		 * hours and useCarMode are kept as strings exactly as set, with no parsing.
		 */
		private String hours;
		private String useCarMode;

		public String getHours() {
			return hours;
		}

		public void setHours(String hours) {
			this.hours = hours;
		}

		public String getUseCarMode() {
			return useCarMode;
		}

		public void setUseCarMode(String useCarMode) {
			this.useCarMode = useCarMode;
		}
	}
}
