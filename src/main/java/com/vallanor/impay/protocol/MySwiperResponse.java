/*
 * Maps each resultBean entry's type, terminalId, cardNo and bankId into a MySwiperList.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * QueryBindTerminalAndCard 返回报文：resultBean 为绑定记录数组
 */
public class MySwiperResponse extends QZResponseMessage2 {

	/**
	 * Starts empty so the getter is never null, even before a parse.
	 */
	private MySwiperList mySwiperList = new MySwiperList();

	public MySwiperList getMySwiperList() {
		return mySwiperList;
	}

	protected void parseBody(JSONObject obj) throws ParseException {
		JSONArray list = (JSONArray) obj.get("resultBean");
		if (list == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN);
		}
		// A fresh list per parse keeps an earlier reply's records from piling up; a missing array
		// throws first and leaves the old list.
		mySwiperList = new MySwiperList();
		for (Object item : list) {
			JSONObject info = (JSONObject) item;
			mySwiperList.add((String) info.get("type"), (String) info.get("terminalId"),
					(String) info.get("cardNo"), (String) info.get("bankId"));
		}
	}
}
