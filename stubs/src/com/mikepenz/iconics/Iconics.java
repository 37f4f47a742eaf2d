/*
 * Stand-in for com.mikepenz.iconics.Iconics (Android-Iconics), which Maven Central serves only as an
 * AAR. The real class keeps the context and the fonts for looking icons up by name; this app names
 * none (IconicsDrawable gets its icon directly), so there is nothing to keep.
 */
package com.mikepenz.iconics;

import android.content.Context;
import com.mikepenz.iconics.typeface.ITypeface;

public final class Iconics {

	private Iconics() {
	}

	public static void init(Context context) {
	}

	/** False when the font's prefix is not three characters long, as the real registry refuses it. */
	public static boolean registerFont(ITypeface font) {
		String prefix = font.getMappingPrefix();
		return prefix != null && prefix.length() == 3;
	}
}
