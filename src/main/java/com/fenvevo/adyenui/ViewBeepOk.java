/*
 * Inflates one fixed layout into itself in the constructor, with no animation, state or lifecycle
 * handling.
 */
package com.fenvevo.adyenui;

import android.content.Context;
import android.widget.RelativeLayout;

public class ViewBeepOk extends RelativeLayout {

    public ViewBeepOk(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.beep_ok_view, this);
    }
}
