package com.valnedex.android.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.OrderService;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backoffice.BackOfficeServer;

/**
 * Cloud sync against the back-office stand-in: OrderService pushes rows marked _s=0,
 * ManualDataSync pulls what the back office holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualDataSyncTest {

    private Context context;
    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backOffice = BackOfficeServer.start();
        RestClient.destroy();
        OrderService.resetBackoff();
        openRegister(7L);
    }

    @After
    public void tearDown() {
        closeRegister();
        RestClient.destroy();
        backOffice.stop();
    }

    /** A register as a device holds it: its settings (paid licence, device key) and databases. */
    private void openRegister(long cashRegisterId) {
        PreferencesUtils.initialize(context, cashRegisterId);
        PreferencesUtils.getInstance().getEditor()
                .putLong(PreferencesUtils._Fields.CASH_REGISTER_ID.getKey(), cashRegisterId)
                .putString(PreferencesUtils._Fields.APPLICATION_KEY.getKey(), "key-" + cashRegisterId)
                .putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), "STANDARD")
                .commit();
        DBHelper.initialize(context, cashRegisterId, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    private void closeRegister() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    /** The same register installed again on a new device: no local data, no settings. */
    private void newDeviceFor(long cashRegisterId) {
        PreferencesUtils.getInstance().getEditor().clear().commit();
        closeRegister();
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        openRegister(cashRegisterId);
    }

    private OrdersModel sell() {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 2, 1.21, 0);
        return engine.save().toBlocking().first();
    }

    @Test
    public void salePushedByOneDeviceIsPulledByAnother() throws Exception {
        OrdersModel sold = sell();
        assertEquals(0, OrdersModel.getDao().queryForId(sold.getId())._s);

        OrderService.postOldData().toList().toBlocking().single();
        assertEquals(1, OrdersModel.getDao().queryForId(sold.getId())._s);
        assertNotNull(backOffice.data.get("orders", sold.getId()));

        newDeviceFor(7L);
        assertNull(OrdersModel.getDao().queryForId(sold.getId()));
        ManualDataSync.sync(true).toList().toBlocking().single();

        OrdersModel pulled = OrdersModel.getDao().queryForId(sold.getId());
        assertNotNull(pulled);
        assertEquals(242000, (int) pulled.getTotalPaidTaxIncl());
        assertEquals(1, pulled._s);
    }

    @Test
    public void productEditedInTheBackOfficeArrivesWithAHigherVersion() throws Exception {
        ProductsModel product = new ProductsModel();
        product.setId(501L);
        product.setName("Espresso");
        product.setTaxPstRate(1.21);
        product.saveBlockingThrowable();
        OrderService.postOldData().toList().toBlocking().single();
        long pushedVersion = ProductsModel.getDao().queryForId(501L).getVersion();

        backOffice.data.edit("products", 501L, "name", "Espresso doppio");
        ManualDataSync.sync(false).toList().toBlocking().single();

        ProductsModel pulled = ProductsModel.getDao().queryForId(501L);
        assertEquals("Espresso doppio", pulled.getName());
        assertTrue(pulled.getVersion() > pushedVersion);
        assertEquals(pulled.getVersion(), PreferencesUtils.getInstance().getLastSyncMs(ProductsModel.class));
    }

    @Test
    public void rejectedPostLeavesTheRowForTheNextTry() throws Exception {
        OrdersModel sold = sell();
        backOffice.data.rejectPosts = true;

        OrderService.postOldData().toList().toBlocking().single();
        assertEquals(0, OrdersModel.getDao().queryForId(sold.getId())._s);
        assertNull(backOffice.data.get("orders", sold.getId()));
        assertTrue(OrderService.isBackoff());

        backOffice.data.rejectPosts = false;
        OrderService.resetBackoff();
        OrderService.postOldData().toList().toBlocking().single();
        assertEquals(1, OrdersModel.getDao().queryForId(sold.getId())._s);
    }
}
