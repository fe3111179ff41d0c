package com.vallanor.impay.https;

import android.content.SharedPreferences;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.HttpUtils;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.xml.EpaymentXMLHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * 与支付服务器通讯：把请求名、payInfo 的字段和请求参数写成 XML 报文发送到服务器 (Constants.SERVER_URL)，
 * 再用 EpaymentXMLHandler 解析返回报文。会话令牌从返回中取出并保存，之后的请求都带上它。
 */
public class HttpsUtils {

	private static HttpsUtils instance;

	/** Shared by every screen, so a cancel from one dialog stops the post in progress. */
	private volatile boolean canceled;
	private String exceptionMsg = "";

	public static synchronized HttpsUtils getInstance() {
		if (instance == null) {
			instance = new HttpsUtils();
		}
		return instance;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/** The text to show for the last failed post. */
	public String getExceptionMsg() {
		return exceptionMsg;
	}

	/**
	 * Posts the request and returns the parsed reply. The parameter list is emptied once the
	 * request is built, so the next request of a chain starts from its own parameters.
	 */
	public EpaymentXMLData HttpsPost(boolean isDirect, String action, PayInfo payInfo) throws Exception {
		exceptionMsg = "";
		HttpURLConnection connection = null;
		try {
			String transLogNo = CryptoUtils.getInstance().nextTransLogNo();
			byte[] body = buildRequest(action, payInfo, transLogNo).getBytes("UTF-8");
			if (payInfo.getParam() != null) {
				payInfo.getParam().clear();
			}
			connection = HttpUtils.getConnection(Constants.SERVER_URL);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			EpaymentXMLHandler handler = new EpaymentXMLHandler();
			InputStream in = connection.getInputStream();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, handler);
			in.close();
			if (canceled) {
				throw new InterruptedException("canceled");
			}
			EpaymentXMLData data = handler.mEXMLData;
			data.setTransLogNo(transLogNo);
			SharedPreferences settings = BaseActivity.mSettings;
			if (!StringUtil.isBlank(data.getToken()) && settings != null) {
				settings.edit().putString(Constants.USER_TOKEN, data.getToken()).commit();
			}
			return data;
		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}
			exceptionMsg = canceled ? "交易已取消" : "网络连接失败，请检查网络后重试";
			throw e;
		}
	}

	/**
	 * The request: a JFPay root carrying the request name and the client's details, with one
	 * element for each payInfo field that is set, then one for each parameter, in order.
	 */
	private String buildRequest(String action, PayInfo payInfo, String transLogNo) throws IllegalAccessException {
		SharedPreferences settings = BaseActivity.mSettings;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><JFPay");
		attribute(xml, "application", action);
		attribute(xml, "version", Constants.CLIENTVERSION);
		attribute(xml, "osType", "android");
		attribute(xml, "appUser", Constants.APPUSER);
		attribute(xml, "mobileSerialNum", payInfo.getIMEI());
		attribute(xml, "transLogNo", transLogNo);
		attribute(xml, "token", settings == null ? "" : settings.getString(Constants.USER_TOKEN, ""));
		xml.append('>');
		for (Field field : PayInfo.class.getDeclaredFields()) {
			if (field.getType() == String.class) {
				field.setAccessible(true);
				element(xml, field.getName(), (String) field.get(payInfo));
			}
		}
		element(xml, "bankName", payInfo.getRateEx().getBankName());
		if (payInfo.getParam() != null) {
			for (HashMap<String, Object> param : payInfo.getParam()) {
				element(xml, String.valueOf(param.get("key")), (String) param.get("value"));
			}
		}
		return xml.append("</JFPay>").toString();
	}

	private static void attribute(StringBuilder xml, String name, String value) {
		xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
	}

	private static void element(StringBuilder xml, String name, String value) {
		if (value != null) {
			xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
