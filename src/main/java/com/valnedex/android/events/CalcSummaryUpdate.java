/*
 * Immutable holder for a summary string and a total, both kept as text.
 */
package com.valnedex.android.events;

public class CalcSummaryUpdate {

	public final String str;
	public final String total;

	public CalcSummaryUpdate(String str, String total) {

		this.str = str;
		this.total = total;
	}
}
