/*
 * Holds one fixed keyword set, built once when the class loads and shared by every caller.
 */
package com.zalravo.sstube.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class YWM {

	/**
	 * The set is unmodifiable, so a caller that tries to change it gets an
	 * UnsupportedOperationException.
	 */
	private static final Set<String> KEYWORDS = Collections.unmodifiableSet(new LinkedHashSet<String>(
			Arrays.asList(Constants.AUTOBOY_LIVE_KEYWORD, "YouTube", "live streaming", "screen recording", "game")));

	/**
	 * Keywords added to every ad request; never null.
	 */
	public static Set<String> getKeywords() {
		return KEYWORDS;
	}
}
