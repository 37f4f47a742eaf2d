package com.zalravo.sstube.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the popups the recorder service shows over its floating button. Subclasses set the
 * content, call preShow and then show mWindow themselves.
 */
public abstract class PopupWindows {

	protected PopupWindow mWindow;
	private View mRootView;

	public PopupWindows(Context context) {
		mWindow = new PopupWindow(context);
	}

	/**
	 * Puts the content view set last into the window and makes it a focusable, wrap-content popup
	 * that closes on an outside touch. animationStyle goes to PopupWindow.setAnimationStyle (0: no
	 * animation).
	 */
	protected void preShow(int animationStyle) {
		mWindow.setContentView(mRootView);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setAnimationStyle(animationStyle);
	}

	/**
	 * Takes effect at the next preShow.
	 */
	public void setContentView(View root) {
		mRootView = root;
	}

	/**
	 * Replaces the listener set before.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	/**
	 * Closes a shown window, which calls the dismiss listener.
	 */
	public void dismissWindow() {
		mWindow.dismiss();
	}

	public boolean isWindowShown() {
		return mWindow.isShowing();
	}

	/**
	 * Null until a content view is set.
	 */
	public View getRootView() {
		return mRootView;
	}
}
