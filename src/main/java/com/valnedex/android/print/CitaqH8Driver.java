/*
 * Adds nothing to SerialPrinterDriver; both constructors only forward their arguments.
 */
package com.valnedex.android.print;

public class CitaqH8Driver extends SerialPrinterDriver {

    public CitaqH8Driver(String portFile) {
        super(portFile);
    }

    public CitaqH8Driver(String portFile, int baudRate) {
        super(portFile, baudRate);
    }
}
