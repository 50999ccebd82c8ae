package com.valnedex.android.app;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() {
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void createsFactsAndTransactionalSchemas() throws Exception {
        assertTrue(ProductsModel.getDao().isTableExists());
        assertTrue(DBHelper.getInstance().getDaoCached(CategoriesModel.class).isTableExists());
        assertTrue(OrdersModel.getDao().isTableExists());
        assertTrue(OrderDetailsModel.getDao().isTableExists());
        assertTrue(DBHelper.getInstanceTransactional().getDaoCached(TransactionsModel.class).isTableExists());
    }

    @Test
    public void reopensOnlyWhenTheCashRegisterChanges() {
        DBHelper facts = DBHelper.getInstance();
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        assertSame(facts, DBHelper.getInstance());

        DBHelper.initialize(context, 8L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        assertNotSame(facts, DBHelper.getInstance());
        assertTrue(DBHelper.getInstance().getDatabaseName().contains("_8"));
    }
}
