package com.valnedex.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.valnedex.android.OrderEngine;
import com.valnedex.android.OrderService;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backoffice.BackOfficeServer;

/**
 * The register's sync account and the sync adapter the system runs for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private Context context;
    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backOffice = BackOfficeServer.start();
        RestClient.destroy();
        OrderService.resetBackoff();
        PreferencesUtils.initialize(context, 7L);
        PreferencesUtils.getInstance().getEditor()
                .putString(PreferencesUtils._Fields.APPLICATION_KEY.getKey(), "key-7")
                .commit();
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
        RestClient.destroy();
        backOffice.stop();
    }

    @Test
    public void syncAccountRunsPushAndPull() throws Exception {
        String authority = context.getString(R.string.auth_authority);
        Account account = FikAuthenticator.createSyncAccountForCashRegister(7L, context);
        assertEquals(account, FikAuthenticator.getSyncAccount(context, 7L, AccountManager.get(context)));
        assertEquals(1, ContentResolver.getIsSyncable(account, authority));

        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(55000, 1, 1.10, 0);
        OrdersModel sold = engine.save().toBlocking().first();
        JsonObject product = new JsonObject();
        product.addProperty("_t", "products");
        product.addProperty("id", 601L);
        product.addProperty("_v", System.currentTimeMillis());
        product.addProperty("name", "Tea");
        product.addProperty("visible", true);
        backOffice.data.put(product);

        new SyncService.SyncAdapter(context).onPerformSync(account, Bundle.EMPTY, authority, null, new SyncResult());

        assertEquals(1, OrdersModel.getDao().queryForId(sold.getId())._s);
        assertNotNull(backOffice.data.get("orders", sold.getId()));
        assertEquals("Tea", ProductsModel.getDao().queryForId(601L).getName());
    }
}
