package com.fenvevo.adyenui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Shown while the terminal prepares for the payment: the terminal picture, as before it starts.
 */
public class DevicePreparationView extends RelativeLayout {

    public DevicePreparationView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.terminal_view, this);
    }
}
