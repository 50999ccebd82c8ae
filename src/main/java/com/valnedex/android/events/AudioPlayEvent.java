/*
 * Carries one int event code, meant to be one of the three constants below; the constructor does
 * not check it.
 */
package com.valnedex.android.events;

public class AudioPlayEvent {

    public final int eventCode;
    public static final int BUTTON_PRESS = 1;
    public static final int BUTTON_PRESS_ERROR = 2;
    public static final int BUTTON_SUCESS_FOUND = 3;

    public AudioPlayEvent(int eventCode) {
        this.eventCode = eventCode;
    }
}
