package com.valnedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OrderEngineTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void savedOrderReadsBackWithItsTotals() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        // 121.00 incl. 21 % VAT, twice; money is held in thousandths.
        engine.addItemSimpleValue(121000, 2, 1.21, 0);
        // 55.00 incl. 10 % VAT (50.00 without), once.
        engine.addItemSimpleValue(55000, 1, 1.10, 0);

        OrdersModel saved = engine.save().toBlocking().first();

        // Read back the way the receipt screens load an order with its lines.
        OrdersModel read = OrdersModel.getOrderDetails(saved.getId()).toBlocking().first();
        assertEquals(297000, (int) read.getTotalPaidTaxIncl());
        assertEquals(250000, (int) read.getTotalPaidTaxExcl());
        assertEquals(47000, (int) read.getTotalTaxPst());

        assertEquals(2, read.__details.size());
    }

    @Test
    public void tagDiscountAddsItsLine() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 2, 1.21, 0);
        // A function key "10:_quicksale": 10.00 off each quick-sale unit.
        engine.setDiscountValueForTag(10, "_quicksale", false);

        OrdersModel saved = engine.save().toBlocking().first();

        OrdersModel read = OrdersModel.getOrderDetails(saved.getId()).toBlocking().first();
        assertEquals(2, read.__details.size());
        assertEquals(222000, (int) read.getTotalPaidTaxIncl());
    }

    /** A deposit packaging product (item type 10) sold makes a deposit packaging line; the fiscal receipt marks it so. */
    @Test
    public void depositPackagingProductMakesADepositPackagingLine() {
        OrderEngine engine = OrderEngine.initialize();
        ProductsModel bottle = new ProductsModel();
        bottle.setId(601L);
        bottle.setName("Bottle deposit");
        bottle.setIdCategory(0L);
        bottle.setItemType(10);
        bottle.setTaxPstRate(1d);
        ProductPriceMatrixModel price = new ProductPriceMatrixModel();
        price.setUnitPriceBaseTaxIncl(3d);
        price.setUnitPriceBaseTaxExcl(3d);
        engine.addProduct(bottle, price, 1);

        assertTrue(engine.getOrdersAsReference().get(0).isDepositPackaginItem());
    }

    /** Switching the sale's price group from B to C leaves the line tagged with group C only. */
    @Test
    public void lineKeepsOnlyTheTagOfTheLastPriceGroup() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        ProductsModel tea = new ProductsModel();
        tea.setId(602L);
        tea.setName("Tea");
        tea.setIdCategory(0L);
        tea.setTaxPstRate(1.21d);
        ProductPriceMatrixModel price = new ProductPriceMatrixModel();
        price.setId(1602L);
        price.setIdProduct(602L);
        price.setCurrency("CZK");
        price.setDateStarts(new Date(0));
        price.setUnitPriceRegularTaxExcl(25000);
        price.setUnitPriceBTaxExcl(20000);
        price.setUnitPriceCTaxExcl(15000);
        ProductPriceMatrixModel.getDao().create(price);
        engine.addProduct(tea, price, 1);

        engine.setAndRecalculateSaleGroup("B").toBlocking().first();
        engine.setAndRecalculateSaleGroup("C").toBlocking().first();
        assertEquals("_pg-c", engine.getOrdersAsReference().get(0).getTags());
    }
}
