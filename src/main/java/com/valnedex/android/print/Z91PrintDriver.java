/*
 * Prints through the MposHandler and Settings singletons obtained for the given context. open()
 * connects, powers the device on and waits briefly for the connection. Each printBuffer call
 * passes text to prnStr and then triggers prnStart. close() closes the handler and powers the
 * device off.
 */
package com.valnedex.android.print;

import android.content.Context;

import com.symevan.Settings;
import com.symevan.mpos.MposHandler;

import timber.log.Timber;

public class Z91PrintDriver implements IPrinterDriver {
	public final Settings settings;
	public final MposHandler mposHandler;
	public final PrinterSettingsObject printerSettings;

	public Z91PrintDriver( Context context, PrinterSettingsObject printerSettings) {
		this.printerSettings = printerSettings;
		mposHandler = MposHandler.getInstance(context);
		settings = Settings.getInstance(mposHandler);
		mposHandler.setShowLog(true);
	}

	@Override
	public void close() {
		mposHandler.close();
		settings.mPosPowerOff();
	}

	@Override
	public void open() throws PrintException {
		mposHandler.connect();
		settings.mPosPowerOn();

		// Polls every 100 ms and gives up after 20 waits, about 2 seconds. A failed connection is
		// only logged, so printing can still be attempted.
		int counter = 0;
		while (!mposHandler.isConnected()) {
			if (counter++ >= 20) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!mposHandler.isConnected()) {
			Timber.w("Not connected");
		} else {
			// counter * 100 approximates the milliseconds spent waiting.
			Timber.d("Printer connected %d", counter * 100);
		}

	}

	@Override
	public void print(PrintStringBuilder printStringBuilder, int numberOfCopies, int printDelaySeconds) throws PrintException {
		byte[] printData = printStringBuilder.buildAndGetData();
		// Every copy is followed by a fixed 10-second pause, whatever printDelaySeconds is.
		for (int i = 0; i < numberOfCopies; i++) {
			printBuffer(printData);
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void printBuffer(byte[] bytes) throws PrintException {

		// The bytes are decoded back to text with the charset from the printer settings, because
		// prnStr takes a String.
		settings.prnStr(new String(bytes, printerSettings.getCharsetNewInstance()));
		settings.prnStart();
	}

	@Override
	public void printBuffer(String buffer) throws PrintException {
		settings.prnStr(buffer);
		settings.prnStart();
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public void setKitchenOrder(boolean k) {

	}

	@Override
	public boolean useAscii() {
		return false;
	}
}
