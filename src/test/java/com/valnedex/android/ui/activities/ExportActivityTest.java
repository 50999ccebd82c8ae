package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backoffice.BackOfficeServer;
import rx.Observable;

/** The backup export. The accounting export writes the CSV files of a date range and uploads them. */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        backOffice = BackOfficeServer.start();
    }

    @After
    public void tearDown() {
        backOffice.stop();
        RestClient.destroy();
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void accountingExportWritesCsvFilesForTheRange() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        OrdersModel inRange = sale(121000, Calendar.getInstance());
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -10);
        OrdersModel outside = sale(55000, before);

        Context context = RuntimeEnvironment.getApplication();
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        boolean[] done = {false};
        Observable.merge(ExportActivity.exportReceiptSummary(context, start, end), ExportActivity.exportReceiptItems(context, start, end))
                .doOnCompleted(() -> done[0] = true)
                .subscribe(urls::add, e -> fail(e.toString()));
        long until = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(2, urls.size());
        assertEquals(2, backOffice.uploads.size());
        for (Map.Entry<String, byte[]> upload : backOffice.uploads.entrySet()) {
            assertTrue(upload.getKey(), upload.getKey().endsWith(".csv"));
            String csv = new String(upload.getValue(), StandardCharsets.UTF_8);
            assertTrue(csv, csv.contains(";" + inRange.getId() + ";"));
            // the receipt summary holds the receipts closed in the range only
            if (upload.getKey().contains("/uctenky.")) {
                assertFalse(csv, csv.contains(";" + outside.getId() + ";"));
            }
        }
    }

    /** The backup export uploads the databases and its manifest, then mails the links. */
    @Test
    public void backupExportUploadsTheManifestAndMailsItsLinks() throws Exception {
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        export.emailField.setText("owner@example.com");
        ((CheckBox) export.findViewById(R.id.db_checkbox)).setChecked(true);
        export.findViewById(R.id.export_button).performClick();
        SellingFixture.await("the mail", () -> !backOffice.emails.isEmpty());

        String manifest = null;
        for (Map.Entry<String, byte[]> upload : backOffice.uploads.entrySet()) {
            if (upload.getKey().endsWith(".json")) {
                manifest = new String(upload.getValue(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(String.valueOf(backOffice.uploads.keySet()), manifest != null && manifest.contains("fik05_7.sqlite3"));
        assertTrue(backOffice.emails.get(0).toString(), backOffice.emails.get(0).toString().contains("owner@example.com"));
    }

    /** The stock history file holds the stock movements of the range only. */
    @Test
    public void stockHistoryExportHoldsTheRangeOnly() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -10);
        stocked(8801L, Calendar.getInstance());
        stocked(8802L, before);

        ExportActivity.exportStockHistory(RuntimeEnvironment.getApplication(), start, end).subscribe();
        SellingFixture.await("the upload", () -> !backOffice.uploads.isEmpty());

        String csv = new String(backOffice.uploads.values().iterator().next(), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains(";8801;"));
        assertFalse(csv, csv.contains(";8802;"));
    }

    private static void stocked(long productId, Calendar when) throws Exception {
        StockHistoryModel movement = new StockHistoryModel();
        movement._id = productId;
        movement.idRecord = productId;
        movement.idCashRegister = 7L;
        movement.idEmployee = 1L;
        movement.idShop = 1L;
        movement.quanity = 1d;
        movement._version = when.getTimeInMillis();
        StockHistoryModel.getDao().create(movement);
    }

    private static OrdersModel sale(int valueWithVat, Calendar closed) {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(valueWithVat, 1, 1.21d, 0);
        OrdersModel order = engine.save().toBlocking().first();
        order.setDateClosed(closed.getTime());
        order.setDatePaid(closed.getTime());
        order.setIdPayment(221L);
        order.save().toBlocking().first();
        OrderEngine.destroy();
        return order;
    }
}
