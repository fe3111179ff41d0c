package com.vallanor.impay.utils;

/**
 * 字符串判断
 */
public class StringUtil {

	/** True for null, "" and text made only of white space. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
