/*
 * Starts Bluetooth pairing by looking up the public no-argument createBond method on the given
 * class through reflection and invoking it on the device.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bluetooth Bond helper
 */
public class BluetoothBondHelper {
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
            throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }
}
