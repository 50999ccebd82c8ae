// Stand-in for the usb-serial-for-android driver library (served only outside Maven Central):
// offers every attached device that has an interface with bulk in and out endpoints as a
// one-port serial driver. Line settings go out as the CDC SET_LINE_CODING and
// SET_CONTROL_LINE_STATE requests.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            final UsbInterface intf = bulkInterface(device);
            if (intf == null) {
                continue;
            }
            final UsbSerialPort port = new Port(intf);
            drivers.add(new UsbSerialDriver() {
                @Override
                public UsbDevice getDevice() {
                    return device;
                }

                @Override
                public List<UsbSerialPort> getPorts() {
                    return Collections.singletonList(port);
                }
            });
        }
        return drivers;
    }

    static UsbInterface bulkInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            boolean in = false, out = false;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        in = true;
                    } else {
                        out = true;
                    }
                }
            }
            if (in && out) {
                return intf;
            }
        }
        return null;
    }

    static class Port implements UsbSerialPort {
        private static final int USB_RT_CLASS_OUT = 0x21;
        private static final int SET_LINE_CODING = 0x20;
        private static final int SET_CONTROL_LINE_STATE = 0x22;

        final UsbInterface intf;
        UsbDeviceConnection connection;
        boolean dtr, rts;

        Port(UsbInterface intf) {
            this.intf = intf;
        }

        @Override
        public int getPortNumber() {
            return 0;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (!connection.claimInterface(intf, true)) {
                throw new IOException("Could not claim interface " + intf.getId());
            }
            this.connection = connection;
        }

        /**
         * stopBits as in the CDC line coding count: 1, 2 (3 means one and a half); parity 0 none,
         * 1 odd, 2 even.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            byte stop = (byte) (stopBits == 1 ? 0 : stopBits == 3 ? 1 : 2);
            byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    stop, (byte) parity, (byte) dataBits};
            control(SET_LINE_CODING, 0, coding);
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            dtr = value;
            control(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            rts = value;
            control(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            connection.releaseInterface(intf);
            connection = null;
        }

        private void control(int request, int value, byte[] data) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            int len = data == null ? 0 : data.length;
            if (connection.controlTransfer(USB_RT_CLASS_OUT, request, value, intf.getId(), data, len, 500) < 0) {
                throw new IOException("Control request " + request + " failed");
            }
        }
    }
}
