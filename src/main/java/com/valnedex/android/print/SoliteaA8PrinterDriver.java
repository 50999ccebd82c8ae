package com.valnedex.android.print;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.Charset;

import timber.log.Timber;

/**
 * Prints on the built-in printer of the Solitea A8 by handing the receipt text to the terminal's
 * print app in a broadcast, like the other terminal drivers here. The builder's bytes are decoded
 * with the printer's own charset, so the text arrives as it was written.
 */
public class SoliteaA8PrinterDriver implements IPrinterDriver {
    public static final String INTENT_ACTION_PRINT = "cz.solitea.a8.PRINT";

    public final Context context;
    public final PrinterSettingsObject settings;
    public boolean kitchenOrder = false;

    public SoliteaA8PrinterDriver(Context context, PrinterSettingsObject settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void open() throws PrintException {
    }

    @Override
    public void close() {
    }

    @Override
    public void print(PrintStringBuilder printStringBuilder, int copies, int delay) throws PrintException {
        byte[] buffer = printStringBuilder.buildAndGetData();

        for (int i = 0; i < copies; i++) {
            printBuffer(buffer);
            try {
                Thread.sleep(1000 * delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void printBuffer(byte[] buffer) throws PrintException {
        Charset charset = settings.getCharsetNewInstance();
        printBuffer(new String(buffer, charset));
    }

    @Override
    public void printBuffer(String text) throws PrintException {
        Intent intent = new Intent(INTENT_ACTION_PRINT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("kitchenOrder", kitchenOrder);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Timber.e(e, "Solitea A8 print broadcast");
            throw new PrintException(PrintException.EXTERNAL_INTENT_NOT_FOUND);
        }
    }

    @Override
    public boolean useAscii() {
        return false;
    }

    @Override
    public void setKitchenOrder(boolean kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }
}
