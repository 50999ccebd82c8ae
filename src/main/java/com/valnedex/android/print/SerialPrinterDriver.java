package com.valnedex.android.print;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import android_serialport_api.SerialPort;
import timber.log.Timber;

/**
 * Driver for a printer on a serial port (tty device file). open() opens the port through
 * SerialPort.openPath at the baud rate, printBuffer writes the bytes to it.
 */
public class SerialPrinterDriver implements IPrinterDriver {
    public final String portFile;
    public final int baudRate;
    public boolean kitchenOrder = false;

    public FileOutputStream outputStream;

    public SerialPrinterDriver(String portFile) {
        this(portFile, 9600);
    }

    public SerialPrinterDriver(String portFile, int baudRate) {
        this.portFile = portFile;
        this.baudRate = baudRate;
    }

    @Override
    public boolean isOpen() {
        return outputStream != null;
    }

    @Override
    public void open() throws PrintException {
        File device = new File(portFile);
        if (!device.exists()) {
            throw new PrintException(PrintException.SERIAL_NOT_EXISTS, portFile);
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new PrintException(PrintException.SERIAL_NO_READ_WRITE, portFile);
        }

        FileDescriptor fd = new SerialPort().openPath(device.getAbsolutePath(), baudRate, 0);
        if (fd == null) {
            throw new PrintException(PrintException.SERIAL_NO_DESCRIPTOR, portFile);
        }
        outputStream = new FileOutputStream(fd);
    }

    @Override
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            Timber.e(e, "Closing serial port error");
        }
        outputStream = null;
    }

    @Override
    public void print(PrintStringBuilder printStringBuilder, int copies, int delay) throws PrintException {
        byte[] buffer = printStringBuilder.buildAndGetData();

        // Same bytes for each copy, delay seconds of sleep after each one.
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
        if (outputStream == null) {
            throw new PrintException(PrintException.IO_NOT_CONNECTED, portFile);
        }
        try {
            outputStream.write(buffer);
            outputStream.flush();
        } catch (IOException e) {
            throw new PrintException(PrintException.SERIAL_WRITE_ERROR, e.getMessage());
        }
    }

    @Override
    public void printBuffer(String buffer) throws PrintException {
        printBuffer(buffer.getBytes());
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
