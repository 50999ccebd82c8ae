/*
 * Factories for the date and amount formatters. Each call builds a new instance, so callers never
 * share one formatter object.
 */
package com.valnedex.android.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class EETUtils {
	public static DateFormat getDateFormatter() {
		// Produces a timestamp to the second with its zone offset. Locale.US keeps the digits and
		// text ASCII on any device locale.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
	}

	public static NumberFormat getPriceFormatter() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		symbols.setDecimalSeparator('.');
		// Gives at least one integer digit and exactly two decimals with no grouping; for example,
		// 5 becomes "5.00" and 1234.5 becomes "1234.50".
		DecimalFormat format = new DecimalFormat("#0.00",symbols);
		format.setGroupingUsed(false);
		return format;
	}
}
