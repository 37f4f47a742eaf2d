package com.zalravo.sstube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Toggle button of the share popup; its icon is set in code with setCompoundDrawables.
 */
public class IconicsToggleButton extends ToggleButton {

	public IconicsToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
