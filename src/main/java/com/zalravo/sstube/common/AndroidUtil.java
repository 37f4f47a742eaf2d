/*
 * Static helpers for resource strings, a transfer rate and whether the screen is on; none of them
 * keeps state.
 */
package com.zalravo.sstube.common;

import android.content.Context;
import android.os.PowerManager;

public class AndroidUtil {

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String[] getStringArray(Context context, int resId) {
		return context.getResources().getStringArray(resId);
	}

	/**
	 * Bytes per second over the elapsed time; 0 when no time has elapsed.
	 */
	public static long internetSpeed(long elapsedMillis, long bytes) {
		if (elapsedMillis <= 0) {
			return 0;
		}
		// Multiplied by 1000 before dividing so that short spans keep their precision: 5000 bytes
		// over 2000 ms gives 2500.
		return bytes * 1000 / elapsedMillis;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isInteractive();
	}
}
