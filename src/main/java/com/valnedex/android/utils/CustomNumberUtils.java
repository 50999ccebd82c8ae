/*
 * Rounds a Double to a given number of decimals and passes null through; for example, 2.346 with 2
 * gives 234.6, rounded to 235, then divided to 2.35.
 */
package com.valnedex.android.utils;

public class CustomNumberUtils {
	public static Double round(Double value, int decimals) {
		if (value == null) return null;

		double multiplier = Math.pow(10, decimals);

		return Math.round(value * multiplier) / multiplier;
	}
}
