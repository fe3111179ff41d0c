/*
 * Builds the exchange-rate list as RateInfo entries with name, code, buy rate and sell price, all
 * kept as strings.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.RateInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * MallgetExchangeRate 的返回：resultBean 中每种外币的 name、code、buyRate、sellPrice。
 * 没有 resultBean 时列表为 null。
 */
public class RateQueryResponseMessage extends QZResponseMessage2 {

	private ArrayList<RateInfo> ratesList;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONArray rates = (JSONArray) obj.get("resultBean");
		// Reset on every parse so a reply without resultBean does not leave the previous list
		// behind; an empty array, unlike a missing one, gives an empty list.
		ratesList = null;
		if (rates != null) {
			ratesList = new ArrayList<RateInfo>();
			for (int i = 0; i < rates.size(); i++) {
				JSONObject rate = (JSONObject) rates.get(i);
				RateInfo info = new RateInfo();
				info.setName((String) rate.get("name"));
				info.setCode((String) rate.get("code"));
				info.setBuyRate((String) rate.get("buyRate"));
				info.setSellPrice((String) rate.get("sellPrice"));
				ratesList.add(info);
			}
		}
	}

	public ArrayList<RateInfo> getRatesList() {
		return ratesList;
	}
}
