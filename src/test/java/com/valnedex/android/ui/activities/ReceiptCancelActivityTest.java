package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.modelsbase.StockHistoryBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import cz.jalrato.helpers.PPEKKLauncherHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Cancelling a paid receipt saves the negative refund order and returns its items to stock. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptCancelActivityTest {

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
    public void refundOfPaidReceiptMakesNegativeOrderAndReturnsStock() throws Exception {
        PreferencesUtils.getInstance().getEditor().putBoolean("online_warehouse", true).commit();
        ProductsModel product = new ProductsModel();
        product.setId(500L);
        product.setName("Mug");
        product.setTaxPstRate(1.21d);
        product.setInventoryManagement(true);
        product.setQuantityStockMultiple(1d);
        ProductsModel.getDao().create(product);

        // two mugs at 121.00 incl. 21 % VAT, paid in cash in the current shift
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 2, 1.21d, 0);
        OrdersModel paid = engine.save().toBlocking().first();
        for (OrderDetailsModel line : OrderDetailsModel.getDao().queryForEq(com.valnedex.android.modelsbase.OrderDetailsBase._Fields.ID_ORDER.getFieldName(), paid.getId())) {
            line.setIdProduct(500L);
            OrderDetailsModel.getDao().update(line);
        }
        paid = OrdersModel.getDao().queryForId(paid.getId());
        paid.setDatePaid(new Date());
        paid.setIdPayment(221L);
        paid.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
        OrdersModel.getDao().update(paid);

        Intent intent = new Intent().putExtra(ReceiptCancelActivity.ARG_ORDER_ID, paid.getId());
        ReceiptCancelActivity cancel = Robolectric.buildActivity(ReceiptCancelActivity.class, intent).setup().get();
        await("the receipt", () -> cancel.order != null);
        cancel.onButtonClick(cancel.findViewById(R.id.cancel_button));
        await("the refund saved", cancel::isFinishing);

        List<OrdersModel> refunds = OrdersModel.getDao().queryForEq(OrdersBase._Fields.ID_CANCELED_ORDER.getFieldName(), paid.getId());
        assertEquals(1, refunds.size());
        assertEquals(-242000, (int) refunds.get(0).getTotalPaidTaxIncl());
        List<StockHistoryModel> returned = StockHistoryModel.getDao().queryForEq(StockHistoryBase._Fields.ID_RECORD.getFieldName(), 500L);
        assertEquals(1, returned.size());
        assertEquals(2d, returned.get(0).getQuantity(), 0.0001);
    }

    /** Cancelling in the Slovak edition: the storno of a 0 % VAT sale reports its amount as tax-free. */
    @Test
    public void slovakStornoOfZeroRateSaleReportsItsTaxFreeAmount() throws Exception {
        PreferencesUtils.getInstance().getEditor().putString("country_code", "SK").commit();
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(30000, 1, 1.0d, 0);
        OrdersModel paid = engine.save().toBlocking().first();
        paid.setDatePaid(new Date());
        paid.setIdPayment(221L);
        OrdersModel.getDao().update(paid);

        Intent intent = new Intent().putExtra(ReceiptCancelActivity.ARG_ORDER_ID, paid.getId());
        ReceiptCancelActivity cancel = Robolectric.buildActivity(ReceiptCancelActivity.class, intent).setup().get();
        await("the receipt", () -> cancel.order != null);
        cancel.onButtonClick(cancel.findViewById(R.id.cancel_button));

        String xml = shadowOf(cancel).getNextStartedActivityForResult().intent.getStringExtra(PPEKKLauncherHelpers.EXTRA_RECEIPT_XML);
        assertTrue(xml, xml.contains("TaxFreeAmount=\"-30"));
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
