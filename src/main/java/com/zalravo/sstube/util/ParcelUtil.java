package com.zalravo.sstube.util;

import android.os.Parcel;

/**
 * A boolean travels as one byte, 1 or 0; both sides must use this pair.
 */
public class ParcelUtil {

	public static void putBoolean(Parcel dest, boolean value) {
		dest.writeByte((byte) (value ? 1 : 0));
	}

	public static boolean getBoolean(Parcel in) {
		return in.readByte() != 0;
	}
}
