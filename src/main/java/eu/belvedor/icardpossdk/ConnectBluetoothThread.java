/*
 * Opens an RFCOMM Bluetooth connection to one device on a worker thread. The constructor creates
 * the socket from the serial port UUID, and run connects it, hands device and socket to the
 * ListenMPOSConnection singleton and then calls the listener. If the socket could not be created
 * or connected, run returns without calling the listener.
 */
package eu.belvedor.icardpossdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class ConnectBluetoothThread extends Thread {

    public BluetoothSocket socket = null;
    public BluetoothDevice device;
    public BluetoothAdapter adapter;
    public OnDeviceConnectedListener listener;
    public static UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public ConnectBluetoothThread(BluetoothDevice device, OnDeviceConnectedListener listener) {
        this.device = device;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.listener = listener;
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        if (socket == null) {
            return;
        }
        // Discovery is cancelled first because an ongoing scan slows down a connection attempt.
        adapter.cancelDiscovery();
        try {
            // connect blocks this thread until it succeeds or throws.
            socket.connect();
        } catch (IOException connectException) {
            try {
                socket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            return;
        }
        if (socket.isConnected()) {
            ListenMPOSConnection.getInstance().connect(device, socket);
            if (listener != null) {
                listener.onDeviceConnected(device);
            }
        }
    }

    public interface OnDeviceConnectedListener {
        void onDeviceConnected(BluetoothDevice device);
    }
}
