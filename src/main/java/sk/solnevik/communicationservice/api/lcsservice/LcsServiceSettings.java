package sk.solnevik.communicationservice.api.lcsservice;

import java.util.ArrayList;
import java.util.Date;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.LcsServiceSettingsException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

/**
 * Contains methods for devices settings management
 */
public class LcsServiceSettings {

    
	/**
	 * Every request in this class is sent through this messenger, so reassigning it redirects all
	 * later calls.
	 */
	public BowaMessenger messenger;
	/**
	 * Constructor 
	 * @param messenger = instance of BowaMessenger
	 */
    public LcsServiceSettings(BowaMessenger messenger){
        // No request is sent here; the messenger is only used by later calls.
        this.messenger = messenger;
    }
    
    /**
     * Adds new device to the LCS configuration. Device is represented as {@link DeviceSettings} instance.
     * @param deviceSettings = instance of {@link DeviceSettings} class that represents new device settings
     * @return ID of the new device as integer value
     * @throws ApiException = most often thrown by internal errors
     */
    public int createDevice(DeviceSettings deviceSettings) throws ApiException {
        // The returned id is the value every per-device method below expects as deviceId.
        return LcsServiceSettingsCore.addDevice(deviceSettings, messenger);
    }

    /**
     * Export devices settings.
     * 
     * @throws ApiException = most often thrown by internal errors
     */
    public void exportDeviceSettings() throws ApiException {
        LcsServiceSettingsCore.exportDevices(messenger);
    }

    /**
     * Get LCS XML configuration. XML is retrieved as {@link String}
     * @return string representation of LCS service configuration as XML
     * @throws ApiException = most often thrown by internal errors
     */
    public String exportServiceSettingsXml() throws ApiException{
        return LcsServiceSettingsCore.getSettingsXml(messenger);
    }

    /**
     * Returns state of BLUETOOTH connection for device represented by its device id
     * @param deviceId = id of the device
     * @return true if BLUETOOTH connection is enabled, otherwise false
     * @throws ApiException = most often thrown by internal errors
     */
    public boolean getDeviceBluetoothConnectionEnabled(int deviceId) throws ApiException{
        // Each key is an action prefix plus a setting path; a getter and its setter must use the
        // same path and differ only in get: versus set:.
        return LcsServiceSettingsCore.getDeviceBoolean(deviceId,
                "get:bowa.cm.settings.device.bluetooth.connection.enabled", messenger);
    }

    /**
     * Returns string value of BLUETOOTH MAC address for device represented by its device id
     * @param deviceId = id of the device
     * @return String object representing MAC address
     * @throws ApiException = most often thrown by internal errors
     */
    public String getDeviceBluetoothMac(int deviceId) throws ApiException{
        // String settings go through getDeviceString; the MAC format is not checked here.
        return LcsServiceSettingsCore.getDeviceString(deviceId,
                "get:bowa.cm.settings.device.bluetooth.mac", messenger);
    }


    /**
     * Reports whether the I2C connection is enabled for the given device.
     */
    public boolean getDeviceI2CConnectionEnabled(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceBoolean(deviceId,
                "get:bowa.cm.settings.device.i2c.connection.enabled", messenger);
    }

    /**
     * Reports whether logging is enabled for the given device.
     */
    public boolean getDeviceLoggingEnabled(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceBoolean(deviceId,
                "get:bowa.cm.settings.device.logging", messenger);
    }

    /**
     * Get device name
     * @param deviceId device id
     * @return device name
     */
    public String getDeviceName(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceString(deviceId,
                "get:bowa.cm.settings.device.name", messenger);
    }

    /**
     * Reports whether the network connection is enabled for the given device.
     */
    public boolean getDeviceNetworkConnectionEnabled(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceBoolean(deviceId,
                "get:bowa.cm.settings.device.network.connection.enabled", messenger);
    }

    /**
     * Returns the configured IP as a string; no parsing happens here.
     */
    public String getDeviceNetworkIp(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceString(deviceId,
                "get:bowa.cm.settings.device.network.ip", messenger);
    }
    
