package com.valnedex.android.print;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.Charset;

import timber.log.Timber;

/**
 * Prints on the Sonet N910 through its ECR app (INTENT_PACKAGE), which also runs the card
 * payments of SonetIntegrationHelper. The receipt goes as XML, one line element per text line,
 * in the "data" extra of a print request addressed to that package.
 */
public class SonetN910Printer implements IPrinterDriver {
    public static final String INTENT_PACKAGE = "com.payten.ecrapp";
    public static final String INTENT_ACTION_PRINT = "com.payten.ecrapp.ACTION_PRINT_REQUEST";

    public final Context context;
    public boolean kitchenOrder = false;

    public SonetN910Printer(Context context) {
        this.context = context;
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

    /**
     * Type 17 builds its text in the platform default charset (see getCharsetNewInstance).
     */
    @Override
    public void printBuffer(byte[] buffer) throws PrintException {
        printBuffer(new String(buffer, Charset.defaultCharset()));
    }

    @Override
    public void printBuffer(String text) throws PrintException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><receipt>");
        for (String line : text.replace("\r", "").split("\n")) {
            xml.append("<line>")
                    .append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</line>");
        }
        xml.append("</receipt>");

        Intent intent = new Intent(INTENT_ACTION_PRINT);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(INTENT_PACKAGE);
        intent.putExtra("senderPackage", context.getPackageName());
        intent.putExtra("data", xml.toString());
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Timber.e(e, "Sonet print request");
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
