/*
 * Lays out one round swatch per entry in ColorUtils.colors and tracks which one is selected. init
 * builds the swatches in palette order, so child index equals palette index, and tags each swatch
 * with its color int. A tap calls setSelectedState, which hides every checkmark, animates the
 * tapped one in and stores its index, and then notifies the listener. setSelectedColor and
 * setSelectedColorIndex change the selection from code and don't call the listener.
 */
package com.valnedex.android.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnedex.android.utils.ColorUtils;
import com.valnedex.pos.R;

public class ColorChooser extends LinearLayout {
  public static final String TAG = ColorChooser.class.getSimpleName();
  public int selectedColor;

  /**
   * Indexes both ColorUtils.colors and the child views; it reads 0 before any selection even
   * though no checkmark is shown then.
   */
  public int mSelectedColorIndex = 0;
  public OnColorChangedListener listener;
  /**
   * These defaults are overwritten in init from dimension resources.
   */
  public int margin = 20;
  public int strokeWidth = 1;

  public ColorChooser(Context context) {
    super(context);
    init(context);
  }

  public ColorChooser(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ColorChooser(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ColorChooser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  public final View createColorItem(Context context, int size, int strokeWidth, int color) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated with no parent, so init must give it layout params before adding it.
    View item = inflater.inflate(R.layout.color_item, null);
    ImageView checkMark = (ImageView) item.findViewById(R.id.selected_checkmark);

    // White on dark colors and black otherwise, so the checkmark contrasts with the fill; the
    // stroke below uses white or gray in the same way.
    int checkmarkColor = (ColorUtils.isColorDark(color) ? Color.WHITE : Color.BLACK);
    checkMark.setColorFilter(checkmarkColor);

    item.setBackgroundColor(color);
    GradientDrawable circle = new GradientDrawable();
    circle.setShape(GradientDrawable.OVAL);
    circle.setStroke(strokeWidth, (ColorUtils.isColorDark(color) ? Color.WHITE : Color.GRAY) );
    circle.setColor(color);
    item.setBackground(circle);
    checkMark.setVisibility(INVISIBLE);
    // The color int kept here is read back by the click listener and by setSelectedColor.
    item.setTag(color);
    return item;
  }

  public final void init(Context context) {
    int circleSize = context.getResources().getDimensionPixelSize(R.dimen.color_picker_cirlcle_size);
    this.margin = context.getResources().getDimensionPixelSize(R.dimen.color_picker_margin);
    this.strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.color_picker_stroke);
    for(int a = 0; a < ColorUtils.colors.length; a++) {
      int color = ColorUtils.colors[a];
      View item = createColorItem(context, circleSize, this.strokeWidth, color);

      LayoutParams layoutParams = new LayoutParams(circleSize, circleSize);
      layoutParams.setMargins(margin, margin, margin, margin);
      item.setLayoutParams(layoutParams);
      // A final copy of the loop index, captured by the click listener to pass this swatch's
      // palette position.
      final int colorIndex = a;

      item.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // The selection must be stored before notifying, because dispatchColorChanged reports
          // the stored index and not its own arguments.
          ColorChooser.this.setSelectedState(colorIndex);

          //notify about color change
          ColorChooser.notifyColorChanged(ColorChooser.this, (int) v.getTag(), colorIndex);
        }
      });
      this.addView(item);
    }
  }

  public static void notifyColorChanged(ColorChooser colorChooser, int color, int position) {
    colorChooser.dispatchColorChanged(color, position);
  }

  public final void dispatchColorChanged(int color, int position) {
    if(listener != null) {
      // Tapping the third swatch sets the index to 2, so the listener receives colors[2] and 2.
      listener.onColoChanged(this, ColorUtils.colors[getSelectedColorIndex()] , getSelectedColorIndex());
    }
  }

  public int getSelectedColorIndex() {
    return mSelectedColorIndex;
  }

  public void setOnColorChangedListener(OnColorChangedListener listener) {
    this.listener = listener;
  }

  /**
   * selectedColor is stored even when no swatch matches, and then the selection stays as it was.
   * If the palette repeats a color, each match runs setSelectedState, so the last matching swatch
   * ends up selected.
   */
  public void setSelectedColor(int color) {
    this.selectedColor = color;
    for(int i = 0; i < getChildCount(); i++) {
      View colorItem = getChildAt(i);
      Object colorTag = colorItem.getTag();
      if(colorTag instanceof Integer) {
        int colorInt = (int) colorTag;
        if(colorInt == color) {
          setSelectedState(i);
        }
      }
    }
  }

  public void setSelectedColorIndex(int index) {
    // Out-of-range indexes are ignored, so nothing is selected or changed.
    if(index >= 0 && index < ColorUtils.colors.length) {
      setSelectedColor(ColorUtils.colors[index]);
    }
  }

  /**
   * selectedPosition must be a valid child index, because getChildAt returns null otherwise and
   * the findViewById call then throws. The checkmark starts transparent, scaled to 0 and turned
   * 120 degrees, then animates to full over 250 ms.
   */
  public void setSelectedState(int selectedPosition) {
    for(int i = 0; i < getChildCount(); i++) {
      View item = getChildAt(i);
      ImageView imageView = (ImageView) item.findViewById(R.id.selected_checkmark);
      imageView.setVisibility(INVISIBLE);
    }
    ImageView imageView = (ImageView) getChildAt(selectedPosition).findViewById(R.id.selected_checkmark);
    imageView.setVisibility(VISIBLE);
    imageView.setAlpha(0f);
    imageView.setScaleY(0);
    imageView.setScaleX(0);
    imageView.setRotation(120f);

    imageView.animate().alpha(1).scaleX(1f).scaleY(1f).setDuration(250).rotation(0f).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    }).start();

    // Stored at once, not at animation end, so getSelectedColorIndex right after this call already
    // returns the new position.
    mSelectedColorIndex = selectedPosition;
  }

  public interface OnColorChangedListener {
    void onColoChanged(ColorChooser colorChooser, int color, int position);
  }
}
