/*
 * Stand-in for com.mikepenz.iconics.view.IconicsButton (Android-Iconics views), which Maven Central does
 * not serve. The app sets its icons as compound drawables itself, so it is a plain Button.
 */
package com.mikepenz.iconics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IconicsButton extends Button {

	public IconicsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
