package com.vallanor.impay.protocol;

import com.vallanor.impay.data.CityInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * Province and city list of the bank-card form: resultBean is an array of entries with
 * provinceName, provinceCode, cityName and cityCode, one per city.
 */
public class CityResponse extends QZResponseMessage2 {

	private ArrayList<CityInfo> list;

	protected void parseBody(JSONObject obj) throws ParseException {
		JSONArray cities = (JSONArray) obj.get("resultBean");
		if (cities == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN);
		}
		list = new ArrayList<CityInfo>();
		for (Object o : cities) {
			JSONObject city = (JSONObject) o;
			CityInfo info = new CityInfo();
			info.setProvinceName((String) city.get("provinceName"));
			info.setProvinceCode((String) city.get("provinceCode"));
			info.setCityName((String) city.get("cityName"));
			info.setCityCode((String) city.get("cityCode"));
			list.add(info);
		}
	}

	/** Null until a list has been parsed. */
	public ArrayList<CityInfo> getList() {
		return list;
	}
}
