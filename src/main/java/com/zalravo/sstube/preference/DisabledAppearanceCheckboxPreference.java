package com.zalravo.sstube.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Checkbox that can look disabled while it stays enabled: setEnabledAppearance changes only how
 * the title, summary and box are drawn, not whether the preference reacts.
 */
public class DisabledAppearanceCheckboxPreference extends CheckBoxPreference {

	private boolean mEnabledAppearance = true;

	public DisabledAppearanceCheckboxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnabledAppearance(boolean enabledAppearance) {
		mEnabledAppearance = enabledAppearance;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		boolean enabled = isEnabled() && mEnabledAppearance;
		int[] ids = { android.R.id.title, android.R.id.summary, android.R.id.checkbox };
		for (int id : ids) {
			View child = view.findViewById(id);
			if (child != null) {
				child.setEnabled(enabled);
			}
		}
	}
}
