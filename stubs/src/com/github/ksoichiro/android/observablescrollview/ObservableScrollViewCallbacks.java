/*
 * Stand-in for com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
 * (Android-ObservableScrollView), which Maven Central serves only as an AAR.
 */
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {

	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
