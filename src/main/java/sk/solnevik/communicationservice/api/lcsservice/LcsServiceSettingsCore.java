package sk.solnevik.communicationservice.api.lcsservice;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exceptions.InternalException;
import sk.solnevik.communicationservice.api.exceptions.LcsServiceSettingsException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;
import sk.solnevik.communicationservice.api.messenger.Core;

/**
 * Implements settings api core.
 *
 */
public class LcsServiceSettingsCore {

    /**
     * Require specific key.
     *
     * @param bundle - source
     * @param key    - key
     * @throws LcsServiceSettingsException if key is not found
     */
    public static void requireKey(Bundle bundle, String key) throws LcsServiceSettingsException {
        // The generic getters and setters treat the echoed key as proof the service handled the
        // request. A reply without it is turned into an exception here instead of being read as a
        // default value.
        if (!bundle.containsKey(key)) {
            // A missing key is reported with the service's own result code. If the reply also
            // lacks "bowa.cm.result", the lookup gets -1, so the exception carries whatever return
            // code maps to -1.
            Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundle.getInt("bowa.cm.result", -1));
            throw new LcsServiceSettingsException(returnCode);
        }
    }

    /**
     * Add new device and return his id.
     *
     * @param settings - new device settings
     * @param context  - calling class
     * @return the id of device
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static int addDevice(DeviceSettings settings, BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        // getDeviceType() must not be null here, or this throws before anything is sent.
        String deviceType = settings.getDeviceType().getBundleName();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        //new device
        bundleToSend.putBoolean("create:bowa.cm.settings.device", true);
        bundleToSend.putString("set:bowa.cm.settings.device.type", deviceType);
        //name
        bundleToSend.putString("set:bowa.cm.settings.device.name", settings.getName());
        //tcp
        if (settings.getIp() != null) {
            bundleToSend.putString("set:bowa.cm.settings.device.network.ip", settings.getIp());
        }
        bundleToSend.putInt("set:bowa.cm.settings.device.network.port", settings.getPort());
        //bluetooth
        if (settings.getMac() != null) {
            bundleToSend.putString("set:bowa.cm.settings.device.bluetooth.mac", settings.getMac());
        }
        //usb
        bundleToSend.putInt("set:bowa.cm.settings.device.usb.pid", settings.getPID());
        bundleToSend.putInt("set:bowa.cm.settings.device.usb.vid", settings.getVID());
        //possibility of connections
        bundleToSend.putBoolean("set:bowa.cm.settings.device.usb_hid.connection.enabled", settings.isUsbHidEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.usb_serial.connection.enabled", settings.isUsbSerialEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.network.connection.enabled", settings.isNetworkEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.bluetooth.connection.enabled", settings.isBluetoothEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.i2c.connection.enabled", settings.isI2CEnabled());
        //devices logging
        bundleToSend.putBoolean("set:bowa.cm.settings.device.logging", settings.isLogging());

        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        // The result code is checked before the id is read, so a failed create never returns an
        // id.
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        // This is -1 when the service reports OK but omits the new id.
        return bundleToReceive.getInt("create:bowa.cm.settings.device", -1);
    }

    /**
     * Send bundle to the LCS core.
     *
     * @param bundleToSend - request Bundle
     * @param context      - calling class
     * @return a response that came from the service
     * @throws InternalException if a internal error happened
     * @see BowaMessenger
     */
    public static Bundle sendBundle(Bundle bundleToSend, BowaMessenger context) throws InternalException {
        // All calls go through the single Core instance. InternalException from the transport
        // propagates unchanged to every caller in this class.
        return Core.getInstance().sendMessage(bundleToSend, context);
    }

    /**
     * Export all devices.
     *
     * @param context - calling class
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void exportDevices(BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        bundleToSend.putBoolean("export:bowa.cm.settings.devices", true);
        // The reply is ignored. Only a failure inside sendBundle surfaces as an exception.
        sendBundle(bundleToSend, context);
    }

    /**
     * Get settings as XML.
     *
     * @param context - calling class
     * @return XML of settings
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static String getSettingsXml(BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        bundleToSend.putBoolean("get:bowa.cm.settings.xml", true);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        // Every read with a command group follows the same order: it checks the result code first
        // and only then reads the payload. Its fallback is used only for a field missing from an
        // OK reply.
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        // On OK, a missing XML field returns an empty string, not null.
        return bundleToReceive.getString("get:bowa.cm.settings.xml", "");
    }

    /**
     * Return boolean value where key has been defined by the caller.
     *
     * @param deviceId - identification
     * @param key      - the key as string
     * @param context  - core
     * @return boolean value
     * @throws ApiException if exception
     * @see BowaMessenger
     */
    public static boolean getDeviceBoolean(int deviceId, String key, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", deviceId);
        // For reads, the request only flags the key with true. The reply carries the actual value
        // under the same key, which is why the same key is looked up in the received bundle.
        bundle.putBoolean(key, true);
        Bundle received = sendSettingsCommand(bundle, context);
        requireKey(received, key);
        return received.getBoolean(key, false);
    }

    /**
     * Return device connected state.
     *
     * @param deviceId - identification
     * @param context  - core
     * @return PeripheralsState
     * @throws ApiException if exception
     */
    public static DeviceSettings.PeripheralsState getPeripheralsState(int deviceId, BowaMessenger context) throws ApiException {
        DeviceSettings.PeripheralsState state = new DeviceSettings.PeripheralsState();
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", deviceId);
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.DRIVERS_STATUS.getValue());
        // No result code is checked here. A failed request produces a state with all flags false
        // and an empty SSID, not an exception.
        Bundle received = sendBundle(bundle, context);
        state.isUsbHidConnected = received.getBoolean("bowa.cm.device.drivers.usb_hid.status", false);
        state.isUsbSerialConnected = received.getBoolean("bowa.cm.device.drivers.usb_serial.status", false);
        state.isBluetoothConnected = received.getBoolean("bowa.cm.device.drivers.bluetooth.status", false);
        state.isNetworkConnected = received.getBoolean("bowa.cm.device.drivers.network.status", false);
        state.isWifiEnabled = received.getBoolean("android.wifi.enabled", false);
        state.wifiSsid = received.getString("android.wifi.ssid", "");
        state.isBluetoothEnabled = received.getBoolean("android.bluetooth.enabled", false);
        return state;
    }

    /**
     * Return a settings of device.
     *
     * @param deviceId - identification
     * @param context  - core
     * @return a device settings
     * @throws ApiException if exception
     * @see BowaMessenger
     */
    public static DeviceSettings getDeviceSettings(int deviceId, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        bundle.putInt("bowa.cm.device_id", deviceId);
        bundle.putBoolean("get:bowa.cm.settings.device.type", true);
        bundle.putBoolean("get:bowa.cm.settings.device.name", true);
        bundle.putBoolean("get:bowa.cm.settings.device.network.ip", true);
        bundle.putBoolean("get:bowa.cm.settings.device.network.port", true);
        bundle.putBoolean("get:bowa.cm.settings.device.bluetooth.mac", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb.pid", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb.vid", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb_hid.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb_serial.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.network.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.bluetooth.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.i2c.connection.enabled", true);
        // This request flag is an int, unlike the boolean flags around it. The reply is still read
        // back as an int under the same key.
        bundle.putInt("get:bowa.cm.settings.device.usb_serial.connection.baud_rate", 0);
        bundle.putBoolean("get:bowa.cm.settings.device.logging", true);
        Bundle received = sendBundle(bundle, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(received.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        // This falls back to an empty string when the type is missing, and stringToDeviceType
        // decides what that maps to.
        Constants.MessageConstants.DeviceType deviceType = DeviceSettings.stringToDeviceType(received.getString("get:bowa.cm.settings.device.type", ""));
        return new DeviceSettings.DeviceSettingsBuilder(deviceType)
                .setName(received.getString("get:bowa.cm.settings.device.name", ""))
                .setIp(received.getString("get:bowa.cm.settings.device.network.ip", ""))
                .setPort(received.getInt("get:bowa.cm.settings.device.network.port", -1))
                .setMac(received.getString("get:bowa.cm.settings.device.bluetooth.mac", ""))
                .setId(received.getInt("bowa.cm.device_id", deviceId))
                .setPID(received.getInt("get:bowa.cm.settings.device.usb.pid", -1))
                .setVID(received.getInt("get:bowa.cm.settings.device.usb.vid", -1))
                .setUsbHidEnabled(received.getBoolean("get:bowa.cm.settings.device.usb_hid.connection.enabled", false))
                .setUsbSerialEnabled(received.getBoolean("get:bowa.cm.settings.device.usb_serial.connection.enabled", false))
                .setBluetoothEnabled(received.getBoolean("get:bowa.cm.settings.device.bluetooth.connection.enabled", false))
                .setNetworkEnabled(received.getBoolean("get:bowa.cm.settings.device.network.connection.enabled", false))
                .setUsbSerialBaudRate(received.getInt("get:bowa.cm.settings.device.usb_serial.connection.baud_rate", 0))
                .setI2CEnabled(received.getBoolean("get:bowa.cm.settings.device.i2c.connection.enabled", false))
                .setLogging(received.getBoolean("get:bowa.cm.settings.device.logging", false))
                .build();
    }

    /**
     * Return device type by identification.
     *
     * @param deviceId identification
     * @param context  calling class
     * @return DeviceType
     * @throws ApiException for if error
     * @see BowaMessenger
     */
    public static Constants.MessageConstants.DeviceType getDeviceType(int deviceId, BowaMessenger context) throws ApiException {
        Constants.MessageConstants.DeviceType type = Constants.MessageConstants.DeviceType.getByBundleName(getDeviceString(deviceId, "get:bowa.cm.settings.device.type", context));
        // An unknown or absent type name never reaches callers as null. It becomes Uninitialized.
        if (type == null) {
            type = Constants.MessageConstants.DeviceType.Uninitialized;
        }
        return type;
    }

    /**
     * Returns a list of devices settings.
     *
     * @param context caller reference
     * @return a
     * {@link ArrayList<DeviceSettings>}
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static ArrayList<DeviceSettings> getDeviceSettingsList(BowaMessenger context) throws ApiException {
        ArrayList<DeviceSettings> list = new ArrayList<>();
        ArrayList<Integer> idArrayList = getIntegerList("get:bowa.cm.settings.devices.id_arraylist", context);
        // This guards the case where the key is present but its value is not an integer list.
        // Bundle returns null then, and callers get an empty list instead of a null.
        if (idArrayList == null) {
            return list;
        }
        // Sorting puts the returned list in ascending id order, whatever order the service
        // reported.
        Collections.sort(idArrayList);
        // Each id costs a separate round trip through the public API singleton. An exception for
        // any single id aborts the whole list, and the devices already read are discarded.
        for (int id : idArrayList) {
            list.add(LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDeviceSettings(id));
        }
        return list;
    }

    /**
     * Gets a list of numbers by string identification.
     *
     * @param key     specify key.
     * @param context caller reference.
     * @return a list of integer.
     * @throws ApiException happens.
     * @see BowaMessenger
     */
    public static ArrayList<Integer> getIntegerList(String key, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, true);
        Bundle received = sendSettingsCommand(bundle, context);
        requireKey(received, key);
        // The key was checked above, but a value of another type still yields null here.
        return received.getIntegerArrayList(key);
    }

    /**
     * Return int value where key has been defined by the caller.
     *
     * @param deviceId - identification
     * @param key      specify key
     * @param context  caller reference
     * @return a int
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static int getDeviceInt(int deviceId, String key, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", deviceId);
        bundle.putBoolean(key, true);
        Bundle received = sendSettingsCommand(bundle, context);
        requireKey(received, key);
        // The key is known to be present. If the service stored it as a non-int, Bundle returns 0.
        return received.getInt(key);
    }

    /**
     * Return date when the license will be expiration.
     *
     * @param context - calling class
     * @return the date as java.util.Date
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static Date getLicenseExpirationDate(BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundleToSend.putBoolean("get:bowa.cm.license.expiration_date", true);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        String date = bundleToReceive.getString("get:bowa.cm.license.expiration_date", "");
        // A new formatter is built on every call because SimpleDateFormat keeps mutable state and
        // cannot be shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            // The pattern is year/month/day with slashes. An empty or unparseable string, and any
            // other exception while parsing, yields the current time instead of an error. A parsed
            // date is midnight of that day in the default time zone. The parser is lenient by
            // default, so an out-of-range month or day rolls over instead of failing.
            return dateFormat.parse(date);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * Get license value.
     *
     * @param context - calling class
     * @return the value of license
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static String getLicenseValue(BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundleToSend.putBoolean("get:bowa.cm.license.value", true);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        // An OK reply without the license value yields an empty string.
        return bundleToReceive.getString("get:bowa.cm.license.value", "");
    }

    /**
     * Return license status.
     *
     * @param context - calling class
     * @return a status
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static Constants.LicenseStatus getLicenseStatus(BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundleToSend.putBoolean("get:bowa.cm.license.status", true);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        // A missing status field passes -1 to getById.
        return Constants.LicenseStatus.getById(bundleToReceive.getInt("get:bowa.cm.license.status", -1));
    }

    /**
     * Get license unique value.
     *
     * @param context - calling class
     * @return the unique value
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static String getLicenseUniqueValue(BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundleToSend.putBoolean("get:bowa.cm.license.unique_value", true);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        // An OK reply without the unique value yields an empty string.
        return bundleToReceive.getString("get:bowa.cm.license.unique_value", "");
    }

    /**
     * Return string value where key has been defined by the caller.
     *
     * @param deviceId identification
     * @param key      specify key
     * @param context  caller reference
     * @return a string
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static String getDeviceString(int deviceId, String key, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", deviceId);
        bundle.putBoolean(key, true);
        Bundle received = sendSettingsCommand(bundle, context);
        requireKey(received, key);
        // This can still be null if the service put a null string under the key. getDeviceType
        // maps that outcome to Uninitialized through the null check there.
        return received.getString(key);
    }

    /**
     * Get version of LCS Core.
     *
     * @param context - calling class
     * @return the version
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static String getVersion(BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        bundleToSend.putBoolean("get:bowa.cm.version", true);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
        // An OK reply without a version field yields an empty string.
        return bundleToReceive.getString("get:bowa.cm.version", "");
    }

    /**
     * Import all settings from XML.
     *
     * @param xml     - a settings
     * @param context - calling class
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void setSettingsXml(String xml, BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        // The whole settings document is sent in one bundle entry. Its effect is reported only
        // through the result code.
        bundleToSend.putString("set:bowa.cm.settings.xml", xml);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
    }

    /**
     * Send settings request to the LCS core.
     *
     * @param bundle  - a settings
     * @param context - caller reference
     * @return return a bundle
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static Bundle sendSettingsCommand(Bundle bundle, BowaMessenger context) throws ApiException {
        // This overwrites any command group the caller already put in the bundle, and it changes
        // the caller's bundle itself. Every generic device getter and setter below relies on it to
        // route the request to the settings group.
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        return sendBundle(bundle, context);
    }

    /**
     * Set the boolean state of settings by key.
     *
     * @param deviceId - identification
     * @param key      specify key
     * @param value    a value
     * @param context  caller reference
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void setDeviceBoolean(int deviceId, String key, boolean value, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", deviceId);
        bundle.putBoolean(key, value);
        Bundle received = sendSettingsCommand(bundle, context);
        // Setters also expect the key to be echoed back. A reply without it throws with the
        // service's result code, even though no value is read.
        requireKey(received, key);
    }

    /**
     * Update device settings.
     *
     * @param settings - updated device settings
     * @param context  - calling class
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void updateDevice(DeviceSettings settings, BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        String deviceType = settings.getDeviceType().getBundleName();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        // The id picks which existing device is changed. Fields left null are not sent, while
        // every int and boolean field is always sent.
        bundleToSend.putInt("bowa.cm.device_id", settings.getId());
        // Only the bundle name can be null at this point. A null getDeviceType() would already
        // have thrown on the line that reads it.
        if (deviceType != null) {
            bundleToSend.putString("set:bowa.cm.settings.device.type", deviceType);
        }
        if (settings.getName() != null) {
            bundleToSend.putString("set:bowa.cm.settings.device.name", settings.getName());
        }
        if (settings.getIp() != null) {
            bundleToSend.putString("set:bowa.cm.settings.device.network.ip", settings.getIp());
        }
        bundleToSend.putInt("set:bowa.cm.settings.device.network.port", settings.getPort());
        if (settings.getMac() != null) {
            bundleToSend.putString("set:bowa.cm.settings.device.bluetooth.mac", settings.getMac());
        }
        bundleToSend.putInt("set:bowa.cm.settings.device.usb.pid", settings.getPID());
        bundleToSend.putInt("set:bowa.cm.settings.device.usb.vid", settings.getVID());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.usb_hid.connection.enabled", settings.isUsbHidEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.usb_serial.connection.enabled", settings.isUsbSerialEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.network.connection.enabled", settings.isNetworkEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.bluetooth.connection.enabled", settings.isBluetoothEnabled());
        bundleToSend.putBoolean("set:bowa.cm.settings.device.i2c.connection.enabled", settings.isI2CEnabled());
        bundleToSend.putInt("set:bowa.cm.settings.device.usb_serial.connection.baud_rate", settings.getUsbSerialBaudRate());
        //devices logging
        bundleToSend.putBoolean("set:bowa.cm.settings.device.logging", settings.isLogging());
        // A rejected update raises an exception with the service's result code.
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
    }

    /**
     * Set device type.
     *
     * @param deviceId identification
     * @param context  caller reference
     * @param type     a device type
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void setDeviceType(int deviceId, BowaMessenger context, Constants.MessageConstants.DeviceType type) throws ApiException {
        // The type is stored as its bundle name, the same form getDeviceType reads back. The type
        // must be non-null.
        setDeviceString(deviceId, "set:bowa.cm.settings.device.type", type.getBundleName(), context);
    }

    /**
     * Set the int state of settings by key.
     *
     * @param deviceId - identification
     * @param key      specify key
     * @param value    a value
     * @param context  caller reference
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void setDeviceInt(int deviceId, String key, int value, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", deviceId);
        bundle.putInt(key, value);
        Bundle received = sendSettingsCommand(bundle, context);
        requireKey(received, key);
    }

    /**
     * Add license/activate license.
     *
     * @param license - value of license
     * @param context - calling class
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void setLicenseValue(String license, BowaMessenger context) throws ApiException {
        Bundle bundleToSend = new Bundle();
        bundleToSend.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        // The license string is sent as given. The result code is the only indication whether
        // activation succeeded.
        bundleToSend.putString("set:bowa.cm.license.value", license);
        Bundle bundleToReceive = sendBundle(bundleToSend, context);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(bundleToReceive.getInt("bowa.cm.result", -1));
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }
    }

    /**
     * Set the string state of settings by key.
     *
     * @param deviceId - identification
     * @param key      specify key
     * @param value    a value
     * @param context  caller reference
     * @throws ApiException happens
     * @see BowaMessenger
     */
    public static void setDeviceString(int deviceId, String key, String value, BowaMessenger context) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", deviceId);
        bundle.putString(key, value);
        Bundle received = sendSettingsCommand(bundle, context);
        requireKey(received, key);
    }
}
