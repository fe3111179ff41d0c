package com.vallanor.impay.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		return StringUtil.isBlank(str);
	}

	/** A Chinese name: two to fifteen Chinese characters, with an optional middle dot. */
	public static boolean checkChineseName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2 && name.length() <= 15;
	}

	/** 13812345678 becomes 138****5678; a shorter text is returned as it is. */
	public static String hidePhoneNum(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}
}
