/*
 * Stand-in for com.github.ksoichiro.android.observablescrollview.ScrollState (Android-ObservableScrollView),
 * which Maven Central serves only as an AAR: the direction of the last scroll when a touch ends.
 */
package com.github.ksoichiro.android.observablescrollview;

public enum ScrollState {
	/** No scroll since the touch began. */
	STOP,
	/** The content moved up (scrollY grew). */
	UP,
	/** The content moved down (scrollY shrank). */
	DOWN
}
