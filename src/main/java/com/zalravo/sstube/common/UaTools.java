package com.zalravo.sstube.common;

public class UaTools {

	/**
	 * Parses a stored index; a null, empty or non-numeric value gives the fallback.
	 */
	public static int getValue(String value, int fallback) {
		if (isNull(value)) {
			return fallback;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static boolean isNull(String value) {
		return value == null || value.length() == 0;
	}
}
