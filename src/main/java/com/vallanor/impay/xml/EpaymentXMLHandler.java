/*
 * SAX callbacks turn one XML service response into the fields of a single EpaymentXMLData, which
 * the caller reads from the public mEXMLData field after parsing. Element text is gathered across
 * characters calls into a shared StringBuilder. startElement clears that buffer for ordinary
 * elements, and endElement copies it into the setter chosen by the element's local name, then
 * clears it. Some elements carry their values as attributes instead, and startElement copies those
 * directly. The data object is created once with the handler and never reset, so parsing a second
 * document with the same handler layers its values over the first.
 */
package com.vallanor.impay.xml;

import com.vallanor.impay.utils.LogUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析xml，获取服务返回数据数据
 * 
 */
public class EpaymentXMLHandler extends DefaultHandler {

	/**
	 * Created in startDocument, so the parser must call startDocument before any characters
	 * callback reaches this buffer.
	 */
	private StringBuilder builder;
	public EpaymentXMLData mEXMLData = new EpaymentXMLData();
	
	@Override
	public void startDocument() throws SAXException {
		builder = new StringBuilder();
		super.startDocument();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one element's text in several chunks, so chunks are appended rather
		// than assigned; for example "00" followed by "00" gives "0000" at the end tag.
		builder.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Matching uses localName, which SAX fills in only when the parser is namespace-aware.
		// Several tags feed the same setter (respCode and the result attribute, availableAmt and
		// balance, realName and merchantName), so whichever is processed later in the document
		// wins. Tags not listed, such as numOfCard, leave their text unused, and it is cleared
		// below.
		if (localName.equals("respCode")) {
			mEXMLData.setResultValue(builder.toString());
		} else if (localName.equals("respDesc")) {
			mEXMLData.setResultMessage(builder.toString());
		} else if (localName.equals("sign")) {
			mEXMLData.setSign(builder.toString());
		} else if (localName.equals("mustUpdate")) {
			mEXMLData.setUpdateMust(builder.toString());
		} else if (localName.equals("newVersion")) {
			mEXMLData.setUpdateVersion(builder.toString());
		} else if (localName.equals("updatePath")) {
			mEXMLData.setUpdateUrl(builder.toString());
		} else if (localName.equals("userName")) {
			mEXMLData.setUserName(builder.toString());
		} else if (localName.equals("availableAmt")) {
			mEXMLData.setBalanceValue(builder.toString());
		}
		else if (localName.equals("balance")) {
			mEXMLData.setBalanceValue(builder.toString());
		} else if (localName.equals("cashAvailableAmt")) {//余额宝可用余额
			mEXMLData.setBalanceB(builder.toString());
		} else if (localName.equals("lastDetail")) { 
			mEXMLData.setLastDetail(builder.toString());
		} else if (localName.equals("detailCnt")) { //交易笔数
			mEXMLData.setDetailCnt(builder.toString());
		} else if (localName.equals("paymentDetail")) { 
			mEXMLData.setTransSet(builder.toString());
		}else if (localName.equals("orderDesc")) { //订单描述
			mEXMLData.setOrderDesc(builder.toString());
		}else if (localName.equals("numOfCard")) { //银行卡数量，不保存
			
		}else if (localName.equals("cardList")) {//银行卡列表
			mEXMLData.setCardInfoList(builder.toString());
		}else if (localName.equals("realName")||localName.equals("merchantName")) {//用户真实姓名
			mEXMLData.setRealName(builder.toString());
		}else if (localName.equals("cashAmt")) {//支付金额
			mEXMLData.setCashAmt(builder.toString());
		}else if (localName.equals("token")) {
			mEXMLData.setToken(builder.toString());
		}else if (localName.equals("cardAlias")) {//销卡用的姓名
			mEXMLData.setName(builder.toString());
		}else if (localName.equals("balance")) {
			mEXMLData.setBalanceValue(builder.toString());
		}else if (localName.equals("orderId")) {//订单号
			mEXMLData.setOrderId(builder.toString());
		}else if (localName.equals("realAmt")) {//支付金额
			mEXMLData.setRealAmt(builder.toString());
		}else if (localName.equals("payMode")||localName.equals("payTools")) {//支付方式
			mEXMLData.setPayMode(builder.toString());
		}else if (localName.equals("cardIdx")){//银行卡的编号
			mEXMLData.setCardIdx(builder.toString());
		}
		else if (localName.equals("data")){//记录业务操作返回的JSON数据。
			mEXMLData.setJSONData(builder.toString());
		}
		else if (localName.equals("dataType")){//返回的具体类型，如易宝支付认证代码
			mEXMLData.setDataType(builder.toString());
		}
		else if (localName.equals("authenFlag")){//实名认证代码    
			mEXMLData.setFlag(builder.toString());
		}
		else if (localName.equals("certPid")){//身份证号
			mEXMLData.setIdentity(builder.toString());
		}
		else if (localName.equals("certType")){//证件类型
			mEXMLData.setType(builder.toString());
		}
		
		else if (localName.equals("printInfo")){//打印数据 
			mEXMLData.setPrintInfo(builder.toString());
		}
		else if (localName.equals("printInfo2")){//打印数据 
			mEXMLData.setPrintInfo2(builder.toString());
		}
		else if (localName.equals("feeCode")){//自离柜费率编号
			mEXMLData.setFeeCode(builder.toString());
		}
		else if (localName.equals("signKey")){//银行卡加密密钥    
			mEXMLData.setSignKey(builder.toString());
		}
		else if (localName.equals("amount")){//支付多少钱，存入feeCode
			mEXMLData.setFeeCode(builder.toString());
		}
		else if (localName.equals("bill_flag")){//存入signKey
			mEXMLData.setSignKey(builder.toString());
		}
		
		else if (localName.equals("mUserScore")){//用户的积分
			mEXMLData.setmUserScore(builder.toString());
		}
		else if (localName.equals("fastCashDay")){//是否进行快速提现
			mEXMLData.setFastCashDay(builder.toString());
		}
		else if (localName.equals("fee")){//手续费
			mEXMLData.setFee(builder.toString());
		}
		else if (localName.equals("totalAmt")){
			mEXMLData.setTotalAmt(builder.toString());
		}
		else if (localName.equals("amt")){
			mEXMLData.setAmt(builder.toString());
		}
		else if (localName.equals("refferCode")){//注册码
			mEXMLData.setRefferCode(builder.toString());
		}
		else if (localName.equals("branchName")){
			mEXMLData.setBranchName(builder.toString());
		}
		else if (localName.equals("iniPswdFlag")){//是否需要进行修改密码标志
			mEXMLData.setIniPswdFlag(builder.toString());
		}
		else if (localName.equals("transDate")){
			mEXMLData.setTransDate(builder.toString());
		}
		else if (localName.equals("transTime")){
			mEXMLData.setTransTime(builder.toString());
		}
		else if (localName.equals("oldData")){
			mEXMLData.setOldData(builder.toString());
		}
		
		// Clearing here keeps one element's text from leaking into the next. Text between tags,
		// such as indentation, still builds up until the next ordinary start tag clears it.
		builder.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// This check is not part of the else-if chain below, so the root JFPay element also
		// reaches the final else branch and clears the buffer.
		if (localName.equals("JFPay")) {
			mEXMLData.setApplication(attributes.getValue("application"));
			mEXMLData.setVersion(attributes.getValue("version"));
			mEXMLData.setOsType(attributes.getValue("osType"));
			mEXMLData.setAppUser(attributes.getValue("appUser"));
			mEXMLData.setClientType(attributes.getValue("clientType"));
			mEXMLData.setIMEI(attributes.getValue("mobileSerialNum"));
		}
		// The elements handled in this chain up to the final else take their values from
		// attributes, and they neither clear the buffer nor call the superclass.
		// Attributes.getValue returns null for an absent attribute, and that null is passed to the
		// setter.
		if (localName.equals("result")) {
			mEXMLData.setResultValue(attributes.getValue("value"));
			mEXMLData.setResultMessage(attributes.getValue("message"));
		} else if (localName.equals("product")) {
			// Product attributes fill the nested object returned by getProductInfo, not top-level
			// fields.
			mEXMLData.getProductInfo().setProductId(attributes.getValue("id"));
			mEXMLData.getProductInfo().setProductBarcode(
					attributes.getValue("barCode"));
			mEXMLData.getProductInfo().setProductName(
					attributes.getValue("productName"));
			mEXMLData.getProductInfo().setProductImage(
					attributes.getValue("productImage"));
			mEXMLData.getProductInfo().setProductType(
					attributes.getValue("productType"));
			mEXMLData.getProductInfo().setProductParPrice(
					attributes.getValue("parPrice"));
			mEXMLData.getProductInfo().setProductSellPrice(
					attributes.getValue("sellPrice"));
			mEXMLData.getProductInfo().setProductInfo(
					attributes.getValue("productIntro"));
			mEXMLData.getProductInfo().setIsInStock(
					attributes.getValue("isInstock"));
			mEXMLData.getProductInfo().setProductSpec(
					attributes.getValue("productSpec"));
			mEXMLData.getProductInfo().setProductUnit(
					attributes.getValue("productUnit"));
			mEXMLData.getProductInfo().setProductProvider(
					attributes.getValue("provider"));
			
		}else if (localName.equals("distances")) {
	        mEXMLData.setDistance(attributes.getValue("value"));
        }
		else if (localName.equals("money")) {
			mEXMLData.setMoney(attributes.getValue("value"));
		}
		else if (localName.equals("golf")||localName.equals("carhire")||localName.equals("barCode")) {
			// The order number and total price come from attributes on golf, carhire or barCode
			// elements. An orderNumber element instead supplies its id through a value attribute,
			// handled below.
			mEXMLData.setOrderId(attributes.getValue("orderNumber"));
			mEXMLData.setCashAmt(attributes.getValue("totalPrice"));
			LogUtil.printInfo(mEXMLData.getOrderId());
			LogUtil.printInfo(mEXMLData.getCashAmt());
		}
		else {
			if(localName.equals("orderNumber")){
				mEXMLData.setOrderId(attributes.getValue("value"));
			}
			// Drops text left over from before this start tag so that endElement sees only this
			// element's own content; for example, <token>abc</token> yields "abc".
			builder.setLength(0);
			super.startElement(uri, localName, qName, attributes);
		}
	}
	
}
