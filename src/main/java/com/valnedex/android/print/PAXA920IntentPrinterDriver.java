/*
 * Prints by broadcasting an Intent with action com.mypos.action.PRINT whose "commands" extra holds
 * a Gson JSON list of one PrinterCommand. print builds the bytes once and passes them to
 * printBuffer(byte[]) for each copy; printBuffer(String) turns text into bytes and takes the same
 * path. open and close do nothing, so isOpen returns true even before open.
 */
package com.valnedex.android.print;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.mypos.smartsdk.print.PrinterCommand;

import java.util.ArrayList;
import java.util.List;

public class PAXA920IntentPrinterDriver implements IPrinterDriver
{
	private final static String TAG = "PAXA920IntentPrinterDriver";

	private final PrinterSettingsObject settings;
	private boolean kitchenOrder = false;
	private final Context context;

	public PAXA920IntentPrinterDriver(Context context, final PrinterSettingsObject printer) {
		this.context = context;
		this.settings = printer;
	}

	@Override
	public boolean isOpen()
	{
		return true;
	}

	@Override
	public void open() throws PrintException
	{
	}

	@Override
	public void print(PrintStringBuilder builder, int copies, int delay) throws PrintException
	{
		Log.d(TAG, "printBuffer A");

		final byte[] data = builder.buildAndGetData();

		// Each copy is its own broadcast, and the delay follows every copy, the last one too:
		// copies 2 and delay 3 give two broadcasts and 6 seconds of sleep.
		for (int i = 0; i < copies; i++) {
			this.printBuffer(data);

			try {
				Thread.sleep(delay * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void printBuffer(byte[] data) throws PrintException
	{
		Log.d(TAG, "printBuffer C");

		List<PrinterCommand> commands = new ArrayList<PrinterCommand>();

		// With print_as_bitmap the raw bytes go out as an IMAGE command; otherwise they are
		// decoded with the platform default charset into a TEXT command.
		if (settings.print_as_bitmap) {
			commands.add(new PrinterCommand(PrinterCommand.CommandType.IMAGE, data));
		} else {
			String text = new String(data);
			commands.add(new PrinterCommand(PrinterCommand.CommandType.TEXT, text));
		}

		Gson gson = new Gson();
		String jsonRequest = gson.toJson(commands);

		Log.d(TAG, "Sending print broadcast: " + jsonRequest);

		Intent intent = new Intent("com.mypos.action.PRINT");
		intent.putExtra("commands", jsonRequest);
		context.sendBroadcast(intent);
	}

	@Override
	public void printBuffer(String text) throws PrintException
	{
		Log.d(TAG, "printBuffer B");
		this.printBuffer(text.getBytes());
	}

	@Override
	public boolean useAscii()
	{
		return false;
	}

	@Override
	public void close()
	{
	}

	@Override
	public void setKitchenOrder(boolean kitchenOrder)
	{
		this.kitchenOrder = kitchenOrder;
	}
}
