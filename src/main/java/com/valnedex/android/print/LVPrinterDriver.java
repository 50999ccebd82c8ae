/*
 * Hands print data to the rest of the app as LVPrintEvent objects on the default EventBus instead
 * of writing to a device; whatever subscribes to that event produces the output. print puts a
 * fixed printer-initialisation sequence ahead of the data, either joined into one event for a
 * single copy or posted as its own event before several copies. The printBuffer overloads, open
 * and close do nothing, and isOpen always reports false.
 */
package com.valnedex.android.print;

import android.util.Log;

import com.valnedex.android.app.Loader;
import com.valnedex.android.events.LVPrintEvent;
import com.valnedex.android.utils.SimpleUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LVPrinterDriver implements IPrinterDriver{

    public static final String logTag = LVPrinterDriver.class.getSimpleName();
    public boolean kitchenOrder = false;

    public LVPrinterDriver() {
        Log.d(logTag,"Driver initialized");
    }

    /**
     * @param msg message to be printed out
     */
    public void postPrintEvent(byte[] msg) throws PrintException {
            EventBus.getDefault().post(new LVPrintEvent(msg));
    }

    public void closeConnection() {
        // Waits 300 ms before logging the close, but only when Loader.isLVRed() is true.
        if (Loader.isLVRed()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Timber.d("USB Connection closed");
    }

    @Override
    public void print(PrintStringBuilder printStringBuilder, int copies, int delay) throws PrintException {
        // initialize printer
        byte[] initPrinter = new byte[]{0x1C, 0x2E, 0x1B, 0x21, 0x00, 0x1B, 0x74, (byte) 0x08, 0x0D};
        byte[] buffer = printStringBuilder.buildAndGetData();

        // For example, copies 1 posts one event holding init plus data with no wait; copies 3
        // posts the init sequence, then the data three times, sleeping delay seconds after each;
        // copies 0 posts only the init sequence.
        if (copies == 1) {
            // add initialize printer in front of buffer array
            buffer = SimpleUtils.concat(initPrinter, buffer);
            postPrintEvent(buffer);
            return;
        }
        // if there are multiple copies, mandate initialize printer before
        postPrintEvent(initPrinter);
        for (int i = 0; i < copies; i++) {
            postPrintEvent(buffer);
            try {
                Thread.sleep(1000 * delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void printBuffer(String output) throws PrintException {

    }

    @Override
    public void printBuffer(byte[] buffer) throws PrintException {

    }

    @Override
    public void setKitchenOrder(boolean kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void open() throws PrintException {

    }

    @Override
    public boolean useAscii() {
        return false;
    }
}
