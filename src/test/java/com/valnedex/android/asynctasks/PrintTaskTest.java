package com.valnedex.android.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.quarovel.device.CashDrawer;
import com.quarovel.device.SDK;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.print.NetworkPrinterStandIn;
import com.valnedex.android.print.PrintException;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class PrintTaskTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(context);
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() {
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    /**
     * PrintTask's test page on a network printer on this machine, on a FREE licence: the bytes
     * that arrive hold the licence line and the FREE banner PrintStringBuilder adds under it.
     * (A paid order's receipt can't run here: PrintStringBuilder.addOrder formats every line
     * through writeLeftRight, whose format string is hidden in the code.)
     */
    @Test
    public void testPageOnFreeLicenceReachesTheNetworkPrinterWithTheBanner() throws Exception {
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_NET;
        printer.address = "127.0.0.1";
        printer.print_cash_drawer = false;

        File out = File.createTempFile("receipt", ".escpos");
        try (NetworkPrinterStandIn standIn = new NetworkPrinterStandIn(out)) {
            PrintTask task = new PrintTask(context, printer);
            task.setTestPrint();
            assertTrue(task.doInBackground());
            assertNull(task.getError());

            // writeText's replaceAll pattern is hidden too (left empty, it spaces out every
            // character), so the text is compared without its spaces.
            String text = new String(standIn.awaitReceipt(5000), printer.getCharsetNewInstance()).replace(" ", "");
            assertTrue(text, text.matches("(?s).*License:FREE.*Chars:32at127\\.0\\.0\\.1.*>[^<]+FREE<.*"));
        }
    }

    /**
     * Raw bytes for a network printer that is switched off (nothing listens at its port): the
     * subscriber gets the printer's error, not a successful print.
     */
    @Test
    public void rawBytesToASwitchedOffNetworkPrinterEndInItsError() {
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_NET;
        printer.address = "127.0.0.1";

        TestSubscriber<Boolean> subscriber = new TestSubscriber<>();
        PrintTask.printText(context, printer, "Uctenka\n".getBytes(StandardCharsets.US_ASCII)).subscribe(subscriber);

        subscriber.assertNoValues();
        subscriber.assertError(PrintException.class);
    }

    /**
     * Text for a paired Bluetooth printer without a cutter (connection method 2) whose end of the
     * link is gone when the receipt is written: the subscriber gets the write error, not a
     * successful print.
     */
    @Test
    public void textToABluetoothPrinterThatDropsTheLinkEndsInItsError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        shadowOf(link).getOutputStreamSink().close();

        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_BT;
        printer.address = "00:11:22:AA:BB:CC";
        printer.connection_method = 2;
        printer.print_cutter = PrinterSettingsObject.CUTTER_NONE;

        TestSubscriber<Boolean> subscriber = new TestSubscriber<>();
        PrintTask.printText(context, printer, false, "Uctenka\n").subscribe(subscriber);

        subscriber.assertNoValues();
        subscriber.assertError(PrintException.class);
        assertEquals(PrintException.IO_WRITE_ERROR, ((PrintException) subscriber.getOnErrorEvents().get(0)).getExceptionId());
    }

    /** The terminal's cash drawer as the device SDK would hand it out; it records the pins kicked. */
    static class RecordingDrawer extends CashDrawer {
        final List<String> kicks = new ArrayList<>();
        @Override public void kickOutPin2(int time) { kicks.add("pin2 " + time); }
        @Override public void kickOutPin5(int time) { kicks.add("pin5 " + time); }
    }

    /**
     * A completed cash payment opens the drawer through PrintTask.openDrawerObservable: on a HIT
     * terminal the device's CashDrawer is kicked on both pins, once per receipt printer that has
     * the drawer switched on.
     */
    @Test
    public void cashPaymentKicksTheTerminalsDrawer() throws Exception {
        ShadowBuild.setDevice("rk3188");
        ShadowBuild.setBrand("rockchip");
        ShadowBuild.setSerial("unknown");
        ShadowBuild.setModel("M101");
        final RecordingDrawer drawer = new RecordingDrawer();
        SDK.instance = new SDK() {
            @Override public String getVersion() { return "test"; }
            @Override public Object newInstance(String classname) { return drawer; }
            @Override public void powerOff() { }
            @Override public String getProperty(String key) { return null; }
        };

        PrinterSettingsObject withDrawer = new PrinterSettingsObject();
        withDrawer.printer_type = PrinterSettingsObject.PRINTER_NET;
        withDrawer.address = "127.0.0.1";
        withDrawer.print_cash_drawer = true;
        PrinterSettingsObject withoutDrawer = new PrinterSettingsObject();
        withoutDrawer.printer_type = PrinterSettingsObject.PRINTER_NET;
        withoutDrawer.address = "127.0.0.1";
        withoutDrawer.print_cash_drawer = false;
        PreferencesUtils.getInstance().getEditor()
                .putString("gprinter_1", new Gson().toJson(withDrawer))
                .putString("gprinter_2", new Gson().toJson(withoutDrawer))
                .commit();

        try {
            List<Boolean> opened = PrintTask.openDrawerObservable(context).toList().toBlocking().single();
            assertEquals(Arrays.asList(true), opened);
            assertEquals(Arrays.asList("pin2 200", "pin5 200"), drawer.kicks);
        } finally {
            SDK.instance = null;
        }
    }

    /**
     * The drawer opens on the network printer that has one even when the other drawer printer, a
     * Bluetooth one, is no longer paired.
     */
    @Test
    public void drawerOpensOnTheNetworkPrinterWhenTheBluetoothOneIsNotPaired() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrinterSettingsObject unpaired = new PrinterSettingsObject();
        unpaired.printer_type = PrinterSettingsObject.PRINTER_BT;
        unpaired.address = "00:11:22:AA:BB:CC";
        unpaired.print_cash_drawer = true;
        PrinterSettingsObject network = new PrinterSettingsObject();
        network.printer_type = PrinterSettingsObject.PRINTER_NET;
        network.address = "127.0.0.1";
        network.print_cash_drawer = true;
        PreferencesUtils.getInstance().getEditor()
                .putString("gprinter_1", new Gson().toJson(unpaired))
                .putString("gprinter_2", new Gson().toJson(network))
                .commit();

        File out = File.createTempFile("drawer", ".escpos");
        try (NetworkPrinterStandIn standIn = new NetworkPrinterStandIn(out)) {
            List<Boolean> opened = PrintTask.openDrawerObservable(context).toList().toBlocking().single();
            assertEquals(Arrays.asList(true, true), opened);
            // PrintStringBuilder's drawer command holds no bytes here: the connection is what arrives
            standIn.awaitReceipt(5000);
        }
    }
}
