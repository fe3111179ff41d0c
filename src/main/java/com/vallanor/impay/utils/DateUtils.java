/*
 * Formats a date with a SimpleDateFormat pattern in the default locale and time zone.
 */
package com.vallanor.impay.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String getStringByDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
}
