/*
 * Stand-in for com.github.ksoichiro.android.observablescrollview.ScrollUtils (Android-ObservableScrollView),
 * which Maven Central serves only as an AAR: only the member this app calls.
 */
package com.github.ksoichiro.android.observablescrollview;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScrollUtils {

	private ScrollUtils() {
	}

	/** Runs runnable once, after the next layout of view. */
	public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				runnable.run();
			}
		});
	}
}
