/*
 * Stand-in for com.mikepenz.iconics.view.IconicsImageView (Android-Iconics views), which Maven Central
 * does not serve. Its image comes from the layout, so it is a plain ImageView.
 */
package com.mikepenz.iconics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IconicsImageView extends ImageView {

	public IconicsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
