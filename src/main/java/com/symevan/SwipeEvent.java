package com.symevan;

import java.util.EventObject;

/**
 * Event handed to SwipeListener: its type and the reply text (hex data or a message).
 */
public class SwipeEvent extends EventObject {
    public static final int TYPE_CONNECTED = 1;
    public static final int TYPE_DISCONNECTED = 2;
    public static final int TYPE_PARSEDATA = 3;

    public int type;
    public String value;

    public SwipeEvent(Object source, int type, String value) {
        super(source);
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
