package com.valnedex.android.events;

import android.app.Service;

/**
 * Event signalling that a service thread or loop has finished
 */
public class ServiceEvent {

    public static final int THREAD_DONE = 1;
    public static final int LOOP_DONE = 2;

    public final Class<? extends Service> clz;
    public final int type;

    /**
     * type is THREAD_DONE or LOOP_DONE; clz names the service that finished.
     */
    public ServiceEvent(Class<? extends Service> clz, int type) {
        this.clz = clz;
        this.type = type;
    }
}
