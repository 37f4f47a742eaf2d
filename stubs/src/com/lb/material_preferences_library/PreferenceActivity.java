/*
 * Stand-in for com.lb.material_preferences_library.PreferenceActivity (MaterialPreferenceLibrary), which
 * is not on Maven Central. It is the platform PreferenceActivity that loads getPreferencesXmlId() in
 * onCreate; its support action bar wraps the platform action bar, as no AppCompat theme exists here.
 */
package com.lb.material_preferences_library;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

public abstract class PreferenceActivity extends android.preference.PreferenceActivity {

	protected abstract int getPreferencesXmlId();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(getPreferencesXmlId());
	}

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
