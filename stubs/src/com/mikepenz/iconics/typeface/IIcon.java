/*
 * Stand-in for com.mikepenz.iconics.typeface.IIcon (Android-Iconics), which Maven Central serves only
 * as an AAR: one icon of an icon font.
 */
package com.mikepenz.iconics.typeface;

public interface IIcon {

	/** The glyph IconicsDrawable draws for this icon. */
	char getCharacter();
}
