/*
 * Wraps android.util.Log so that each level is written only when its static flag is set.
 */
package com.pax.commonlib.log;

import android.util.Log;

public class AppDebug {

	/**
	 * All five flags start false, so nothing is logged until debug(true) or a direct assignment
	 * turns a level on.
	 */
	public static boolean DEBUG_V;

	public static boolean DEBUG_D;

	public static boolean DEBUG_I;

	public static boolean DEBUG_W;

	public static boolean DEBUG_E;

	/**
	 * Switches all five levels on or off together.
	 */
	public static void debug(boolean debug) {
		DEBUG_V = debug;
		DEBUG_D = debug;
		DEBUG_I = debug;
		DEBUG_W = debug;
		DEBUG_E = debug;
	}

	public static void v(String tag, String msg) {
		if (DEBUG_V) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG_D) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG_I) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG_W) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG_E) {
			Log.e(tag, msg);
		}
	}
}
