/*
 * Implements the printer driver interface with no device I/O: open, close and both printBuffer
 * overloads do nothing, and isOpen and useAscii return false. print() builds the data and hands it
 * to printBuffer(byte[]) once, so the copy count and delay have no effect.
 */
package com.valnedex.android.print;

import android.content.Context;

public class WPosPrinterDriver implements IPrinterDriver {
	public final Context context;

	public boolean kitchenOrder = false;

	public WPosPrinterDriver(Context context) {
		this.context = context;
	}

	@Override
	public void close() {

	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public boolean useAscii() {
		return false;
	}

	@Override
	public void open() throws PrintException {
	}

	@Override
    public void print(final PrintStringBuilder printStringBuilder, int numberOfCopies, int printDelaySeconds) throws PrintException {

		byte[] printData = printStringBuilder.buildAndGetData();
		printBuffer(printData);

	}

	@Override
	public void printBuffer(String buffer) throws PrintException {

	}

	@Override
	public void setKitchenOrder(boolean k) {
		kitchenOrder = k;
	}

	@Override
	public void printBuffer(byte[] buffer) throws PrintException {

	}
}
