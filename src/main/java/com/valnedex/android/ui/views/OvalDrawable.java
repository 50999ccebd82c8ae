/*
 * Draws a background filling the clip bounds, then a filled oval and an outlined oval whose left
 * edge, top and bottom scale with animationValue. Callers animate it by passing values to
 * setValueAnimated. setHeightDp sets the base height in dp, converted with the display density.
 * Both setters call invalidateSelf to redraw. One Paint and one RectF are reused for every shape.
 */
package com.valnedex.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class OvalDrawable extends Drawable {
	public static final String TAG = OvalDrawable.class.getSimpleName();

	public final Paint paint;
	public final RectF rect;
	public final int ovalColor;
	public final int backgroundColor;
	public final int outlineColor;

	public float height;

	/**
	 * At 0, both ovals lose their left overhang and upward offset, and the fill's bottom sits at
	 * -7 px.
	 */
	public float animationValue = 0f;
	public final float density;


	public OvalDrawable(Context context, @ColorInt int backgroundColor, @ColorInt int ovalColor, @ColorInt int outlineColor) {
		density = context.getResources().getDisplayMetrics().density;
		this.backgroundColor = backgroundColor;
		this.ovalColor = ovalColor;
		this.outlineColor = outlineColor;
		this.paint = new Paint();
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		this.rect = new RectF();
		// The height stays 200 dp until setHeightDp replaces it.
		height = 200 * density;
	}

	@Override
	public void draw(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2 * density);
		paint.setAntiAlias(true);
		paint.setColor(backgroundColor);

		// draw background
		canvas.drawRect(canvas.getClipBounds(), paint);


		paint.setColor(ovalColor);

		// For example, with a 320 px wide clip and animationValue 1, the fill spans from -100 to
		// 420, overhanging each side by 320/3.2.
		rect.left = ((canvas.getClipBounds().right / 3.2f) * -1) * animationValue;
		rect.top = (canvas.getClipBounds().top) - (height / 1.5f) * animationValue;
		rect.bottom = height * animationValue - 7;
		rect.right = canvas.getClipBounds().right + (canvas.getClipBounds().right / 3.2f);


		canvas.drawOval(rect, paint);


		// The paint is left in stroke style here, so draw sets fill style again at its start.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setAntiAlias(true);
		paint.setColor(outlineColor);

		rect.left = ((canvas.getClipBounds().right / 3f) * -1) * animationValue * 1.2f;
		rect.top = (canvas.getClipBounds().top) - (height / 1.5f) * animationValue - 5;
		rect.bottom = height * animationValue - 2;
		rect.right = canvas.getClipBounds().right + (canvas.getClipBounds().right / 3f);


		canvas.drawOval(rect, paint);
	}

	public void setHeightDp(float addHeight) {
		height = addHeight * density;
		invalidateSelf();
	}

	public void setValueAnimated(float value) {
		animationValue = value;
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
