/*
 * Stand-in for com.lb.material_preferences_library.custom_preferences.ListPreference (MaterialPreferenceLibrary),
 * which is not on Maven Central. Without the library's material styling it is the platform ListPreference.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends android.preference.ListPreference {

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
