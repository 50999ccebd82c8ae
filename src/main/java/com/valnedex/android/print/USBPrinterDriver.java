/*
 * Drives a printer attached over USB through Android's USB host API. open() checks permission,
 * opens the device, picks a matching interface and claims it, so it must succeed before printing.
 * print() chooses an init byte sequence from Loader flags and the device vendor ID, then sends it
 * and the built print data through printBuffer(byte[]). That method finds the first bulk OUT
 * endpoint on first use and writes the data in chunks no larger than one packet. close() clears
 * the cached endpoint, releases every interface and closes the connection.
 */
package com.valnedex.android.print;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.valnedex.android.DoNotStrip;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.Loader;

import java.util.Arrays;

import timber.log.Timber;

@DoNotStrip
public class USBPrinterDriver implements IPrinterDriver {
    public final UsbDevice device;
    public final Context context;

    /**
     * Set by open(), and printBuffer relies on both connection and usbInterface being non-null.
     */
    public UsbDeviceConnection connection;
    /**
     * Found on the first write and cached, then cleared by close().
     */
    public UsbEndpoint endpoint;
    public UsbInterface usbInterface;

    /**
     * Chunk buffer for writes after the first packet, reallocated to the endpoint's max packet
     * size on every printBuffer(byte[]) call.
     */
    public byte[] mWriteBuffer;
    public Object lock = new Object();
    public boolean kitchenOrder=false;

    public static byte[] QCOM_CANCEL_CHINESE_CODE = {0x1C, 0x2E};

    public USBPrinterDriver(Context context, UsbDevice device) {
        this.context = context;
        this.device = device;
    }

    /**
     * Checks interfaces in index order and returns the first one whose class is printer,
     * communications or vendor-specific with protocol 0 or 2. Returns null when none matches,
     * which open() turns into USB_INTERFACE_OPEN_ERROR.
     */
    public final UsbInterface findInterface() {
        for (int ifaceIdx = 0; ifaceIdx < device.getInterfaceCount(); ifaceIdx++) {
            UsbInterface iface = device.getInterface(ifaceIdx);
            if ((iface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER || iface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM)
                    && (iface.getInterfaceProtocol() == 2 || iface.getInterfaceProtocol() == 0)) {
                return iface;
            }

            if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC && (iface.getInterfaceProtocol() == 2 || iface.getInterfaceProtocol() == 0)) {
                return iface;
            }
        }