    /**
     * The port is read as an int; no range check is done here.
     */
    public int getDeviceNetworkPort(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceInt(deviceId,
                "get:bowa.cm.settings.device.network.port", messenger);
    }

    /**
     * Returns peripherals state of the device.
     * @param deviceId device id
     * @return peripherals state of the device
     * @throws ApiException most often thrown by internal errors
     */
    public DeviceSettings.PeripheralsState getDevicePeripheralsState(int deviceId) throws ApiException{
        // The peripherals state uses its own core call rather than a key string.
        return LcsServiceSettingsCore.getPeripheralsState(deviceId, messenger);
    }

    /**
     * Returns settings of the device with provided id
     * @param deviceId device id
     * @return settings of the device
     * @throws ApiException most often thrown by internal errors
     */
    public DeviceSettings getDeviceSettings(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceSettings(deviceId, messenger);
    }

    /**
     * Returns the device type as an enumeration value.
     */
    public Constants.MessageConstants.DeviceType getDeviceType(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceType(deviceId, messenger);
    }

    /**
     * Reports whether the USB HID connection is enabled for the given device.
     */
    public boolean getDeviceUsbHidConnectionEnabled(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceBoolean(deviceId,
                "get:bowa.cm.settings.device.usb_hid.connection.enabled", messenger);
    }

    /**
     * Return device product id
     * @param deviceId device id
     * @return device product id
     */
    public int getDeviceUsbPid(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceInt(deviceId,
                "get:bowa.cm.settings.device.usb.pid", messenger);
    }

    /**
     * Reports whether the USB serial connection is enabled for the given device.
     */
    public boolean getDeviceUsbSerialConnectionEnabled(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceBoolean(deviceId,
                "get:bowa.cm.settings.device.usb_serial.connection.enabled", messenger);
    }

    /**
     * Return device vendor id
     * @param deviceId device id
     * @return device vendor id
     */
    public int getDeviceUsbVid(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceInt(deviceId,
                "get:bowa.cm.settings.device.usb.vid", messenger);
    }

    /**
     * Get list of ids of devices.
     * @return list of integer values representing ids of devices
     * @throws ApiException most often thrown by internal errors
     */
    public ArrayList<Integer> getDevicesIds() throws ApiException{
        // All ids come back under a single list key, not one request per device.
        ArrayList<Integer> list =  LcsServiceSettingsCore.getIntegerList("get:bowa.cm.settings.devices.id_arraylist", messenger);
        if(list==null){
            // A null list means the reply could not be parsed; turning it into an exception means
            // this method never returns null.
            throw new LcsServiceSettingsException("Error parsing response!");
        }
        return list;
    }

    /**
     * Get settings of all devices
     * @return list of {@link DeviceSettings} for all devices
     * @throws ApiException most often thrown by internal errors
     */
    public ArrayList<DeviceSettings> getDevicesSettings() throws ApiException{
        // Fetches the settings of all devices in one call instead of looping over getDevicesIds.
        return LcsServiceSettingsCore.getDeviceSettingsList(messenger);
    }

    /**
     * Get license expiration date
     * @return date with expiration date
     * @throws ApiException most often thrown by internal errors
     */
    public Date getLicenseExpirationDate()throws ApiException{
        return LcsServiceSettingsCore.getLicenseExpirationDate(messenger);
    }

    /**
     * Get license key
     * @return license key as a string
     * @throws ApiException most often thrown by internal errors
     */
    public String getLicenseKey() throws ApiException{
        return LcsServiceSettingsCore.getLicenseValue(messenger);
    }

    /**
     * Get current status of LCS license
     * @return current status of LCS license as enumeration value
     * @throws ApiException most often thrown by internal errors
     */
    public Constants.LicenseStatus getLicenseStatus() throws ApiException{
        return LcsServiceSettingsCore.getLicenseStatus(messenger);
    }

