/*
 * Stand-in for com.mikepenz.google_material_typeface_library.GoogleMaterial, which Maven Central serves
 * only as an AAR. The app registers it but draws none of its icons.
 */
package com.mikepenz.google_material_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;

public class GoogleMaterial implements ITypeface {

	@Override
	public String getMappingPrefix() {
		return "gmd";
	}
}
