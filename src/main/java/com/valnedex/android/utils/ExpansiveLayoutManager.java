/*
 * A LinearLayoutManager that turns off vertical scrolling and sizes itself from every adapter
 * item, so the list takes the size of its whole content. onMeasure passes each position through
 * measureChild. It sums the results along the orientation axis and takes the cross-axis size from
 * the first item only. An EXACTLY spec from the parent then overrides either total. measureChild
 * returns its result through the shared measuredSize buffer, which each call overwrites.
 */
package com.valnedex.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExpansiveLayoutManager extends LinearLayoutManager {

    public ExpansiveLayoutManager(Context context) {
        super(context);
    }

    public ExpansiveLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ExpansiveLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // This returns false for either orientation, so a vertical list never scrolls by itself.
        return false;
    }

    /**
     * A reused two-slot buffer that holds the width in slot 0 and the height in slot 1, margins
     * included, of the child measured last.
     */
    public int[] measuredSize = new int[2];

    /**
     * Gets or binds the view for the position, measures it against the given specs minus this
     * manager's padding, and writes the size into result. When no view comes back, result keeps
     * its earlier values.
     */
    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] result) {
        View child = recycler.getViewForPosition(position);

        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int hPadding = getPaddingLeft() + getPaddingRight();
            final int vPadding = getPaddingTop() + getPaddingBottom();

            // getChildMeasureSpec combines the parent spec, less the padding, with the child's
            // MATCH_PARENT, WRAP_CONTENT or fixed layout size.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, hPadding, p.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, vPadding, p.height);

            child.measure(childWidthSpec, childHeightSpec);

            // Measured size plus margins
            result[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            result[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            // The view is handed back to the recycler without being attached, so a later layout
            // pass can reuse it.
            recycler.recycleView(child);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Every item is fetched and measured on each measure pass, so the cost grows with the item
        // count.
        for (int i = 0; i < getItemCount(); i++) {
            // Along the scrolling axis the child gets UNSPECIFIED so it takes its natural length,
            // and across that axis it gets the parent's spec.
            measureChild(recycler, i, getOrientation() == HORIZONTAL
                    ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : widthSpec,
                    getOrientation() == HORIZONTAL
                    ? heightSpec : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSize);

            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSize[0];
                // Only the first item sets the cross-axis size. For example, vertical items that
                // are 100, 120 and 80 tall, where the first is 300 wide, give a height of 300 and
                // a width of 300. With no items, both stay 0.
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }

        }

        // The cases fall through to empty branches, so only EXACTLY changes the width. AT_MOST and
        // UNSPECIFIED keep the summed content size, even when it is above widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // As with the width, only EXACTLY replaces the height, here with heightSize.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }
}
