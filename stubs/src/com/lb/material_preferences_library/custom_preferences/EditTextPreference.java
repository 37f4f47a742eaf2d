/*
 * Stand-in for com.lb.material_preferences_library.custom_preferences.EditTextPreference (MaterialPreferenceLibrary),
 * which is not on Maven Central. Without the library's material styling it is the platform EditTextPreference.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextPreference extends android.preference.EditTextPreference {

	public EditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
