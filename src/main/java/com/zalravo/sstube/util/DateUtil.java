package com.zalravo.sstube.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final long HOUR_MILLIS = 60 * 60 * 1000L;
	private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

	/**
	 * Formats the time with the pattern; null when the pattern is null or invalid.
	 */
	public static String mills2StrDate(long millis, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Whole hours from last to current.
	 */
	public static long getTimeDiff(long current, long last) {
		return (current - last) / HOUR_MILLIS;
	}

	/**
	 * Calendar days from last's date to current's date in the local time zone; positive when
	 * current falls on a later day.
	 */
	public static long getDateDiff(long current, long last) {
		return Math.round((startOfDay(current) - startOfDay(last)) / (double) DAY_MILLIS);
	}

	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
