/*
 * A single round color swatch in a FrameLayout, with a checkmark that animates in and out. The
 * background is an oval in the item's color, outlined when an outline width is set. The foreground
 * gives press feedback: a ripple on Lollipop and later, and a fading pressed-state circle before
 * that. Drawables and the checkmark tint are built from the color inside initView, so only the
 * three-argument constructor, which sets the color first, uses it; the others leave it at 0.
 * setChecked compares the old and new state to choose between animating in, animating out, or
 * applying at once.
 */
package com.valnedex.android.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.valnedex.android.utils.ColorUtils;
import com.valnedex.pos.R;

public class ColorItem extends FrameLayout implements View.OnClickListener {
  public boolean checked = false;
  @ColorInt
  public int color;
  public ImageView checkmark;
  public int outlineWidth = 0;

  public ColorItem(final Context context) {
    super(context);
    initView();
  }

  public ColorItem(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * checked is assigned before setChecked(this.checked), so the old and new states are equal and
   * the call reaches updateCheckmark, which shows or hides the checkmark at once without
   * animating.
   */
  public ColorItem(final Context context, @ColorInt final int color, boolean checked) {
    super(context);
    this.color = color;
    this.checked = checked;
    initView();
    setChecked(this.checked);
  }

  /**
   * Alpha and both scales move together, so 0 is hidden and shrunk and 1 is fully shown.
   */
  private void setItemCheckmarkAttributes(final float value) {
    checkmark.setAlpha(value);
    checkmark.setScaleX(value);
    checkmark.setScaleY(value);
  }

  /**
   * Create the circular background drawable, outlined when an outline width is set.
   *
   * @return Drawable
   */
  public final Drawable createBackgroundDrawable() {
    GradientDrawable circle = new GradientDrawable();
    circle.setShape(GradientDrawable.OVAL);
    // An outline width of 0 means no stroke; otherwise the stroke is white on dark fills and black
    // on others.
    if (this.outlineWidth != 0) {
      circle.setStroke(this.outlineWidth, (ColorUtils.isColorDark(color) ? Color.WHITE : Color.BLACK) );
    }
    circle.setColor(color);
    return circle;
  }

  /**
   * Create a foreground drawable (for 5.0+, use ripple) with the item's color.
   *
   * @return Drawable
   */
  public final Drawable createForegroundDrawable() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      GradientDrawable circle = new GradientDrawable();
      circle.setShape(GradientDrawable.OVAL);
      circle.setColor(Color.BLACK);
      // The black oval is only the ripple's mask, limiting the ripple to the circle; the ripple
      // color comes from ColorUtils.getRippleColor.
      return new RippleDrawable(ColorStateList.valueOf(ColorUtils.getRippleColor(color)), null, circle);
    } else {
      final int duration = 250;

      final StateListDrawable drawable = new StateListDrawable();
      // An alpha of 80 out of 255 keeps the pressed circle translucent, and it fades in and out
      // over 250 ms.
      drawable.setAlpha(80);
      drawable.setEnterFadeDuration(duration);
      drawable.setExitFadeDuration(duration);
      GradientDrawable circle = new GradientDrawable();
      circle.setShape(GradientDrawable.OVAL);
      circle.setColor(ColorUtils.getRippleColor(color));
      drawable.addState(new int[]{android.R.attr.state_pressed}, circle);
      // An empty state set matches every state, and StateListDrawable uses the first match, so
      // this default must be added after the pressed state.
      drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
      return drawable;
    }
  }

  public final void initView() {
    // Runs before inflation and needs only color and outlineWidth, not the checkmark view.
    updateBackground();
    setOnClickListener(this);

    final LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.color_item, this, true);

    // The checkmark must be assigned before setChecked or updateCheckmark runs, since both
    // dereference it.
    checkmark = (ImageView) findViewById(R.id.selected_checkmark);

    int checkmarkColor = (ColorUtils.isColorDark(color) ? Color.WHITE : Color.BLACK);
    checkmark.setColorFilter(checkmarkColor);
  }

  public final void updateBackground() {
    setForeground(createForegroundDrawable());
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      //noinspection deprecation
      setBackgroundDrawable(createBackgroundDrawable());
    } else {
      setBackground(createBackgroundDrawable());
    }
  }

  public final void updateCheckmark() {
    checkmark.setVisibility(checked ? VISIBLE : INVISIBLE);
    // Resets alpha and scale to 1, since an earlier hide animation leaves them at 0.
    setItemCheckmarkAttributes(1f);
  }

  @Override
  public void onClick(final View v) {
  }

  public void setChecked(final boolean checked) {
    final boolean wasChecked = this.checked;
    this.checked = checked;

    // From unchecked to checked, the checkmark starts at 0 and grows to 1 over 250 ms; the end
    // handler pins it at 1.
    if (!wasChecked && checked) {
      setItemCheckmarkAttributes(0f);
      checkmark.setVisibility(VISIBLE);
      checkmark.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(final Animator animation) {
          super.onAnimationEnd(animation);
          setCheckmarkScale(ColorItem.this, 1f);
        }
      }).start();
    } else if (wasChecked && !checked) {
      checkmark.setVisibility(VISIBLE);
      setItemCheckmarkAttributes(1f);
      checkmark.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(final Animator animation) {
          super.onAnimationEnd(animation);
          getCheckmark(ColorItem.this).setVisibility(INVISIBLE);
          setCheckmarkScale(ColorItem.this, 0f);
        }
      }).start();
    } else {
      updateCheckmark();
    }
  }

  public static void setCheckmarkScale(final ColorItem colorItem, final float scale) {
    colorItem.setItemCheckmarkAttributes(scale);
  }

  public static ImageView getCheckmark(final ColorItem colorItem) {
    return colorItem.checkmark;
  }

  /**
   * Rebuilds both drawables so the new stroke width shows at once.
   */
  public void setOutlineWidth(int outlineWidth) {
    this.outlineWidth = outlineWidth;
    updateBackground();
  }
}
