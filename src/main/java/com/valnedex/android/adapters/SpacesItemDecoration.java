/*
 * Gives every RecyclerView item the same `spacing` offset on all four sides.
 */
package com.valnedex.android.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own offset, so the gap between two items is twice
        // `spacing`, while the list edges get it once.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
