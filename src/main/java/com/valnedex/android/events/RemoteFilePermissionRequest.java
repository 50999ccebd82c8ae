/*
 * Event tagged with an int type from the constants below, and optionally a string id; the
 * one-argument constructor leaves id null.
 */
package com.valnedex.android.events;

public class RemoteFilePermissionRequest {

    /**
     * Unlike the other type codes, this one is not final.
     */
    public static int REQUEST_TYPE = 3;

    public static final int APPROVE_TYPE = 2;

    public static final int DOWNLOAD_COMPLETE = 5;
    public static final int CLOSED = 6;

    public static final int CONNECTED = 4;

    public static final int FAILURE = 7;

    public final int type;

    public String id;

    public RemoteFilePermissionRequest(int type) {
        this.type = type;
    }

    public RemoteFilePermissionRequest(String id, int type) {
        this.id = id;
        this.type = type;
    }
}
