/*
 * A ViewPager set up as a carousel: a negative page margin pulls neighbouring pages over the
 * current one, and each page shrinks with its distance from the centre. readAttributes turns the
 * visible-item count into itemWidthFactor, which onMeasure divides into the measured width to get
 * that margin. CarouselViewAdapter inflates one item view per nested PickerItem and reports clicks
 * through OnItemClickListener. DrawableItem implements that nested PickerItem; TextItem implements
 * the library's CarouselPicker.PickerItem instead.
 */
package com.valnedex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.goodiebag.carouselpicker.CarouselPicker;
import in.goodiebag.carouselpicker.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CustomCarousel extends ViewPager {

    /**
     * visibleCount stays 3 unless the attribute sets it; itemWidthFactor is assigned only in
     * readAttributes and is read by onMeasure.
     */
    public int visibleCount = 3;
    public float itemWidthFactor;

    public CustomCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public CustomCarousel(Context context) {
        this(context, null);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // A view built in code with no attribute set skips the whole switch below.
        if (attrs == null) return;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CarouselPicker);

        // Reads the visible count from the CarouselPicker styleable; if absent, the current
        // visibleCount is kept.
        visibleCount = array.getInteger(R.styleable.CarouselPicker_carouselVisibleCount, visibleCount);

        // Chooses the width factor from the count: 3 and 7 read float resources, 5 uses 1.3, and
        // any other count uses 3.
        switch (visibleCount) {
            case 3:
                TypedValue outValue3 = new TypedValue();
                // getValue with resolveRefs true follows resource references, and getFloat reads
                // the raw value as a float, so three_items must be a float-typed resource.
                getResources().getValue(com.valnedex.pos.R.dimen.three_items, outValue3, true);
                itemWidthFactor = outValue3.getFloat();
                break;
            case 5:
                TypedValue outValue5 = new TypedValue();
                itemWidthFactor = 1.3f;
                break;
            case 7:
                TypedValue outValue7 = new TypedValue();
                getResources().getValue(com.valnedex.pos.R.dimen.seven_items, outValue7, true);
                itemWidthFactor = outValue7.getFloat();
                break;
            default:
                itemWidthFactor = 3;
                break;
        }

        // Returns the TypedArray to the system pool; it must not be read after this.
        array.recycle();
    }

    public final void init() {
        setPageTransformer(false, new CustomPageTransformer(getContext()));
        // Children may draw outside their own bounds, which the overlapping, scaled neighbour
        // pages need.
        setClipChildren(false);
        setFadingEdgeLength(0);
    }

    public class CustomPageTransformer implements PageTransformer {

        public ViewPager mViewPager;

        public CustomPageTransformer(Context context){

        }

        @Override
        public void transformPage(View page, float position) {
            if (mViewPager == null) {
                mViewPager = (ViewPager) page.getParent();
            }

            // Scale falls linearly with distance from the centre: position 0 draws at full size,
            // and ±0.5 draws at half size on both axes.
            page.setScaleY(1 - Math.abs(position));
            page.setScaleX(1 - Math.abs(position));
        }
    }

    /**
     * Uses the physical horizontal dpi (xdpi) over the 160 baseline rather than the logical
     * density. For example, an xdpi of 320 turns 340 dp into 680 px.
     */
    public static int dpToPx(Context context, int dp){
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This 340 dp AT_MOST spec goes to each child as its height limit, while the child gets
        // the pager's own width spec.
        int width = MeasureSpec.makeMeasureSpec(dpToPx(getContext(), 340), MeasureSpec.AT_MOST);
        int height = 0;
        // The tallest child fixes the height, and the pager is then measured AT_MOST that height.
        // A plain ViewPager would not wrap its content this way.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, width);
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A negative margin pulls neighbours inward. With a measured width of 900 px and a factor
        // of 3, the margin is -300 px, so adjacent pages overlap by a third of the pager width.
        // The int cast truncates toward zero.
        int pageMargin = (int) (-getMeasuredWidth() / itemWidthFactor);
        setPageMargin(pageMargin);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Sets the offscreen limit to the item count so that every page stays instantiated and
        // attached.
        if (adapter != null)
            setOffscreenPageLimit(adapter.getCount());
    }

    /**
     * Inflates one item view per list entry. A textColor of 0 means "not set", so the layout's own
     * colour is kept.
     */
    public static class CarouselViewAdapter extends PagerAdapter {

        public Context context;
        public List<PickerItem> items;
        public OnItemClickListener onItemClickListener;

        public int textColor = 0;

        public CarouselViewAdapter(Context context, List<PickerItem> items) {
            this.context = context;
            this.items = items;
        }

        @NotNull
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated with no parent; it is attached to the container further down.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(com.valnedex.pos.R.layout.item_category_kiosk, null, false);
            View clickableLayout = itemView.findViewById(com.valnedex.pos.R.id.clickableLayout);
            ImageView imageView = itemView.findViewById(com.valnedex.pos.R.id.iv);
            TextView textView = itemView.findViewById(com.valnedex.pos.R.id.tv);

            final PickerItem item = items.get(position);
            // The image is made visible even without a drawable, but a resource is set only when
            // hasDrawable is true.
            imageView.setVisibility(VISIBLE);

            if (item.hasDrawable()) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(item.getDrawable());
            }

            // Text is shown only when non-empty. Since 0 means unset, a fully transparent colour
            // of value 0 can never be applied.
            if (!TextUtils.isEmpty(item.getText())) {
                textView.setVisibility(VISIBLE);
                textView.setText(item.getText());

                if (textColor != 0)
                    textView.setTextColor(textColor);
            }

            // The listener is read when each page is instantiated, so setting it later does not
            // reach pages already created. The click target is clickableLayout, but the whole
            // itemView is reported.
            if (onItemClickListener != null) {
                clickableLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(itemView, position, item);
                    }
                });
            }

            // The position tag lets a caller find a page with findViewWithTag; isViewFromObject
            // uses the view itself as the page key.
            itemView.setTag(position);
            container.addView(itemView);
            return itemView;
        }

        public void setTextColor(@ColorInt int color) {
            this.textColor = color;
        }

        public int getTextColor() {
            return textColor;
        }

        public PickerItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the itemView that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public void setOnClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }
    }

    /**
     * Text-only item with no drawable: getDrawable returns 0 and hasDrawable returns false.
     */
    public static class TextItem implements CarouselPicker.PickerItem {

        public String text;
        public int textSize;

        public TextItem(String text, int textSize) {
            this.text = text;
            this.textSize = textSize;
        }

        @Override
        public String getText() {
            return this.text;
        }

        public int getTextSize() {
            return this.textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public boolean hasDrawable() {
            return false;
        }
    }

    /**
     * Item that always reports a drawable. categoryId travels with it to click handlers; toString
     * leaves categoryId out.
     */
    public static class DrawableItem implements PickerItem {

        public final String text;
        @DrawableRes
        public int drawable;
        public long categoryId;

        public DrawableItem(@DrawableRes int drawable, String text, long categoryId) {
            this.drawable = drawable;
            this.text = text;
            this.categoryId = categoryId;
        }

        @Override
        public long getCategoryId() {
            return categoryId;
        }

        @Override
        public int getDrawable() {
            return this.drawable;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "DrawableItem{" +
                    "text='" + text + '\'' +
                    ", drawable=" + drawable +
                    '}';
        }

        @Override
        public boolean hasDrawable() {
            return true;
        }
    }

    /**
     * getDrawable is read only when hasDrawable returns true.
     */
    public interface PickerItem {
        @DrawableRes
        int getDrawable();

        String getText();

        boolean hasDrawable();

        long getCategoryId();
    }

    /**
     * view is the whole inflated item, not the sub-view that received the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, PickerItem item);
    }
}
