/*
 * Inflates one fixed layout into itself in the constructor, with no animation, state or lifecycle
 * handling.
 */
package com.fenvevo.adyenui;

import android.content.Context;
import android.widget.RelativeLayout;

public class ViewTerminal extends RelativeLayout {

    public ViewTerminal(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.terminal_view, this);
    }
}
