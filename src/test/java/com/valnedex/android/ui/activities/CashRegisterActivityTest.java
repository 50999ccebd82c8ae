package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.net.ServerSocket;

import standin.terminals.Ecr2TerminalStandIn;

/** Card terminal balancing from the cash register's card 6; a done balancing restarts the settlement clock. */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterActivityTest {

    private static final String BT_TERMINAL = "00:11:22:33:44:55";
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
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_NET;
        printer.address = "127.0.0.1";
        printer.print_cash_drawer = false;
        PrinterConfigActivity.savePrinter(printer);

        Thread terminal = SellingFixture.bluetoothTerminal(BT_TERMINAL,
                "3C" + FS + "XUZAVERKA TERMINALU 42", "3C", "20" + FS + FS + "Uzaverka OK" + FS + "0");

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

    @Test
    public void bluetoothTerminalBalancingRestartsTheSettlementClockWithThePrinterOff() throws Exception {
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_NET;
        try (ServerSocket closed = new ServerSocket(0)) {
            printer.address = "127.0.0.1:" + closed.getLocalPort();
        }
        printer.print_cash_drawer = false;
        PrinterConfigActivity.savePrinter(printer);

        Thread terminal = SellingFixture.bluetoothTerminal(BT_TERMINAL,
                "3C" + FS + "XUZAVERKA TERMINALU 42", "3C", "20" + FS + FS + "Uzaverka OK" + FS + "0");
        cashRegister().onPageSelected(6);
        SellingFixture.await("the balancing", () -> PreferencesUtils.getInstance().getSettlementLastFirstTransaction() == 0);
        terminal.join(5000);
    }
}
