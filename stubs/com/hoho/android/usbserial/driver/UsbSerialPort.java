// Stand-in for the usb-serial-for-android driver library (served only outside Maven Central):
// one serial port of a USB device, over UsbDeviceConnection. Only the members the app calls.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {
    int getPortNumber();

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void setDTR(boolean value) throws IOException;

    void setRTS(boolean value) throws IOException;

    void close() throws IOException;
}
