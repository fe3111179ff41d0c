/*
 * Part of the payment-server stand-in (see PayServer): one reply, written in the format that
 * xml.EpaymentXMLHandler reads.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONObject;

public class Reply {

	private final Request request;
	private String code = "0000";
	private String desc = "成功";
	private final List<String[]> fields = new ArrayList<String[]>();

	Reply(Request request) {
		this.request = request;
	}

	void ok() {
		code = "0000";
		desc = "成功";
	}

	/** Ends the request with an error code and the text the screen shows. */
	public void error(String code, String desc) {
		this.code = code;
		this.desc = desc;
		fields.clear();
	}

	/** Adds an element that the app's XML handler reads, such as orderId or balance. */
	public Reply put(String name, String value) {
		fields.add(new String[] { name, value == null ? "" : value });
		return this;
	}

	/**
	 * Sets the JSON "data" of a JSON-path reply in the shape CommonResponse reads: a result with
	 * resultCode and message, and the resultBean (a JSONObject, a JSONArray or null).
	 */
	@SuppressWarnings("unchecked")
	public JSONObject result(String resultCode, String message, Object resultBean) {
		JSONObject result = new JSONObject();
		result.put("resultCode", resultCode);
		result.put("message", message);
		JSONObject data = new JSONObject();
		data.put("result", result);
		if (resultBean != null) {
			data.put("resultBean", resultBean);
		}
		put("data", data.toJSONString());
		return data;
	}

	/** A successful JSON result with its resultBean. */
	public JSONObject result(Object resultBean) {
		return result("0000", "success", resultBean);
	}

	String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		Date now = new Date();
		xml.append("<JFPay application=\"").append(escape(request.action)).append('"');
		for (String attribute : new String[] { "version", "osType", "appUser", "clientType", "mobileSerialNum" }) {
			xml.append(' ').append(attribute).append("=\"").append(escape(request.root.getAttribute(attribute))).append('"');
		}
		xml.append('>');
		element(xml, "respCode", code);
		element(xml, "respDesc", desc);
		element(xml, "transDate", new SimpleDateFormat("yyyyMMdd").format(now));
		element(xml, "transTime", new SimpleDateFormat("HHmmss").format(now));
		for (String[] field : fields) {
			element(xml, field[0], field[1]);
		}
		return xml.append("</JFPay>").toString();
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
