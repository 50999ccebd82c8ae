package com.valnedex.android.print;

/**
 * Printer driver interface
 */
public interface IPrinterDriver {

    /** True if the connection to the printer is successfully established */
    boolean isOpen();
    /** Start and open connection to printer */
    void open() throws PrintException;
    /** Close connection and stop the printer threads */
    void close();
    /** Print receipt print string */
    void print(PrintStringBuilder printStringBuilder, int type, int delay) throws PrintException;

    /** Print print buffer */
    void printBuffer(byte[] buffer) throws PrintException;

    /** Print String to printer */
    void printBuffer(String buffer) throws PrintException;
    /** Whether the driver prints ASCII text instead of a byte buffer */
    boolean useAscii();

    /** If the print is a kitchen order or not */
    void setKitchenOrder(boolean isKitchenOrder);
}
