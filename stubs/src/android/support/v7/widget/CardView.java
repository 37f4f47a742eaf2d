/*
 * Stand-in for android.support.v7.widget.CardView (cardview-v7), which Maven Central serves only as an
 * AAR. The app only finds it in a layout and uses it as a container, so it is a FrameLayout.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
