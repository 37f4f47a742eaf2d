/*
 * Stand-in for com.mikepenz.iconics.typeface.ITypeface (Android-Iconics), which Maven Central serves
 * only as an AAR: an icon font, registered with Iconics under its mapping prefix.
 */
package com.mikepenz.iconics.typeface;

public interface ITypeface {

	/** The three-letter prefix of the font's icon names, e.g. "cmd" in cmd_home. */
	String getMappingPrefix();
}
