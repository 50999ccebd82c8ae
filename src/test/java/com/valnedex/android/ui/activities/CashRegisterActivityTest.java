package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.google.gson.Gson;
import com.valnedex.android.print.NetworkPrinterStandIn;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.models.PaymentTerminalConfigObject;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.terminals.Ecr2TerminalStandIn;

/** Job 63: card terminal balancing from the cash register's card 6; a done balancing restarts the settlement clock. */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterActivityTest {

    private static final String BT_TERMINAL = "00:11:22:33:44:55";
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final char FS = 0x1C;

    @Before
    public void setUp() {
        SellingFixture.open();
        PreferencesUtils.getInstance().getEditor()
                .putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), 1_700_000_000_000L).commit();
    }

    @After
    public void tearDown() {
        SellingFixture.close();
    }

    private static CashRegisterActivity cashRegister() {
        return Robolectric.buildActivity(CashRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), CashRegisterActivity.class)).setup().get();
    }

    @Test
    public void ecr2TerminalBalancingRestartsTheSettlementClock() throws Exception {
        PaymentTerminalConfigObject config = new PaymentTerminalConfigObject();
        config.setEnabled(true);
        config.setAddress("127.0.0.1");
        PreferencesUtils.getInstance().setPaymentTerminalConfig(new Gson().toJson(config));

        try (Ecr2TerminalStandIn terminal = new Ecr2TerminalStandIn(1818, amount -> false)) {
            cashRegister().onPageSelected(6);
            SellingFixture.await("the balancing", () -> PreferencesUtils.getInstance().getSettlementLastFirstTransaction() == 0);
            assertEquals(1, terminal.balancings);
        }
    }

    @Test
    public void bluetoothTerminalBalancingPrintsTheTerminalsSlip() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PreferencesUtils.getInstance().getEditor().putString("ingenico_mpos_address", BT_TERMINAL).commit();
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_NET;
        printer.address = "127.0.0.1";
        printer.print_cash_drawer = false;
        PrinterConfigActivity.savePrinter(printer);

        BluetoothSocket socket = ShadowBluetoothDevice.newInstance(BT_TERMINAL).createRfcommSocketToServiceRecord(SERIAL_PORT);
        Thread terminal = new Thread(() -> {
            try {
                InputStream in = shadowOf(socket).getOutputStreamSink();
                OutputStream out = shadowOf(socket).getInputStreamFeeder();
                readFrame(in);
                send(out, '3', "C" + FS + "XUZAVERKA TERMINALU 42");
                readFrame(in);
                send(out, '3', "C");
                readFrame(in);
                send(out, '2', "0" + FS + FS + "Uzaverka OK" + FS + "0");
                readFrame(in);
            } catch (IOException ignored) {
            }
        });
        terminal.start();

        File slip = File.createTempFile("slip", ".escpos");
        try (NetworkPrinterStandIn printerStandIn = new NetworkPrinterStandIn(slip)) {
            cashRegister().onPageSelected(6);
            SellingFixture.await("the balancing", () -> PreferencesUtils.getInstance().getSettlementLastFirstTransaction() == 0);

            // PrintStringBuilder.writeText spaces out every character (its replaceAll("", " "))
            String printed = new String(printerStandIn.awaitReceipt(5000), printer.getCharsetNewInstance()).replace(" ", "");
            assertTrue(printed, printed.contains("UZAVERKATERMINALU42"));
        }
        terminal.join(5000);
    }

    private static void send(OutputStream out, char number, String fields) throws IOException {
        out.write(("\u0002" + number + "261217043000" + fields + "\u0003").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String readFrame(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) != 0x02) {
            if (b < 0) throw new IOException("closed");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while ((b = in.read()) != 0x03) {
            if (b < 0) throw new IOException("closed");
            frame.write(b);
        }
        return new String(frame.toByteArray(), StandardCharsets.UTF_8);
    }
}
