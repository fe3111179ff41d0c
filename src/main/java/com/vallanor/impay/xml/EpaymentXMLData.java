/*
 * Holds the values of one server reply as plain strings plus a nested ProductInfo, each read and
 * written through its own accessor pair. Whatever fills the object sets the fields it meets, and
 * readers take them through the getters. cleanValue resets every string to null and installs a
 * fresh ProductInfo, so one reply's values do not show through in the next. Nothing here parses or
 * checks a value, and unset fields read as null.
 */
package com.vallanor.impay.xml;

/**
 * 服务端返回数据，由EpaymentXMLHandler填充
 */
public class EpaymentXMLData {

	/**
	 * Every value stays as the text it was set to, with no parsing. A field is null until it is
	 * set, and null again after cleanValue.
	 */
	private String application;
	private String version;
	private String osType;
	private String appUser;
	private String clientType;
	private String IMEI;
	private String resultValue;
	private String resultMessage;
	private String sign;
	private String updateMust;
	private String updateVersion;
	private String updateUrl;
	private String userName;
	private String balanceValue;
	private String balanceB;
	private String lastDetail;
	private String detailCnt;
	private String transSet;
	private String orderDesc;
	private String cardInfoList;
	private String realName;
	private String cashAmt;
	private String token;
	private String name;
	private String orderId;
	private String realAmt;
	private String payMode;
	private String cardIdx;
	private String JSONData;
	private String dataType;
	private String flag;
	private String identity;
	private String type;
	private String printInfo;
	private String printInfo2;
	private String feeCode;
	private String signKey;
	private String mUserScore;
	private String fastCashDay;
	private String fee;
	private String totalAmt;
	private String amt;
	private String refferCode;
	private String branchName;
	private String iniPswdFlag;
	private String transDate;
	private String transTime;
	private String oldData;
	private String distance;
	private String money;
	private String transLogNo;
	/**
	 * Not a String, so cleanValue skips it in its field loop and replaces it with a new object
	 * instead. It starts non-null and is never set to null, so getProductInfo never returns null.
	 */
	private ProductInfo productInfo = new ProductInfo();

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getAppUser() {
		return appUser;
	}

