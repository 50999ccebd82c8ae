package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eet.EetServer;

/**
 * EET per sale against the EET server stand-in: a closed, unsent sale is signed with the
 * register's certificate, sent, and its fiscal row keeps the FIK and the BKP.
 */
@RunWith(RobolectricTestRunner.class)
public class EetHistorySyncActivityTest {

    private Context context;
    private EetServer eet;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        eet = EetServer.start();
        RestClient.destroy();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        PreferencesUtils.getInstance().getEditor()
                .putString("eet_dic", "CZ1212121218")
                .putString("eet_shop_id", "273")
                .putString("eet_pos_id", "/5546/RO24")
                .commit();
        try (InputStream in = getClass().getResourceAsStream("/calnovan/lite/eet-test.p12")) {
            Files.copy(in, FileUtils.getCertificateFile(context, null, PreferencesUtils.getInstance().getCashRegisterId()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @After
    public void tearDown() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
        RestClient.destroy();
        eet.stop();
    }

    /** A sale paid a minute ago, closed, with its invoice number, not yet sent. */
    private OrdersModel closedSale() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 2, 1.21, 0);
        OrdersModel order = engine.save().toBlocking().first();
        Date paid = new Date(System.currentTimeMillis() - 60000);
        order.setDatePaid(paid);
        order.setDateClosed(paid);
        order.setInvoiceNumber(41);
        order.saveBlockingThrowable();
        return order;
    }

    @Test
    public void unsentSaleGetsItsFikAndKeepsTheBkp() throws Exception {
        PreferencesUtils.getInstance().setEETCertPassword("eet-test");
        OrdersModel order = closedSale();

        List<OrdersModel> sent = EetHistorySyncActivity.fiscalizeAll(context).toList().toBlocking().single();

        assertEquals(1, sent.size());
        assertNotNull(sent.get(0));
        assertEquals(1, eet.fiks.size());
        FiscalModel fiscal = FiscalModel.findForOrderId(order.getId()).toBlocking().first();
        assertEquals(eet.fiks.get(0), fiscal.getFik());
        assertTrue(fiscal.getBkp(), fiscal.getBkp().matches("[0-9A-F]{8}(-[0-9A-F]{8}){4}"));
        assertEquals(242000, (int) fiscal.getTotalAmount());
        assertNotNull(OrdersModel.getOrderDetails(order.getId()).toBlocking().single().getDateFiscalized());
    }

    /** A wrong certificate password: nothing is sent and the sale stays in the backlog. */
    @Test
    public void wrongCertificatePasswordLeavesTheSaleUnsent() throws Exception {
        PreferencesUtils.getInstance().setEETCertPassword("wrong");
        OrdersModel order = closedSale();

        List<OrdersModel> sent = EetHistorySyncActivity.fiscalizeAll(context).toList().toBlocking().single();

        assertTrue(sent.isEmpty());
        assertTrue(eet.fiks.isEmpty());
        assertNull(OrdersModel.getOrderDetails(order.getId()).toBlocking().single().getDateFiscalized());
        assertEquals(1, EetHistorySyncActivity.getOrdersList().toList().toBlocking().single().size());
    }
}
