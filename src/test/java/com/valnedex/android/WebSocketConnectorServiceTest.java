package com.valnedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.events.ConnectionChangeEvent;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import backoffice.BackOfficeRealtime;
import backoffice.BackOfficeServer;

/**
 * Realtime sync: the back office announces a sync request on its realtime channel and the
 * register pushes and pulls at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketConnectorServiceTest {

    private BackOfficeServer backOffice;
    private BackOfficeRealtime realtime;
    private ServiceController<WebSocketConnectorService> service;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backOffice = BackOfficeServer.start();
        realtime = BackOfficeRealtime.start();
        RestClient.destroy();
        OrderService.resetBackoff();
        EventBus.getDefault().removeAllStickyEvents();
        PreferencesUtils.initialize(context, 7L);
        PreferencesUtils.getInstance().getEditor()
                .putString(PreferencesUtils._Fields.APPLICATION_KEY.getKey(), "key-7")
                .commit();
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
        RestClient.destroy();
        realtime.stop();
        backOffice.stop();
    }

    @Test
    public void announcedSyncRequestPushesAndPulls() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(55000, 1, 1.10, 0);
        final OrdersModel sold = engine.save().toBlocking().first();
        JsonObject product = new JsonObject();
        product.addProperty("_t", "products");
        product.addProperty("id", 701L);
        product.addProperty("_v", System.currentTimeMillis());
        product.addProperty("name", "Cocoa");
        product.addProperty("visible", true);
        backOffice.data.put(product);

        service = Robolectric.buildService(WebSocketConnectorService.class).create().startCommand(0, 1);
        await(() -> realtime.clientCount() == 1);
        await(() -> EventBus.getDefault().getStickyEvent(ConnectionChangeEvent.class) != null);
        assertEquals(ConnectionChangeEvent.OK, EventBus.getDefault().getStickyEvent(ConnectionChangeEvent.class).changeCode);

        realtime.announce("{\"x-type\":\"data-sync-request\"}");

        await(() -> ProductsModel.getDao().queryForId(701L) != null);
        assertEquals("Cocoa", ProductsModel.getDao().queryForId(701L).getName());
        await(() -> OrdersModel.getDao().queryForId(sold.getId())._s == 1);
        assertTrue(backOffice.data.get("orders", sold.getId()) != null);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in 10 s");
    }
}
