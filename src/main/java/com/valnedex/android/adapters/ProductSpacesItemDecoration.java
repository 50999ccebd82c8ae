/*
 * Gives each item `space` pixels on its left, right and bottom, and adds a top offset only to the
 * item at layout position 0.
 */
package com.valnedex.android.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProductSpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Values written to outRect are in pixels.
     */
    private int space;

    public ProductSpacesItemDecoration (int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Every item gets the bottom offset, so stacked items are separated by one `space`, not
        // two.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first item to avoid double space between items
        if(parent.getChildLayoutPosition(view) == 0) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
    }
}
