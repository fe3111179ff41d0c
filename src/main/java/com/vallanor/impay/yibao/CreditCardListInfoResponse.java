/*
 * Reads a JSON card-list response into a list of CreditCardInfo objects. parseResponse parses the
 * raw string, picks out the resultBean object and hands it to parseBody, which builds the list
 * only when RESULT is "0000". For empty input, a missing resultBean or any other result code, no
 * list is built, and getCreditCardInfos returns the earlier value, which is null on a fresh
 * instance.
 */
package com.vallanor.impay.yibao;

import com.vallanor.impay.protocol.QZResponseMessage2;
import com.vallanor.impay.utils.StringUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CreditCardListInfoResponse extends QZResponseMessage2{

	private ArrayList<CreditCardInfo> creditCardInfos;
	private final JSONParser parser = new JSONParser();



	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		String result = (String)obj.get("RESULT");
		if (!StringUtil.isBlank(result))
		{
			if (result.equals("0000")) {
			JSONArray object = (JSONArray)obj.get("cardlist");
			// A new list is made for each successful parse, so cards from an earlier response are
			// replaced, not added to.
			creditCardInfos = new ArrayList<CreditCardInfo>();
			for (int i = 0; i< object.size() ;i++){
				CreditCardInfo cardInfo = new CreditCardInfo();
				JSONObject innerObj = (JSONObject) object.get(i);
				// Each field is read by key and cast to String; an absent key yields null.
				cardInfo.setBankname((String)innerObj.get("bankname"));
				cardInfo.setName((String)innerObj.get("name"));
				cardInfo.setCard((String)innerObj.get("card"));
				cardInfo.setBindid((String)innerObj.get("bindid"));
				cardInfo.setMobilephone((String)innerObj.get("mobilephone"));
				cardInfo.setBankid(((String)innerObj.get("bankid")));
				creditCardInfos.add(cardInfo);
			}
			}
		}
	}

	@Override
	public void parseResponse(String jsonStr)
			throws ParseException {
		if (jsonStr!=null&&!jsonStr.equals("") )
		{
			JSONObject object = (JSONObject)parser.parse(jsonStr);
			if (object.containsKey("resultBean")) {
				JSONObject resultBean = (JSONObject)object.get("resultBean");
				parseBody(resultBean);
			}
		}		
	}

	public ArrayList<CreditCardInfo> getCreditCardInfos() {
		return creditCardInfos;
	}
}