        Timber.e("Could not find appropriate interface");
        return null;
    }

    @Override
    public boolean isOpen() {
        // Reports false whatever the connection state.
        return false;
    }

    @Override
    public void close() {
        try {
            // Clearing the endpoint makes the next write search again, because a later open() may
            // claim a different interface.
            endpoint = null;
            if (connection != null) {
                // Releases each interface of the device, not only the claimed one, before closing.
                for (int ifaceIdx = 0; ifaceIdx < device.getInterfaceCount(); ifaceIdx++) {
                    UsbInterface iface = device.getInterface(ifaceIdx);
                    connection.releaseInterface(iface);
                }
                connection.close();
            }
        } catch (Exception e) {
            EETApp.getInstance().trackException(e);
            Timber.e(e, "Closing exception");
        }
        Timber.d("USB Connection closed");
    }

    @Override
    public boolean useAscii() {
        return false;
    }

    @Override
    public void open() throws PrintException {
        Timber.d("open()");
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Permission must already be granted, because this method does not request it.
        if (!usbManager.hasPermission(device)) {
            throw new PrintException(PrintException.USB_NO_PERMISSION);
        }

        Timber.d("Opening USB connection to " + device.getDeviceName() + " " + device.getVendorId() + ":" + device.getDeviceId());
        connection = usbManager.openDevice(device);
        if (connection == null) {
            throw new PrintException(PrintException.USB_CONNECTION_OPEN_ERROR);
        }

        usbInterface = findInterface();
        if (usbInterface == null) {
            throw new PrintException(PrintException.USB_INTERFACE_OPEN_ERROR);
        }

        // Passing true asks Android to detach any kernel driver holding the interface before
        // claiming it.
        if (!connection.claimInterface(usbInterface, true)) {
            Timber.e("Error claiming USB interface");
            throw new PrintException(PrintException.USB_INTERFACE_CLAIM_ERROR);
        }
        Timber.d("Interfaces C " + usbInterface.getInterfaceProtocol() + " " + usbInterface.getInterfaceClass() + " " + usbInterface.getInterfaceSubclass());
    }

    @Override
    public void print(PrintStringBuilder printStringBuilder, int numberOfCopies, int printDelaySeconds) throws PrintException {
        Timber.d("print()");
        byte[] initAndResetAndCodepage2;

         // Loader flags are tested in order. HIT models with the matching vendor ID get
         // A100_PRINTER_INIT, other HIT models get a fixed sequence, and all other devices get the
         // generic one.
         if (Loader.isLVRed()) {
             initAndResetAndCodepage2 = new byte[]{28, 46, 27, 33, 0, 27, 116, 8};
         } else if ((Loader.isHit() || Loader.isHitM()) && device.getVendorId() == 0x6868) {
             //HIT printer
             initAndResetAndCodepage2 = PrintStringBuilder.A100_PRINTER_INIT;

        } else if (Loader.isHitXL() && device.getVendorId() == 0x8866) {
            //HIT printer
            initAndResetAndCodepage2 = PrintStringBuilder.A100_PRINTER_INIT;
        } else if ( Loader.isHit() || Loader.isHitM()|| Loader.isHitXL()) {
                    initAndResetAndCodepage2 = new byte[]{0x1C, 0x2E, 27, 116, 0x12};

        } else {
             initAndResetAndCodepage2 = new byte[]{27, 64, 27, 116, 0x12};
                 //init, then select code table
        }

        byte[] printData = printStringBuilder.buildAndGetData();
        // With one copy, the init bytes are sent, then there is a 20 ms pause, then the data.
        // Otherwise init is sent once and each copy is followed by a printDelaySeconds pause, so 3
        // copies with a 2-second delay sleep about 6 s. A count of 0 or less sends only the init
        // bytes.
        if (numberOfCopies == 1) {
            printBuffer(initAndResetAndCodepage2);
            Timber.d("initAndResetAndCodepage2 %s", Arrays.toString(initAndResetAndCodepage2));

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }

            printBuffer(printData);
        } else {
            printBuffer(initAndResetAndCodepage2);
            for (int i = 0; i < numberOfCopies; i++) {
                printBuffer(printData);
                try {
                    Thread.sleep(1000 * printDelaySeconds);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // A final 50 ms wait happens before returning, whatever the copy count.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void printBuffer(String buffer) throws PrintException {
        // getBytes() encodes the string with the platform default charset.
        byte[] bytesToWrite = buffer.getBytes();

        printBuffer(bytesToWrite);
    }

    @Override
    public void setKitchenOrder(boolean k) {
        kitchenOrder=k;
    }

    @Override
    public void printBuffer(byte[] bytesToWrite) throws PrintException {
        Timber.d("printBuffer() byte: %s", bytesToWrite.length);
        int totalBytesWritten;

        if (endpoint == null) {
            // Takes the first endpoint on the claimed interface that is both bulk and OUT.
            for (int epIdx = 0; epIdx < usbInterface.getEndpointCount(); epIdx++) {
                UsbEndpoint endP = usbInterface.getEndpoint(epIdx);
                if (endP.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endP
                        .getDirection() == UsbConstants.USB_DIR_OUT) {
                    endpoint = endP;
                    break;
                }
            }

            if (endpoint == null) {
                throw new PrintException(PrintException.USB_ENDPOINT_ERROR);
            }

        }

        mWriteBuffer = new byte[endpoint.getMaxPacketSize()];
        Timber.d("Max packet size: %d", endpoint.getMaxPacketSize());

        // Each pass writes at most one packet, and startIdx advances by the count bulkTransfer
        // reports, so a short write resends the rest. For example, 150 bytes with a 64-byte packet
        // go as 64, 64, 22.
        for (int startIdx = 0; startIdx < bytesToWrite.length; startIdx += totalBytesWritten) {
            int writeLength = Math.min(bytesToWrite.length - startIdx, mWriteBuffer.length);
            byte[] writeBytes;
            if (startIdx == 0) {
                // The first chunk can pass the original array because bulkTransfer reads from
                // index 0 for writeLength bytes. Later chunks are copied so they start at index 0.
                writeBytes = bytesToWrite;
            } else {
                System.arraycopy(bytesToWrite, startIdx, mWriteBuffer, 0, writeLength);
                writeBytes = mWriteBuffer;
            }

            // Uses a 15-second timeout. A return of 0 or less aborts the whole buffer with
            // USB_WRITE_ERROR.
            totalBytesWritten = connection.bulkTransfer(endpoint, writeBytes, writeLength, 15000);

            if (totalBytesWritten <= 0) {
                Timber.d("Invalid write bytes error. Written %d bytes", totalBytesWritten);
                throw new PrintException(PrintException.USB_WRITE_ERROR);
            }
        }
    }
}
