/*
 * Public entry points that reject null or empty arguments with IllegalArgumentException and then
 * pass the state to Animation.showPaymentProgressState, which replaces the group's content.
 */
package com.fenvevo.adyenui;

import android.content.Context;
import android.view.ViewGroup;

public class PaylevenTools {

    public static void showPaymentProgressAnimation(Context context, ViewGroup viewGroup, String animation) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (viewGroup == null) {
            throw new IllegalArgumentException("view can not be null");
        }

        // An empty state is rejected here with its own message, while any other unknown string
        // fails later inside the state switch.
        if (animation == null || animation.isEmpty()) {
            throw new IllegalArgumentException("payment progress state can not be null or empty");
        }
        Animation.showPaymentProgressState(context, viewGroup, animation);
    }

    public static void showDevicePreparation(Context context, ViewGroup viewGroup) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (viewGroup == null) {
            throw new IllegalArgumentException("view can not be null");
        }

        // Device preparation is a fixed state, so only the context and the group need checking.
        Animation.showPaymentProgressState(context, viewGroup, "DEVICE_PREPARATION");
    }
}
