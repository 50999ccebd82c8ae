package com.valnedex.android.asynctasks;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.print.NetworkPrinterStandIn;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrintTaskTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    /**
     * A paid order's receipt, built as PrintTask builds it, printed through PrintTask to a network
     * printer on this machine: the bytes that arrive hold the item lines, the total and the base
     * without VAT.
     */
    @Test
    public void paidOrderReceiptReachesTheNetworkPrinter() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 2, 1.21, 0);
        engine.addItemSimpleValue(55000, 1, 1.10, 0);
        OrdersModel order = engine.save().toBlocking().first();

        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_NET;
        printer.address = "127.0.0.1";
        printer.print_cash_drawer = false;

        PrintStringBuilder receipt = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), PrintTypeEnum.PRINT_RECEIPT, true, true);
        receipt.addOrder(order, order.__details, order.__transaction);
        receipt.writeFooter(printer.print_lines_append);

        File out = File.createTempFile("receipt", ".escpos");
        try (NetworkPrinterStandIn standIn = new NetworkPrinterStandIn(out)) {
            PrintTask.printText(context, printer, receipt.buildAndGetData()).toBlocking().first();

            String text = new String(standIn.awaitReceipt(5000), printer.getCharsetNewInstance());
            assertTrue(text, text.matches("(?s).*242[.,]00.*"));
            assertTrue(text, text.matches("(?s).*55[.,]00.*"));
            assertTrue(text, text.matches("(?s).*297[.,]00.*"));
            assertTrue(text, text.matches("(?s).*250[.,]00.*"));
        }
    }
}
