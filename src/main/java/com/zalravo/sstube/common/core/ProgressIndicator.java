package com.zalravo.sstube.common.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-size busy indicator: a turning arc in the middle, over a dimming mask when the mask is
 * enabled. It starts hidden; made visible it spins until hidden again.
 */
public class ProgressIndicator extends View {

	private static final int MASK_COLOR = 0x80000000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private final float radius;
	private boolean isEnableMask;
	private int angle;

	public ProgressIndicator(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 20 * density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * density);
		paint.setColor(Color.WHITE);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
	}

	/**
	 * With the mask the indicator dims what lies beneath and takes its touches.
	 */
	public void setEnableMask(boolean isEnableMask) {
		this.isEnableMask = isEnableMask;
		setClickable(isEnableMask);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isEnableMask) {
			canvas.drawColor(MASK_COLOR);
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(arc, angle, 270, false, paint);
		angle = (angle + 12) % 360;
		postInvalidateDelayed(33);
	}
}
