package com.valnedex.android.events;

public class ConnectionChangeEvent {


    /**
      Constant representing OK connection state
     */
    public static final int OK = 1;
    /**
      Constant representing DNS name resolve problem
     */
    public static final int DNS_RESOLVE = 9001;
    /**
      Constant representing a websocket error
     */
    public static final int WEBSOCKET_ERROR = 9002;

    /**
     * Constant set when the code is unknown.
     */
    public static final int UNKNOWN = -1;
    public final int changeCode;
    /**
     * Stamped when the event is created, so toString can report its age.
     */
    public final long eventTime = System.currentTimeMillis();

    public ConnectionChangeEvent(int changeCode) {
        this.changeCode = changeCode;
    }

    /**
     * The throwable is not kept; every such event reports UNKNOWN.
     */
    public ConnectionChangeEvent(Throwable ex) {
        changeCode = UNKNOWN;
    }

    /**
     * Every code other than OK counts as an error, including UNKNOWN.
     */
    public boolean isError() {
        return changeCode != OK;
    }

    @Override
    public String toString() {
        // The second eventTime entry prints the milliseconds elapsed since creation.
        return "ConnectionChangeEvent{" +
                "changeCode=" + changeCode +
                ", eventTime=" + eventTime +
                ", eventTime=" + (System.currentTimeMillis() - eventTime) + "ms}";
    }
}
