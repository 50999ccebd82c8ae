/*
 * Draws a circle filled with a settable color and ringed by a thin translucent black outline,
 * centered in a view that measures itself square. onSizeChanged computes the radius that onDraw
 * uses, so before the first layout pass the radius is 0.
 */
package com.valnedex.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {
  public Paint paint;
  public int color = Color.RED;
  public float radius;

  public Circle(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Circle(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    initPaint();
  }

  public final void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  @Override public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(this.color);
    paint.setAlpha(255);
    // Both passes share one Paint, so style, color and alpha are reset before each; otherwise the
    // fill would inherit the previous frame's stroke settings.
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, this.radius, paint);

    paint.setStyle(Paint.Style.STROKE);
    // The stroke is 1 dp wide and centered on the radius. At 48 px and density 2, the radius is 22
    // and the stroke spans 21 to 23 px, leaving 1 px inside the 24 px half-size.
    paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    paint.setStrokeCap(Paint.Cap.SQUARE);
    paint.setColor(Color.BLACK);
    // An alpha of 98 out of 255 keeps the outline faint over any fill color.
    paint.setAlpha(98);
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, this.radius, paint);

  }





  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Keep the circle 1:1 always
    int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    setMeasuredDimension(size, size);
  }

  @Override public void onSizeChanged(final int w, final int h, final int old_w, final int old_h) {
    super.onSizeChanged(w, h, old_w, old_h);

    // Use a lesser size of two dimensions
    // Make the circle small enough to keep margins from each edge
    this.radius = Math.min(w, h) / 2f - (1 * getResources().getDisplayMetrics().density);
  }

  /**
   * Only stores the value, which onDraw reads on the next draw pass.
   */
  public void setColor(final int color) {
    this.color = color;
  }

}
