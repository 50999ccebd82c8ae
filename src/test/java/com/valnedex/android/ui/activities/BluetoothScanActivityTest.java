package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.print.BluetoothPrinterDriver;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** A paired Bluetooth printer picked from the scan list becomes the receipt printer PrintTask drives. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScanActivityTest {

    @Before
    public void setUp() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 1L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    @Test
    public void pairedPrinterPickedFromTheScanIsTheBluetoothReceiptPrinter() {
        // the printer is paired in the system settings; another device only answers the scan
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("MPT-II");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        BluetoothScanActivity scan = Robolectric.buildActivity(BluetoothScanActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("00:11:22:DD:EE:FF")));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = scan.findViewById(R.id.settings_bt_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        assertTrue(scan.isFinishing());
        assertEquals(1, PreferencesUtils.getInstance().getOrderPrinters().size());
        PrinterSettingsObject stored = PreferencesUtils.getInstance().getOrderPrinters().iterator().next();
        assertEquals("00:11:22:AA:BB:CC", stored.address);
        assertEquals(PrinterSettingsObject.PRINTER_BT, stored.printer_type);
        assertTrue(new PrintTask(scan, stored).createDriver() instanceof BluetoothPrinterDriver);
    }
}