    /**
     * Returns license unique value
     * @return unique value used for the license
     * @throws ApiException most often thrown by internal errors
     */
    public String getLicenseUniqueValue() throws ApiException{
        return LcsServiceSettingsCore.getLicenseUniqueValue(messenger);
    }

    /**
     * Return baud rate for USB SERIAL connection
     * @param deviceId = device id
     * @return integer value of baud rate for USB SERIAL connection
     * @throws ApiException most often thrown by internal errors
     */
    public int getUsbSerialBaudRate(int deviceId) throws ApiException{
        return LcsServiceSettingsCore.getDeviceInt(deviceId,
                "get:bowa.cm.settings.device.usb_serial.connection.baud_rate", messenger);
    }

    /**
     * Returns the service version string.
     */
    public String getVersion() throws ApiException{
        return LcsServiceSettingsCore.getVersion(messenger);
    }

    /**
     * Imports XML with LCS configuration to the currently connected LCS service.
     * @param xml = XML with LCS configuration
     * @throws ApiException = most often thrown by internal errors
     */
    public void importServiceSettingsXml(String xml) throws ApiException{
        // The XML is passed on unchanged; no validation happens here.
        LcsServiceSettingsCore.setSettingsXml(xml, messenger);
    }
    
    
    /**
     * Removes the device with the given id from configuration
     * 
     * @param deviceId = device id of the device which should be removed
     * @throws ApiException = most often thrown by internal errors
     */
    public void removeDevice(int deviceId) throws ApiException{
        // Removal goes through the boolean setter with a remove: key, and true is a fixed payload
        // rather than a choice.
        LcsServiceSettingsCore.setDeviceBoolean(deviceId,
                "remove:bowa.cm.settings.device", true, messenger);
    }

    /**
     * Sets enabled flag for BLUETOOTH connection for device represented by its device id
     * 
     * @param deviceId = device id
     * @param value = true for connection enabled, false for connection disabled
     * @throws ApiException = most often thrown by internal errors
     */
    public void setDeviceBluetoothConnectionEnabled(int deviceId, boolean value) throws ApiException{
        LcsServiceSettingsCore.setDeviceBoolean(deviceId,
                "set:bowa.cm.settings.device.bluetooth.connection.enabled", value, messenger);
    }

    /**
     * Set BLUETOOTH MAC address for device represented by its device id
     * 
     * @param deviceId = device id
     * @param newMac = String object representing MAC address
     * @throws ApiException = most often thrown by internal errors
     */
    public void setDeviceBluetoothMac(int deviceId, String newMac) throws ApiException{
        // Mirrors getDeviceBluetoothMac; the MAC string is not validated here.
        LcsServiceSettingsCore.setDeviceString(deviceId,
                "set:bowa.cm.settings.device.bluetooth.mac", newMac, messenger);
    }

    /**
     * Enables or disables I2C for the device; the key mirrors the getter's.
     */
    public void setDeviceI2CConnectionEnabled(int deviceId, boolean value) throws ApiException{
        LcsServiceSettingsCore.setDeviceBoolean(deviceId,
                "set:bowa.cm.settings.device.i2c.connection.enabled", value, messenger);
    }

    /**
     * Turns logging on or off for the device; the key mirrors the getter's.
     */
    public void setDeviceLoggingEnabled(int deviceId, boolean value) throws ApiException{
            LcsServiceSettingsCore.setDeviceBoolean(deviceId,"set:bowa.cm.settings.device.logging",
                    value, messenger);
    }

    /**
     * Set device name
     * @param deviceId device id
     * @param newName new device name
     * @throws ApiException most often thrown by internal errors
     */
    public void setDeviceName(int deviceId, String newName) throws ApiException{
        LcsServiceSettingsCore.setDeviceString(deviceId,
                "set:bowa.cm.settings.device.name", newName, messenger);
    }

    /**
     * Enables or disables the network connection for the device.
     */
    public void setDeviceNetworkConnectionEnabled(int deviceId, boolean value) throws ApiException{
        LcsServiceSettingsCore.setDeviceBoolean(deviceId,
                "set:bowa.cm.settings.device.network.connection.enabled", value, messenger);
    }

