package com.valnedex.android.asynctasks;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.print.NetworkPrinterStandIn;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
