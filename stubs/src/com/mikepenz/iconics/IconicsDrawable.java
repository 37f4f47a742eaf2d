/*
 * Stand-in for com.mikepenz.iconics.IconicsDrawable (Android-Iconics), which Maven Central serves only
 * as an AAR. The icon fonts are not available here, so it draws the icon's glyph letter in the set
 * colour, fitted inside its bounds less the padding.
 */
package com.mikepenz.iconics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import com.mikepenz.iconics.typeface.IIcon;

public class IconicsDrawable extends Drawable {

	private final Context context;

	private final IIcon icon;

	private final Paint paint;

	private int sizePx = -1;

	private int paddingPx;

	private int color = Color.BLACK;

	private int alpha = 255;

	public IconicsDrawable(Context context, IIcon icon) {
		this.context = context;
		this.icon = icon;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Sets the platform's bold default typeface, so the glyph comes out as a plain letter; the
		// library's IconicsDrawable sets the typeface of the icon's own font instead.
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		updatePaintColor();
	}

	public IconicsDrawable color(int color) {
		this.color = color;
		updatePaintColor();
		return this;
	}

	@SuppressWarnings("deprecation")
	public IconicsDrawable colorRes(int colorRes) {
		return color(context.getResources().getColor(colorRes));
	}

	public IconicsDrawable alpha(int alpha) {
		setAlpha(alpha);
		return this;
	}

	public IconicsDrawable paddingDp(int dp) {
		paddingPx = dpToPx(dp);
		invalidateSelf();
		return this;
	}

	/** Sets the intrinsic size and the bounds to a square of dp. */
	public IconicsDrawable sizeDp(int dp) {
		sizePx = dpToPx(dp);
		setBounds(0, 0, sizePx, sizePx);
		invalidateSelf();
		return this;
	}

	private int dpToPx(int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	private void updatePaintColor() {
		paint.setColor(color);
		paint.setAlpha(Color.alpha(color) * alpha / 255);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int inner = Math.min(bounds.width(), bounds.height()) - 2 * paddingPx;
		if (inner <= 0) {
			return;
		}
		String glyph = String.valueOf(icon.getCharacter());
		paint.setTextSize(inner);
		Rect glyphBounds = new Rect();
		paint.getTextBounds(glyph, 0, glyph.length(), glyphBounds);
		int glyphSize = Math.max(glyphBounds.width(), glyphBounds.height());
		if (glyphSize > inner) {
			paint.setTextSize((float) inner * inner / glyphSize);
			paint.getTextBounds(glyph, 0, glyph.length(), glyphBounds);
		}
		canvas.drawText(glyph, bounds.exactCenterX(), bounds.exactCenterY() - glyphBounds.exactCenterY(), paint);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		updatePaintColor();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return sizePx;
	}

	@Override
	public int getIntrinsicHeight() {
		return sizePx;
	}
}
