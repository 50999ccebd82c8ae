package com.valnedex.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.pos.R;

/**
 * Lists the paired and the discovered Bluetooth devices; the one picked becomes the printer
 * through PrinterConfigActivity.autoconfigureBt.
 */
public class BluetoothScanActivity extends AppCompatActivity {
    public UniversalAdapter<BluetoothDevice> adapter;
    public BluetoothAdapter bluetoothAdapter;

    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_bluetooth_scan);

        adapter = new UniversalAdapter<>(this);
        ListView list = (ListView) findViewById(R.id.settings_bt_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDevicePicked(adapter.getItem(position).getObj());
            }
        });

        TextView status = (TextView) findViewById(R.id.settings_bt_status);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            status.setText(R.string.settings_bt_no_adapter);
            return;
        }

        status.setText(R.string.settings_bt_scanning);
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addDevice(device);
        }

        registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetoothAdapter.startDiscovery();
    }

    public final void addDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getObj().getAddress().equals(device.getAddress())) {
                return;
            }
        }
        adapter.addItemSingleLineItem(device.getName() != null ? device.getName() + " (" + device.getAddress() + ")" : device.getAddress(), device);
        adapter.notifyDataSetChanged();
    }

    public final void onDevicePicked(BluetoothDevice device) {
        if (PrinterConfigActivity.autoconfigureBt(device)) {
            Toast.makeText(this, getString(R.string.printer_auto_configured) + " " + device.getName(), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            unregisterReceiver(discoveryReceiver);
        }
        super.onDestroy();
    }
}
