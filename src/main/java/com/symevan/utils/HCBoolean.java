package com.symevan.utils;

import java.util.Collection;

public class HCBoolean {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null, an empty string or an empty collection count as empty.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof String) {
            return isEmpty((String) o);
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        return false;
    }
}
