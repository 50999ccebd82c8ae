/*
 * Empty marker annotation; with no @Retention it keeps the default CLASS retention.
 */
package com.valnedex.android;

public @interface DoNotStrip {

}
