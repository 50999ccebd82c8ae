/*
 * Immutable pairing of a printer settings object with the exception reported for it.
 */
package com.valnedex.android.events;

import com.valnedex.android.print.PrinterSettingsObject;

public class PrintErrorEvent {

	public final PrinterSettingsObject printer;
	public final Exception exception;
	
	public PrintErrorEvent(PrinterSettingsObject printer, Exception exception) {
		this.printer = printer;
		this.exception = exception;
	}
}
