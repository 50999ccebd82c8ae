package com.valnedex.android.utils;

public @interface SwaggerMin {
    /**
     * @return the property's value.
     */
    int min();
}
