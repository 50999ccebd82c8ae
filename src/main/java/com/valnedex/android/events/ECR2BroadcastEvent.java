/*
 * Wraps a raw byte payload with a response type, RESPONSE or REQUEST_FAILURE; the constructor
 * takes the type first.
 */
package com.valnedex.android.events;

public class ECR2BroadcastEvent {

    public static final int REQUEST_FAILURE = 2;
    public static final int RESPONSE = 1;

    public final byte[] payload;
    public final int responseType;

    public ECR2BroadcastEvent(int type, byte[] payload) {
        this.responseType = type;
        this.payload = payload;
    }

    /**
     * Any type other than the two constants makes both checks false.
     */
    public boolean isRequestFailure() {
        return responseType == REQUEST_FAILURE;
    }

    public boolean isResponse() {
        return responseType == RESPONSE;
    }
}
