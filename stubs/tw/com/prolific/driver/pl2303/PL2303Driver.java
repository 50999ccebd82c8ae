// Stand-in for the Prolific PL2303 USB-serial driver (vendor library, not served): finds a PL2303
// among the UsbManager's devices, opens it, sets the line coding and moves bytes over its bulk
// endpoints through UsbDeviceConnection. Only the members the app calls.
package tw.com.prolific.driver.pl2303;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class PL2303Driver {

    public enum BaudRate {
        B1200(1200), B2400(2400), B4800(4800), B9600(9600), B19200(19200), B38400(38400), B57600(57600),
        B115200(115200);

        public final int value;

        BaudRate(int value) {
            this.value = value;
        }
    }

    public enum DataBits {
        D5(5), D6(6), D7(7), D8(8);

        public final int value;

        DataBits(int value) {
            this.value = value;
        }
    }

    /** CDC line coding values: 0 one stop bit, 1 one and a half, 2 two. */
    public enum StopBits {
        S1(0), S2(2);

        public final int value;

        StopBits(int value) {
            this.value = value;
        }
    }

    public enum Parity {
        NONE(0), ODD(1), EVEN(2);

        public final int value;

        Parity(int value) {
            this.value = value;
        }
    }

    public enum FlowControl {
        OFF, RTSCTS
    }

    public static final int PROLIFIC_VENDOR_ID = 0x067b;
    private static final int SET_LINE_CODING = 0x20;
    private static final int USB_RT_CLASS_OUT = 0x21;

    private final UsbManager usbManager;
    private final Context context;
    private final String permissionAction;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private int timeout = 500;

    public PL2303Driver(UsbManager usbManager, Context context, String permissionAction) {
        this.usbManager = usbManager;
        this.context = context;
        this.permissionAction = permissionAction;
    }

    public boolean PL2303USBFeatureSupported() {
        return context.getPackageManager().hasSystemFeature("android.hardware.usb.host");
    }

    public void PL2303Device_SetCommTimeouts(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Looks for an attached PL2303; true when one is found.
     */
    public boolean enumerate() {
        device = null;
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (d.getVendorId() == PROLIFIC_VENDOR_ID) {
                device = d;
                break;
            }
        }
        return device != null;
    }

    public boolean PL2303Device_IsHasPermission() {
        return device != null && usbManager.hasPermission(device);
    }

    public boolean PL2303Device_IsSupportChip() {
        return device != null && device.getVendorId() == PROLIFIC_VENDOR_ID;
    }

    public boolean isConnected() {
        return connection != null;
    }

    public int InitByBaudRate(BaudRate baudRate, int timeout) {
        this.timeout = timeout;
        return InitByPortSetting(baudRate, DataBits.D8, StopBits.S1, Parity.NONE, FlowControl.OFF) ? 0 : -1;
    }

    /**
     * Opens the found device, claims its interface and sets the line coding.
     */
    public boolean InitByPortSetting(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity,
            FlowControl flowControl) {
        if (device == null && !enumerate()) {
            return false;
        }
        if (!usbManager.hasPermission(device)) {
            return false;
        }
        UsbDeviceConnection conn = usbManager.openDevice(device);
        if (conn == null || device.getInterfaceCount() == 0) {
            return false;
        }
        UsbInterface intf = device.getInterface(0);
        if (!conn.claimInterface(intf, true)) {
            conn.close();
            return false;
        }
        UsbEndpoint in = null, out = null;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = ep;
                } else {
                    out = ep;
                }
            }
        }
        if (in == null || out == null) {
            conn.releaseInterface(intf);
            conn.close();
            return false;
        }
        int baud = baudRate.value;
        byte[] lineCoding = {(byte) baud, (byte) (baud >> 8), (byte) (baud >> 16), (byte) (baud >> 24),
                (byte) stopBits.value, (byte) parity.value, (byte) dataBits.value};
        if (conn.controlTransfer(USB_RT_CLASS_OUT, SET_LINE_CODING, 0, 0, lineCoding, lineCoding.length, timeout) < 0) {
            conn.releaseInterface(intf);
            conn.close();
            return false;
        }
        connection = conn;
        usbInterface = intf;
        endpointIn = in;
        endpointOut = out;
        return true;
    }

    public int write(byte[] data) {
        return write(data, data.length);
    }

    /**
     * Returns the number of bytes sent, or -1.
     */
    public int write(byte[] data, int length) {
        if (connection == null) {
            return -1;
        }
        if (length == 0) {
            return 0;
        }
        return connection.bulkTransfer(endpointOut, data, length, timeout);
    }

    /**
     * Reads what the device has sent within the timeout; returns the count, 0 when nothing came,
     * or -1 when not connected.
     */
    public int read(byte[] buffer) {
        if (connection == null) {
            return -1;
        }
        int n = connection.bulkTransfer(endpointIn, buffer, buffer.length, timeout);
        return Math.max(n, 0);
    }

    public void end() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }
}
