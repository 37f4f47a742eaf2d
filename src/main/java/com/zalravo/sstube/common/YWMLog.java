package com.zalravo.sstube.common;

import android.util.Log;

/**
 * Logger tagged with the simple name of the owning class. logLevel is a bit mask of the levels
 * that are written: 1 debug, 2 info, 4 warn, 8 error (15 writes all of them, 0 none).
 */
public class YWMLog {

	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_ERROR = 8;

	public static int logLevel = 0;

	private final String tag;

	public YWMLog(Class<?> clazz) {
		this.tag = clazz.getSimpleName();
	}

	public void d(String msg) {
		if ((logLevel & LEVEL_DEBUG) != 0) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public void i(String msg) {
		if ((logLevel & LEVEL_INFO) != 0) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public void w(String msg) {
		if ((logLevel & LEVEL_WARN) != 0) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public void w(String msg, Exception e) {
		if ((logLevel & LEVEL_WARN) != 0) {
			Log.w(tag, String.valueOf(msg), e);
		}
	}

	public void e(String msg) {
		if ((logLevel & LEVEL_ERROR) != 0) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public void e(String msg, Exception e) {
		if ((logLevel & LEVEL_ERROR) != 0) {
			Log.e(tag, String.valueOf(msg), e);
		}
	}
}
