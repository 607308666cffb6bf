/*
 * Formats dates as zero-padded strings using a fixed China locale and the default time zone.
 */
package com.sw.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * 当前时间, 如 2014-03-05 09:07:00
	 */
	public static String getNowDateTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 补零: "2014-3-5 9:7:00" 转为 2014-03-05 09:07:00, "2014-3-5" 转为 2014-03-05
	 */
	public static String getDateTimeString(String dateTime) {
		// A space selects the date-time patterns. Single-letter fields accept one or two digits,
		// so "2014-3-5 9:7:00" is rewritten as 2014-03-05 09:07:00.
		String from = dateTime.contains(" ") ? "yyyy-M-d H:m:s" : "yyyy-M-d";
		String to = dateTime.contains(" ") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(dateTime));
		} catch (ParseException e) {
			// Unparseable input is returned unchanged. A null argument throws at contains before
			// any parsing.
			return dateTime;
		}
	}
}
