/*
 * Defines key strings for the Bluetooth name, MAC address and device id extras.
 */
package sk.solnevik.communicationservice.api.api.constants;

public class IntentConstants {

    public final static String BLUETOOTH_NAME = "sk.sk.bowa.bluetooth.NAME";
    public final static String BLUETOOTH_MAC = "sk.sk.bowa.bluetooth.MAC";
    public final static String DEVICE_ID = "sk.sk.bowa.device.ID";

}
