/*
 * Sends receipt text to one of three outlets chosen by driverType: a service of an external print
 * app, an activity of another print app reached through a share intent, or the Android print
 * framework. print decodes the built bytes as UTF-8 and passes each copy to printBuffer(String).
 * The framework branch draws that string onto a one-page PDF in the cache directory and gives the
 * file to PrintManager through the adapter from createPrintAdapter. The driver holds no
 * connection, so open and close do nothing and isOpen always reports true.
 */
package com.valnedex.android.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IntentPrintDriver implements IPrinterDriver {
    public static final String logTag = IntentPrintDriver.class.getSimpleName();
    public final Context context;
    public final int driverType;
    public boolean kitchenOrder = false;

    public IntentPrintDriver(Context context, int driverType) {
        this.context = context;
        this.driverType = driverType;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final PrintDocumentAdapter createPrintAdapter(final File file) {
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback,
                                 Bundle metadata) {
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }

                // The layout result leaves the page count unset and marks the content as changed
                // (true), so the framework always asks for a fresh write.
                PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                callback.onLayoutFinished(pdi, true);
            }

            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                InputStream input = null;
                OutputStream output = null;

                try {

                    input = new FileInputStream(file);
                    output = new FileOutputStream(destination.getFileDescriptor());

                    byte[] buf = new byte[1024];
                    int bytesRead;

                    // Copies in 1 KB chunks until read returns -1 at end of file; the test also
                    // stops on a zero-byte read.
                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }

                    // The whole file is reported as written whatever pageRanges asked for, because
                    // the PDF is passed through without picking out pages.
                    callback.onWriteFinished(new PageRange[]{
                            PageRange.ALL_PAGES
                    });

                } catch (FileNotFoundException ee) {
                    // Failures, a missing file included, go to the framework as the exception
                    // message rather than being thrown.
                    callback.onWriteFailed(ee.getMessage());
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    // Both streams are closed even after a failure; a close error is only printed,
                    // so the result already reported to the callback stands.
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }


    @Override
    public void print(PrintStringBuilder printStringBuilder, int copies, int delay) throws PrintException {
        // The data is built once and decoded as UTF-8 for each copy; delay is in seconds and is
        // also waited after the last copy, e.g. copies 2 and delay 3 waits about 6 s in total.
        // Copies of 0 or less print nothing.
        byte[] buffer = printStringBuilder.buildAndGetData();
        for (int i = 0; i < copies; i++) {
            printBuffer(new String(buffer, StandardCharsets.UTF_8));
            try {
                Thread.sleep(1000 * delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void printBuffer(byte[] buffer) throws PrintException {
        // Callers must use printBuffer(String); this overload always throws, and as an Error it is
        // not caught by handlers that only catch PrintException.
        throw new IllegalAccessError("Do not use printBuffer(byte[])");
    }

    @Override
    public void setKitchenOrder(boolean kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    @Override
    public void printBuffer(String output) throws PrintException {


        // A driverType that matches none of the three branches, or the framework branch below
        // KitKat, prints nothing and raises no error.
        if (driverType == PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP) {

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND);

            // The text goes in both a custom "Data" extra and EXTRA_TEXT, so the receiving app can
            // read either one.
            intent.putExtra("Data", output);

            intent.putExtra(Intent.EXTRA_TEXT, output);

            intent.setComponent(new ComponentName("qsrtech.posprintdriver", "qsrtech.posprintdriver.printservice"));

            try {
                // Any exception from starting the service is reported to the caller as
                // EXTERNAL_INTENT_NOT_FOUND.
                context.startService(intent);
            } catch (Exception e) {
                throw new PrintException(PrintException.EXTERNAL_INTENT_NOT_FOUND);
            }


        } else if (driverType == PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP) {

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND);

            intent.putExtra("Data", output);

            intent.setType("text/plain");

            intent.setClassName("it.custom.printservice.customprintservice", "it.custom.printservice.customprintservice.PrintFromShareActivity");

            intent.putExtra(Intent.EXTRA_TEXT, output);

            try {
                // startActivity throws ActivityNotFoundException when the named class is not
                // installed; that and any other exception become EXTERNAL_INTENT_NOT_FOUND.
                context.startActivity(intent);
            } catch (Exception e) {
                throw new PrintException(PrintException.EXTERNAL_INTENT_NOT_FOUND);
            }

        } else if (driverType == PrinterSettingsObject.PRINTER_GOOGLE_PRINT) {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

            try {
                PrintManager printManager1 = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

                String jobName = "Some Document";

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // The receipt lines go on one page of their own size, in monospace so the
                    // columns stay aligned, and the adapter hands that PDF file to the framework.
                    String[] lines = output.split("\n");
                    Paint paint = new Paint();
                    paint.setTypeface(Typeface.MONOSPACE);
                    float width = 0;
                    for (String line : lines) {
                        width = Math.max(width, paint.measureText(line));
                    }
                    float lineHeight = paint.getFontSpacing();
                    PdfDocument document = new PdfDocument();
                    PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder((int) (width + 2 * lineHeight), (int) ((lines.length + 2) * lineHeight), 1).create());
                    for (int i = 0; i < lines.length; i++) {
                        page.getCanvas().drawText(lines[i], lineHeight, (i + 2) * lineHeight, paint);
                    }
                    document.finishPage(page);
                    // createTempFile adds a unique part to the name, so each print writes a new
                    // file rather than overwriting the last.
                    File file = File.createTempFile("receipt", ".pdf", context.getCacheDir());
                    OutputStream out = new FileOutputStream(file);
                    // The document and stream are closed even when writeTo fails; the exception
                    // then reaches the outer catch.
                    try {
                        document.writeTo(out);
                    } finally {
                        document.close();
                        out.close();
                    }
                    PrintDocumentAdapter printAdapter = createPrintAdapter(file);
                    printManager1.print(jobName, printAdapter, null);
                }
            } catch (Exception e) {
                // Every failure in this branch, PDF and temp-file I/O included, is logged and
                // rethrown as a PrintException with code 901.
                Log.e(logTag, "Intent print Error", e);
                throw new PrintException(901);
            }

        }
    }

    @Override
    public void close() {

    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void open() throws PrintException {

    }

    @Override
    public boolean useAscii() {
        return true;
    }
}
