package com.valnedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;

/**
 * LAN SQL: a register in SQL client mode reaches the orders of the register running
 * SQLSocketServerService through the jdbc:jalrato: driver (both on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class SQLSocketServerServiceTest {

    private Context context;
    private DBHelper client;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The server register: its own databases, and the SQL server service started.
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        Robolectric.buildService(SQLSocketServerService.class).create().startCommand(0, 1);
        waitForPort(10523);

        // The client register: SQL client mode pointed at the server on this machine.
        PreferencesUtils.getInstance().getEditor()
                .putString("ext_sql_type", "client")
                .putString("ext_sql_api", "tcp://127.0.0.1:10523")
                .commit();
        client = new DBHelper(context, 8L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void clientSelectsAndInsertsOrdersOnTheServer() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 2, 1.21, 0);
        OrdersModel sold = engine.save().toBlocking().first();

        Dao<OrdersModel, Long> remote = client.getDao(OrdersModel.class);

        // SELECT
        OrdersModel read = remote.queryForId(sold.getId());
        assertNotNull(read);
        assertEquals(242000, (int) read.getTotalPaidTaxIncl());
        assertEquals(sold.getIdCashRegister(), read.getIdCashRegister());

        // INSERT: lands in the server register's database.
        read.setId(sold.getId() + 1);
        assertEquals(1, remote.create(read));
        OrdersModel stored = OrdersModel.getDao().queryForId(sold.getId() + 1);
        assertNotNull(stored);
        assertEquals(242000, (int) stored.getTotalPaidTaxIncl());
    }

    @Test
    public void clientDeletesOrdersOnTheServer() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 2, 1.21, 0);
        OrdersModel sold = engine.save().toBlocking().first();

        Dao<OrdersModel, Long> remote = client.getDao(OrdersModel.class);
        assertEquals(1, remote.deleteById(sold.getId()));
        assertNull(OrdersModel.getDao().queryForId(sold.getId()));
    }

    @Test
    public void failingStatementRaisesOnTheClient() throws Exception {
        try {
            client.getDao(OrdersModel.class).queryRaw("SELECT * FROM no_such_table").getResults();
            fail("expected an SQLException");
        } catch (SQLException expected) {
            // the server answered no result
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        fail("SQL server did not start");
    }
}
