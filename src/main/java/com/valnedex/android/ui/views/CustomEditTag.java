/*
 * Extends the tag-entry widget EditTag only to log each editor action id and each key code at
 * debug level, then passes the event to the parent unchanged.
 */
package com.valnedex.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import me.originqiu.library.EditTag;

import timber.log.Timber;

public class CustomEditTag extends EditTag {

    public static final String TAG = CustomEditTag.class.getSimpleName();

    public CustomEditTag(Context context) {
        super(context);
    }

    public CustomEditTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Timber.d("onEditorAction Key: %d", actionId);

        // Returns the parent's result, so whether the event counts as consumed stays decided
        // entirely by EditTag.
        return super.onEditorAction(v, actionId, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Timber.d("onKey: %d", keyCode);

        return super.onKey(v, keyCode, event);
    }
}
