/*
 * Stand-in for com.mikepenz.iconics.Iconics (Android-Iconics), which Maven Central serves only as an
 * AAR: keeps the application context and the registered icon fonts by mapping prefix.
 */
package com.mikepenz.iconics;

import android.content.Context;
import com.mikepenz.iconics.typeface.ITypeface;
import java.util.HashMap;
import java.util.Map;

public final class Iconics {

	private static Context applicationContext;

	private static final Map<String, ITypeface> FONTS = new HashMap<String, ITypeface>();

	private Iconics() {
	}

	public static void init(Context context) {
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** False when the font's prefix is not three characters long. */
	public static synchronized boolean registerFont(ITypeface font) {
		String prefix = font.getMappingPrefix();
		if (prefix == null || prefix.length() != 3) {
			return false;
		}
		FONTS.put(prefix, font);
		return true;
	}

	public static synchronized ITypeface findFont(String prefix) {
		return FONTS.get(prefix);
	}
}