	public void setAppUser(String appUser) {
		this.appUser = appUser;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getResultValue() {
		return resultValue;
	}

	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUpdateMust() {
		return updateMust;
	}

	public void setUpdateMust(String updateMust) {
		this.updateMust = updateMust;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBalanceValue() {
		return balanceValue;
	}

	public void setBalanceValue(String balanceValue) {
		this.balanceValue = balanceValue;
	}

	public String getBalanceB() {
		return balanceB;
	}

	public void setBalanceB(String balanceB) {
		this.balanceB = balanceB;
	}

	public String getLastDetail() {
		return lastDetail;
	}

	public void setLastDetail(String lastDetail) {
		this.lastDetail = lastDetail;
	}

	public String getDetailCnt() {
		return detailCnt;
	}

	public void setDetailCnt(String detailCnt) {
		this.detailCnt = detailCnt;
	}

	public String getTransSet() {
		return transSet;
	}

	public void setTransSet(String transSet) {
		this.transSet = transSet;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public String getCardInfoList() {
		return cardInfoList;
	}

	public void setCardInfoList(String cardInfoList) {
		this.cardInfoList = cardInfoList;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCashAmt() {
		return cashAmt;
	}

	public void setCashAmt(String cashAmt) {
		this.cashAmt = cashAmt;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public String getCardIdx() {
		return cardIdx;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	/**
	 * NoCardPayQueryActivity reads this value as JSON text and parses it into card entries.
	 */
	public String getJSONData() {
		return JSONData;
	}

	public void setJSONData(String JSONData) {
		this.JSONData = JSONData;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrintInfo() {
		return printInfo;
	}

	public void setPrintInfo(String printInfo) {
		this.printInfo = printInfo;
	}

	public String getPrintInfo2() {
		return printInfo2;
	}

	public void setPrintInfo2(String printInfo2) {
		this.printInfo2 = printInfo2;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getmUserScore() {
		return mUserScore;
	}

	public void setmUserScore(String mUserScore) {
		this.mUserScore = mUserScore;
	}

	public String getFastCashDay() {
		return fastCashDay;
	}

	public void setFastCashDay(String fastCashDay) {
		this.fastCashDay = fastCashDay;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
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

	public String getIniPswdFlag() {
		return iniPswdFlag;
	}

	public void setIniPswdFlag(String iniPswdFlag) {
		this.iniPswdFlag = iniPswdFlag;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getOldData() {
		return oldData;
	}

	public void setOldData(String oldData) {
		this.oldData = oldData;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTransLogNo() {
		return transLogNo;
	}

	public void setTransLogNo(String transLogNo) {
		this.transLogNo = transLogNo;
	}

	/**
	 * Returns the live object, so callers fill or read the product through its own accessors. Only
	 * cleanValue swaps it for a new one.
	 */
	public ProductInfo getProductInfo() {
		return productInfo;
	}

	/** Empties every value once a reply has been handled, ready for the next one. */
	public void cleanValue() {
		// getDeclaredFields lists the private fields of this class alone, not those of ProductInfo
		// or of any superclass. Field.set works on them without setAccessible because the calling
		// code is in the same class; the same loop placed in another class would get
		// IllegalAccessException.
		for (java.lang.reflect.Field field : EpaymentXMLData.class.getDeclaredFields()) {
			// The type test keeps only the String fields, so productInfo is left for the separate
			// reset below. A field of any other type added later would not be cleared by this
			// loop.
			if (field.getType() == String.class) {
				try {
					field.set(this, null);
				} catch (IllegalAccessException e) {
					// Wrapped as unchecked, so callers of cleanValue need not handle a checked
					// exception.
					throw new IllegalStateException(e);
				}
			}
		}
		// A new object rather than clearing the old one, so a ProductInfo taken earlier through
		// getProductInfo keeps the values it had.
		productInfo = new ProductInfo();
	}
	/** 商品信息 */
	public static class ProductInfo {

		/**
		 * ProductInfo has no reset of its own; its values go only when cleanValue replaces the
		 * whole object.
		 */
		private String productId;
		private String productBarcode;
		private String productName;
		private String productImage;
		private String productType;
		private String productParPrice;
		private String productSellPrice;
		/**
		 * A separate field from the outer productInfo that holds this object; this one is a plain
		 * string.
		 */
		private String productInfo;
		private String isInStock;
		private String productSpec;
		private String productUnit;
		private String productProvider;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductBarcode() {
			return productBarcode;
		}

		public void setProductBarcode(String productBarcode) {
			this.productBarcode = productBarcode;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductImage() {
			return productImage;
		}

		public void setProductImage(String productImage) {
			this.productImage = productImage;
		}

		public String getProductType() {
			return productType;
		}

		public void setProductType(String productType) {
			this.productType = productType;
		}

		public String getProductParPrice() {
			return productParPrice;
		}

		public void setProductParPrice(String productParPrice) {
			this.productParPrice = productParPrice;
		}

		public String getProductSellPrice() {
			return productSellPrice;
		}

		public void setProductSellPrice(String productSellPrice) {
			this.productSellPrice = productSellPrice;
		}

		public String getProductInfo() {
			return productInfo;
		}

		public void setProductInfo(String productInfo) {
			this.productInfo = productInfo;
		}

		public String getIsInStock() {
			return isInStock;
		}

		public void setIsInStock(String isInStock) {
			this.isInStock = isInStock;
		}

		public String getProductSpec() {
			return productSpec;
		}

		public void setProductSpec(String productSpec) {
			this.productSpec = productSpec;
		}

		public String getProductUnit() {
			return productUnit;
		}

		public void setProductUnit(String productUnit) {
			this.productUnit = productUnit;
		}

		public String getProductProvider() {
			return productProvider;
		}

		public void setProductProvider(String productProvider) {
			this.productProvider = productProvider;
		}
	}
}
