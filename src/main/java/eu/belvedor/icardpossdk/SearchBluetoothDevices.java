/*
 * Finds nearby Bluetooth devices through the Android ACTION_FOUND broadcast, adds each new one to
 * a list and passes it once to the listener. Callers call startSearch and later stopSearch. The
 * list is never cleared, so a device seen in an earlier search is not reported again.
 */
package eu.belvedor.icardpossdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SearchBluetoothDevices {
    public Context context;
    public List<BluetoothDevice> discoveredDevices = new ArrayList<>();
    public BluetoothAdapter bluetoothAdapter;
    public OnDeviceDiscoverListener listener;

    public interface OnDeviceDiscoverListener {
        void onDeviceDiscovered(BluetoothDevice device);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public SearchBluetoothDevices(Context context, OnDeviceDiscoverListener listener) {
        this.context = context;
        this.listener = listener;

        // API 18 and later get the adapter from BluetoothManager, and older versions use the
        // static default adapter. Both give null on hardware without Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    public final BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Check if not stored yet
                boolean exist = false;
                // Addresses are compared ignoring case in a linear scan, so a device found several
                // times is added and reported only the first time.
                for (int i = 0; i < discoveredDevices.size(); i++) {
                    if (device.getAddress().equalsIgnoreCase(discoveredDevices.get(i).getAddress())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    discoveredDevices.add(device);
                    // callback method
                    if (listener != null) listener.onDeviceDiscovered(device);
                }
            }
        }
    };

    public void startSearch() {
        // The receiver is registered before discovery starts, so no early ACTION_FOUND broadcast
        // is missed.
        context.registerReceiver(deviceFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetoothAdapter.startDiscovery();
    }

    public void stopSearch() {
        // Call this only after startSearch. unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered, as on a second stopSearch.
        bluetoothAdapter.cancelDiscovery();
        context.unregisterReceiver(deviceFoundReceiver);
    }
}
