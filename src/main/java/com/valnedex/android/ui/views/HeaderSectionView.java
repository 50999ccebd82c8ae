/*
 * Renders section headers with the platform list-separator text style unless a style is passed,
 * then swaps in the bold font from FontCache.
 */
package com.valnedex.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valnedex.android.utils.FontCache;

/**
 * Section header view in bold
 */
public class HeaderSectionView extends androidx.appcompat.widget.AppCompatTextView {

    public HeaderSectionView(Context context) {
        super(context, null, android.R.attr.listSeparatorTextViewStyle);
        applyBoldTypeface(context, null, android.R.attr.listSeparatorTextViewStyle);
    }

    public HeaderSectionView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.listSeparatorTextViewStyle);
        applyBoldTypeface(context, attrs, android.R.attr.listSeparatorTextViewStyle);
    }

    public HeaderSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldTypeface(context, attrs, defStyle);
    }

    /**
     * The arguments are ignored; every constructor gets the same font, which replaces any typeface
     * set by the style.
     */
    public final void applyBoldTypeface(Context context, AttributeSet attrs, int defStyle) {
        setTypeface(FontCache.getNutinoBold(getContext()));
    }
}
