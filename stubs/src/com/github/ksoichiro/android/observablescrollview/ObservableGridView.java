/*
 * Stand-in for com.github.ksoichiro.android.observablescrollview.ObservableGridView
 * (Android-ObservableScrollView), which Maven Central serves only as an AAR. It reports the grid's
 * vertical scroll position and the touch down/up to its callbacks. When a drag goes past the top or
 * bottom of the grid, it lets the touch interception view group take the gesture over.
 */
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ObservableGridView extends GridView {

	private ObservableScrollViewCallbacks callbacks;

	private ViewGroup touchInterceptionViewGroup;

	private int scrollY;

	private int downScrollY;

	private float lastY;

	private boolean firstScroll;

	private boolean dragging;

	public ObservableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		callbacks = listener;
	}

	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		touchInterceptionViewGroup = viewGroup;
	}

	/** AbsListView calls this whenever its children move. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callbacks == null || getChildCount() == 0) {
			return;
		}
		View first = getChildAt(0);
		int columns = Math.max(1, getNumColumns());
		int row = getFirstVisiblePosition() / columns;
		int newScrollY = getPaddingTop() + row * (first.getHeight() + getVerticalSpacing()) - first.getTop() + getScrollY();
		if (newScrollY == scrollY) {
			return;
		}
		scrollY = newScrollY;
		callbacks.onScrollChanged(scrollY, firstScroll, dragging);
		if (firstScroll) {
			firstScroll = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!dragging) {
					onDown(ev);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				// Past an edge the grid cannot move, so the interception group may take the drag.
				if (touchInterceptionViewGroup != null && dy != 0 && !canScrollVertically(dy > 0 ? -1 : 1)) {
					touchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				firstScroll = false;
				if (callbacks != null) {
					ScrollState state = ScrollState.STOP;
					if (scrollY > downScrollY) {
						state = ScrollState.UP;
					} else if (scrollY < downScrollY) {
						state = ScrollState.DOWN;
					}
					callbacks.onUpOrCancelMotionEvent(state);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		firstScroll = true;
		dragging = true;
		downScrollY = scrollY;
		lastY = ev.getY();
		if (callbacks != null) {
			callbacks.onDownMotionEvent();
		}
	}
}