    /**
     * The IP is stored as given; the string is not validated here.
     */
    public void setDeviceNetworkIp(int deviceId, String newIp) throws ApiException{
        LcsServiceSettingsCore.setDeviceString(deviceId,
                "set:bowa.cm.settings.device.network.ip", newIp, messenger);
    }

    /**
     * The port is sent as an int without a range check here.
     */
    public void setDeviceNetworkPort(int deviceId, int newPort) throws ApiException{
        LcsServiceSettingsCore.setDeviceInt(deviceId,
                "set:bowa.cm.settings.device.network.port", newPort, messenger);
    }

    /**
     * Set new settings for the device with the given <code>deviceId</code>
     * @param deviceId device id
     * @param deviceSettings new device settings
     * @throws ApiException most often thrown by internal errors
     */
    public void setDeviceSettings(int deviceId, DeviceSettings deviceSettings) throws ApiException {
        // updateDevice sends the id the settings carry, so they take the given device's id first.
        deviceSettings.setDeviceID(deviceId);
        LcsServiceSettingsCore.updateDevice(deviceSettings, messenger);
    }

    /**
     * Use this method to change device type.
     *@param deviceId device id
     * @param deviceType device type
     * @throws ApiException most often thrown by internal errors
     */
    public void setDeviceType(int deviceId, Constants.MessageConstants.DeviceType deviceType)
            throws ApiException{
        // The core call takes the messenger before the device type, unlike the other calls in this
        // class.
        LcsServiceSettingsCore.setDeviceType(deviceId, messenger, deviceType);
    }

    /**
     * Enables or disables the USB HID connection for the device.
     */
    public void setDeviceUsbHidConnectionEnabled(int deviceId, boolean value) throws ApiException{
        LcsServiceSettingsCore.setDeviceBoolean(deviceId,
                "set:bowa.cm.settings.device.usb_hid.connection.enabled", value, messenger);
    }

    /**
     * Set device product id
     * @param deviceId device id
     * @param newPid device product id
     * @throws ApiException most often thrown by internal errors
     */
    public void setDeviceUsbPid(int deviceId, int newPid) throws ApiException{
        LcsServiceSettingsCore.setDeviceInt(deviceId,
                "set:bowa.cm.settings.device.usb.pid", newPid, messenger);
    }

    /**
     * Enables or disables the USB serial connection for the device.
     */
    public void setDeviceUsbSerialConnectionEnabled(int deviceId, boolean value) throws ApiException{
        LcsServiceSettingsCore.setDeviceBoolean(deviceId,
                "set:bowa.cm.settings.device.usb_serial.connection.enabled", value, messenger);
    }

    /**
     * Set device vendor id
     * @param deviceId device id
     * @param newVid device vendor id
     * @throws ApiException most often thrown by internal errors
     */
    public void setDeviceUsbVid(int deviceId, int newVid) throws ApiException{
        LcsServiceSettingsCore.setDeviceInt(deviceId,
                "set:bowa.cm.settings.device.usb.vid", newVid, messenger);
    }

    /**
     * Set license key
     * @param licenseKey key for activation
     * @throws ApiException most often thrown by internal errors
     */
    public void setLicenseKey(String licenseKey) throws ApiException{
        LcsServiceSettingsCore.setLicenseValue(licenseKey, messenger);
    }

    /**
     * Changes baud rate for USB SERIAL connection
     * @param deviceId = device id
     * @param baudsRate = integer value of baud rate
     * @throws ApiException most often thrown by internal errors
     */
    public void setUsbSerialBaudRate(int deviceId, int baudsRate) throws ApiException{
        // The baud rate is sent as given; it is not checked against any set of allowed rates here.
        LcsServiceSettingsCore.setDeviceInt(deviceId,
                "set:bowa.cm.settings.device.usb_serial.connection.baud_rate", baudsRate, messenger);
    }

}
