/*
 * Inflates a single fixed layout into itself when constructed, and it has no animation, state or
 * lifecycle handling.
 */
package com.fenvevo.adyenui;

import android.content.Context;
import android.widget.RelativeLayout;

public class ViewPinEntered extends RelativeLayout {

    public ViewPinEntered(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.entered_pin_view, this);
    }
}
