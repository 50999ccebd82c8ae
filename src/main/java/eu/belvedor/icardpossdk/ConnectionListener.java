/*
 * Callback that receives the Bluetooth device once connected.
 */
package eu.belvedor.icardpossdk;

import android.bluetooth.BluetoothDevice;

public interface ConnectionListener {
    void onConnected(BluetoothDevice device);
}
