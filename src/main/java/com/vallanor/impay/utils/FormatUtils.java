package com.vallanor.impay.utils;

/**
 * 号码与订单号格式处理
 */
public class FormatUtils {

	/** Drops a country prefix (+86, 86, 0086) and the spaces and dashes of a contact's number. */
	public static String cleanPrefix(String phone) {
		String s = phone == null ? "" : phone.replaceAll("[\\s-]", "");
		return s.replaceFirst("^(\\+86|0086|86)(?=1\\d{10}$)", "");
	}

	/** Keeps only the digits of a contact's number. */
	public static String toPhoneNumber(String phone) {
		return phone == null ? "" : phone.replaceAll("\\D", "");
	}

	public static String removeQuotationMark(String s) {
		return s == null ? "" : s.replace("\"", "");
	}

	public static boolean isDigits(String s) {
		return s != null && s.matches("\\d+");
	}

	/** A scanned payment request: a url that carries the order in its query. */
	public static boolean isQrCodeRequest(String s) {
		return s != null && s.matches("(?i)https?://\\S+\\?\\S+");
	}
}
