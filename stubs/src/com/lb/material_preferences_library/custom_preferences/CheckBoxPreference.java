/*
 * Stand-in for com.lb.material_preferences_library.custom_preferences.CheckBoxPreference (MaterialPreferenceLibrary),
 * which is not on Maven Central. Without the library's material styling it is the platform CheckBoxPreference.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
