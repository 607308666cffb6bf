/*
 * Blank-string checks and conversion of epoch-millisecond strings into dates, using the China
 * locale and the default time zone.
 */
package com.sw.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 毫秒时间串转日期, 如 2014-03-05
	 */
	public static String getFormatDate(String millis) {
		if (isEmpty(millis)) {
			return "";
		}
		// The trimmed string is parsed as epoch milliseconds, and a non-numeric value throws
		// NumberFormatException. For example, "0" formats as 1970-01-01 in a UTC zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
	}

	/**
	 * 毫秒时间串转日期时间, 如 2014-03-05 09:07
	 */
	public static String getFormatDateTime(String millis) {
		if (isEmpty(millis)) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
	}
}
