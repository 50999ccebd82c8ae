/*
 * Maps a payment progress state string to one of the progress layouts and shows that layout as the
 * only child of the given group. Each call clears the group, builds a new view for the matching
 * state and adds it, so the previous view is always replaced.
 */
package com.fenvevo.adyenui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Animation {

    public static void showPaymentProgressState(Context context, ViewGroup viewGroup, String animation) {
        // The group is cleared before the state is checked, so an unknown state leaves the group
        // empty when the exception is thrown.
        viewGroup.removeAllViews();
        RelativeLayout view;
        // Matching is exact and case sensitive, and a null state would throw from the string
        // switch. NONE and STARTED both show the plain terminal view.
        switch (animation) {
            case "NONE":
                view = new ViewTerminal(context);
                break;
            case "STARTED":
                view = new ViewTerminal(context);
                break;
            case "DEVICE_PREPARATION":
                view = new DevicePreparationView(context);
                break;
            case "REQUEST_SWIPE_CARD":
                view = new SwipeCardView(context);
                break;
            case "REQUEST_INSERT_CARD":
                view = new ViewInsertCard(context);
                break;
            case "CARD_INSERTED":
                view = new ViewCardInserted(context);
                break;
            case "REQUEST_PRESENT_CARD":
                view = new ViewPresentCard(context);
                break;                
            case "REQUEST_ENTER_PIN":
                view = new ViewRequestEnterPin(context);
                break;                
            case "PIN_ENTERED":
                view = new ViewPinEntered(context);
                break;                
            case "CONTACTLESS_BEEP_OK":
                view = new ViewBeepOk(context);
                break;
            case "CONTACTLESS_BEEP_FAILED":
                view = new ViewBeepFailed(context);
                break;            
            default:
                throw new IllegalArgumentException("payment progress state is not correct");
        }
        viewGroup.addView(view);
    }
}
