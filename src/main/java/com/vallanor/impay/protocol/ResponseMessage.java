package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 返回报文基类：JSON数据的 result 段给出结果码和信息，其余部分由子类的 parseBody 解析
 */
public abstract class ResponseMessage {

	private String resultCode;
	private String message;

	/**
	 * Parses the reply data. result.resultCode and result.message are kept when a result is
	 * present; the whole object then goes to parseBody.
	 */
	public void parseResponse(String json) throws ParseException {
		if (json == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN);
		}
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		JSONObject result = (JSONObject) obj.get("result");
		if (result != null) {
			resultCode = (String) result.get("resultCode");
			message = (String) result.get("message");
		}
		parseBody(obj);
	}

	protected abstract void parseBody(JSONObject obj) throws ParseException;

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}
}
