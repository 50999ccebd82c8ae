/*
 * Holds one StringBuilder per instance, exposed for callers to fill with text.
 */
package com.valnedex.android.app;

public class LuaDump {

  public final StringBuilder buffer = new StringBuilder();


}
