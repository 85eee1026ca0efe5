package com.eldelia.student.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * These formatters are static and shared by every caller.
	 */
	private static SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private static SimpleDateFormat sDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	private static SimpleDateFormat sDateFormat3 = new SimpleDateFormat(
			"HH:mm:ss", Locale.getDefault());
	private static SimpleDateFormat sDateFormat4 = new SimpleDateFormat(
			"mm:ss", Locale.getDefault());
	private static SimpleDateFormat sDateFormat5 = new SimpleDateFormat(
			"yyyyMMddHHmmssSS", Locale.getDefault());
	static {
		// These two format durations, read as times from the epoch, so they take no zone offset.
		sDateFormat3.setTimeZone(TimeZone.getTimeZone("GMT"));
		sDateFormat4.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	public static String getDate(Date date) {
		return sDateFormat.format(date);
	}
	public static String getTalkTitle(Date date) {
		return sDateFormat5.format(date);
	}

	public static String getYear(String date) {
		try {
		    // Keeps the date part of a "yyyy-MM-dd HH:mm:ss" string; input that does not parse is
		    // returned as it was.
		    date = sDateFormat2.format(sDateFormat.parse(date));
		} catch (ParseException e) {
		}
		
		return date;
	}

	public static String formatFileName(Date date) {
		return sDateFormat5.format(date);
	}

	public static String formatAuidoTime(Date date) {
		return sDateFormat4.format(date);
	}

	public static String getTime(int current) {
		// 总时间
		int totalTime = (current) / 1000 * 1000; // 毫秒，取整到秒

		int oneHour = 1000 * 60 * 60;

		int hh = totalTime / oneHour;// 小时

		Date curDate = new Date(totalTime);
		// The hour field is shown only for durations of at least one hour.
		return hh > 0 ? sDateFormat3.format(curDate) : sDateFormat4
				.format(curDate);
	}

}
