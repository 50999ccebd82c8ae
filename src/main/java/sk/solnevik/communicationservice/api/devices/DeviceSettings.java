/*
 * Describes one device's identity and connection options: type, id and name, IP address and port,
 * MAC, USB vendor and product ids, which transports are enabled, serial baud rate and logging.
 * DeviceSettingsBuilder starts from a type, collects values through chained setters and passes
 * them to the constructor in build; fields never set keep Java defaults, 0, false or null.
 * PeripheralsState is a separate holder for the current state of wireless and USB connections.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.exported.Constants;

public class DeviceSettings {

    public Constants.MessageConstants.DeviceType type;
    public int id;
    public String name;
    public String ip;
    public int port;
    public String mac;
    public int vid;
    public int pid;
    /**
     * Transport flags are independent; any combination, including none or all, can be stored.
     */
    public boolean networkEnabled;
    public boolean bluetoothEnabled;
    public boolean usbSerialEnabled;
    public boolean usbHidEnabled;
    public int usbSerialBaudRate;
    public boolean logging;
    public boolean i2cEnabled;

    /**
     * Parameter order differs from field order: USB HID comes before USB serial, and the I2C flag
     * before the baud rate; build relies on this exact order, so swapping two same-typed arguments
     * still compiles but mixes up the flags.
     */
    public DeviceSettings(int newId, Constants.MessageConstants.DeviceType newType, String newName, String newIp, int newPort, String newMac, int newVid, int newPid,
                          boolean newNetworkEnabled, boolean newBluetoothEnabled,
                          boolean newUsbHidEnabled, boolean newUsbSerialEnabled, boolean newI2cEnabled, int newUsbSerialBaudRate, boolean newLogging) {
        id = newId;
        type = newType;
        name = newName;
        ip = newIp;
        port = newPort;
        mac = newMac;
        vid = newVid;
        pid = newPid;

        networkEnabled = newNetworkEnabled;
        bluetoothEnabled = newBluetoothEnabled;
        usbHidEnabled = newUsbHidEnabled;
        usbSerialEnabled = newUsbSerialEnabled;
        usbSerialBaudRate = newUsbSerialBaudRate;
        logging = newLogging;
        i2cEnabled = newI2cEnabled;
    }

    public static Constants.MessageConstants.DeviceType stringToDeviceType(final String type) {
        // Delegates to the enum's bundle-name lookup; what an unknown name yields depends on that
        // lookup.
        return Constants.MessageConstants.DeviceType.getByBundleName(type);
    }

    public Constants.MessageConstants.DeviceType getDeviceType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getPID() {
        return pid;
    }

    public int getPort() {
        return port;
    }

    public int getUsbSerialBaudRate() {
        return usbSerialBaudRate;
    }

    public int getVID() {
        return vid;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    /**
     * Returns the same field as isLogging.
     */
    public boolean getLogging() {
        return logging;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }


    public boolean isUsbHidEnabled() {
        return usbHidEnabled;
    }

    public boolean isUsbSerialEnabled() {
        return usbSerialEnabled;
    }

    public boolean isI2CEnabled() {
        return i2cEnabled;
    }

    public boolean isLogging() {
        return logging;
    }

    public void setBluetoothEnabled(boolean newBluetoothEnabled) {
        bluetoothEnabled = newBluetoothEnabled;
    }

    public void setDeviceID(int id){
        this.id = id;
    }

    public void setDeviceName(String name){
        this.name = name;
    }

    public void setDeviceType(Constants.MessageConstants.DeviceType type){
        this.type = type;
    }

    public void setI2cEnabled(boolean newI2CEnabled) {
        i2cEnabled = newI2CEnabled;
    }

    public void setUsbHidEnabled(boolean newUsbHidEnabled) {
        usbHidEnabled = newUsbHidEnabled;
    }

    public void setUsbSerialBaudRate(int value) {
        usbSerialBaudRate = value;
    }

    public void setUsbSerialEnabled(boolean newUsbSerialEnabled) {
        usbSerialEnabled = newUsbSerialEnabled;
    }

    /**
     * Sets both ids together, so a caller cannot change one without restating the other.
     */
    public void setUsbVidPid(int newVID, int newPID) {
        vid = newVID;
        pid = newPID;
    }

    /**
     * Only type is required up front; every other value may be left unset, and build can be called
     * any number of times, each producing a new DeviceSettings from the current values.
     */
    public static class DeviceSettingsBuilder {

        public Constants.MessageConstants.DeviceType type;
        public int id;
        public String name;
        public String ip;
        public int port;
        public String mac;
        public int vid;
        public int pid;
        public boolean networkEnabled;
        public boolean bluetoothEnabled;
        public boolean usbSerialEnabled;
        public boolean usbHidEnabled;
        public int usbSerialBaudRate;
        public boolean logging;
        public boolean i2cEnabled;

        /**
         * No null check on type; a null type passes straight into the built settings.
         */
        public DeviceSettingsBuilder(Constants.MessageConstants.DeviceType type) {
            this.type = type;
        }

        /**
         * Numeric setters store any value, including zero or negative, without range checks; for
         * example setPort(-1) builds with port -1.
         */
        public DeviceSettingsBuilder setId(int id) {
            this.id = id;
            return this;
        }

        public DeviceSettingsBuilder setName(String name) {
            // A null name is ignored, keeping whatever was set before, so
            // setName("A").setName(null) still builds with name "A".
            if (name != null) {
                this.name = name;
            }
            return this;
        }

        public DeviceSettingsBuilder setIp(String ip) {
            // Same null rule as setName: a null IP leaves the previous value, null if none was
            // set.
            if (ip != null) {
                this.ip = ip;
            }
            return this;
        }

        public DeviceSettingsBuilder setMac(String mac) {
            // A null MAC is ignored as well; the int and boolean setters have no such check.
            if (mac != null) {
                this.mac = mac;
            }
            return this;
        }

        public DeviceSettingsBuilder setPort(int port) {
            this.port = port;
            return this;
        }

        public DeviceSettingsBuilder setVID(int vid) {
            this.vid = vid;
            return this;
        }

        public DeviceSettingsBuilder setPID(int pid) {
            this.pid = pid;
            return this;
        }

        public DeviceSettingsBuilder setNetworkEnabled(boolean enabled) {
            this.networkEnabled = enabled;
            return this;
        }

        public DeviceSettingsBuilder setBluetoothEnabled(boolean enabled) {
            this.bluetoothEnabled = enabled;
            return this;
        }

        public DeviceSettingsBuilder setUsbSerialEnabled(boolean enabled) {
            this.usbSerialEnabled = enabled;
            return this;
        }

        public DeviceSettingsBuilder setUsbSerialBaudRate(int baudrate) {
            this.usbSerialBaudRate = baudrate;
            return this;
        }

        public DeviceSettingsBuilder setUsbHidEnabled(boolean enabled) {
            this.usbHidEnabled = enabled;
            return this;
        }

        public DeviceSettingsBuilder setI2CEnabled(boolean enabled) {
            this.i2cEnabled = enabled;
            return this;
        }

        public DeviceSettingsBuilder setLogging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public DeviceSettings build() {
            // Arguments follow the constructor's order, with usbHidEnabled before usbSerialEnabled
            // and i2cEnabled before usbSerialBaudRate.
            return new DeviceSettings(id, type, name, ip, port, mac, vid, pid, networkEnabled, bluetoothEnabled, usbHidEnabled, usbSerialEnabled, i2cEnabled, usbSerialBaudRate, logging);
        }
    }

    /**
     * Plain state holder: the four connection flags start false explicitly, while isWifiEnabled,
     * isBluetoothEnabled and wifiSsid keep Java defaults, false and null.
     */
    public static class PeripheralsState {
        public boolean isWifiEnabled;
        public boolean isBluetoothConnected = false;
        public boolean isBluetoothEnabled;
        public boolean isNetworkConnected = false;
        public boolean isUsbHidConnected = false;
        public boolean isUsbSerialConnected = false;
        public String wifiSsid;
    }
}
