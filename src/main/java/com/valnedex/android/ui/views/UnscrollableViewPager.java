/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch hooks
 * return false without calling ViewPager, so swipes never change pages.
 */
package com.valnedex.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UnscrollableViewPager extends ViewPager {

    /**
     * This starts true in both constructors; setPagingEnabled changes it.
     */
    public boolean pagingEnabled;

    public UnscrollableViewPager(Context context) {
        super(context);
		pagingEnabled = true;
    }

    public UnscrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
		pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

}
