/*
 * Stand-in for the phone's toasts: an app that targets SDK 23 gets a text toast that has its view, as on
 * a phone, where Robolectric's toast has none (GlobalApplication.showToast reads getView()).
 * Registered for every Robolectric run in robolectric.properties.
 */
package com.zalravo.sstube.stubs;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}

	/** As on a phone, new text goes into the text toast's view (GlobalApplication.showToast reuses one toast). */
	@Implementation
	protected void setText(CharSequence text) {
		super.setText(text);
		if (getView() instanceof TextView) {
			((TextView) getView()).setText(text);
		}
	}
}
