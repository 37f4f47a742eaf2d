package com.zalravo.sstube.camera.common;

import android.os.Build;

public class ApiHelper {

	/**
	 * Lollipop and later take the monochrome notification icon.
	 */
	public static final boolean NOTI_BIG_STYLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
