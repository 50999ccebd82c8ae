package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A bill split into two orders by tapping a line and moving it to the right side. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptSplitActivityTest {

    @Before
    public void setUp() {
        SellingFixture.open();
    }

    @After
    public void tearDown() {
        SellingFixture.close();
    }

    /** A saved bill of two beers (121 each) and one bread (55). */
    private static OrdersModel beerAndBreadBill() throws Exception {
        ProductsModel beer = SellingFixture.product(701L, "Beer", 1.21d, 121d);
        ProductsModel bread = SellingFixture.product(702L, "Bread", 1.10d, 55d);
        OrderEngine engine = OrderEngine.getInstance();
        engine.addProduct(beer, ProductPriceMatrixModel.getPriceForProductIdFromDB(701L).toBlocking().first(), 2);
        engine.addProduct(bread, ProductPriceMatrixModel.getPriceForProductIdFromDB(702L).toBlocking().first(), 1);
        return engine.save().toBlocking().first();
    }

    @Test
    public void movedLineLeavesInASecondOrder() throws Exception {
        OrdersModel bill = beerAndBreadBill();

        Intent intent = new Intent().putExtra(ReceiptSplitActivity.ARG_ORDER_ID, bill.getId());
        ReceiptSplitActivity split = Robolectric.buildActivity(ReceiptSplitActivity.class, intent).setup().get();
        // the line of two beers is tapped in the left list and moved whole to the right
        ItemSaleActivityTest.tapRow(split.findViewById(R.id.fragment_left).findViewById(R.id.listViewItemSale), "Beer");
        split.findViewById(R.id.button_split_all).performClick();
        split.findViewById(R.id.button_split_save).performClick();
        SellingFixture.await("both orders saved", split::isFinishing);

        long secondId = shadowOf(split).getResultIntent().getLongExtra(ReceiptSplitActivity.ARG_ORDER_ID, 0);
        assertNotEquals(bill.getId().longValue(), secondId);
        assertEquals(55000, OrdersModel.getDao().queryForId(bill.getId()).getTotalPaidTaxIncl());
        assertEquals(242000, OrdersModel.getDao().queryForId(secondId).getTotalPaidTaxIncl());
    }

    /** A bill split resumed after a pause that did not stop it (another window in front): a line moved then shows on the right. */
    @Test
    public void lineMovedAfterAPauseShowsOnTheRight() throws Exception {
        OrdersModel bill = beerAndBreadBill();

        Intent intent = new Intent().putExtra(ReceiptSplitActivity.ARG_ORDER_ID, bill.getId());
        ActivityController<ReceiptSplitActivity> screen = Robolectric.buildActivity(ReceiptSplitActivity.class, intent).setup();
        ReceiptSplitActivity split = screen.get();
        ItemSaleActivityTest.tapRow(split.findViewById(R.id.fragment_left).findViewById(R.id.listViewItemSale), "Beer");
        screen.pause().resume();
        split.findViewById(R.id.button_split_all).performClick();

        ItemSaleActivityTest.tapRow(split.findViewById(R.id.fragment_right).findViewById(R.id.listViewItemSale), "Beer");
    }

    /** A bill split with the app left and resumed mid-split: the line moved to the right stays there. */
    @Test
    public void movedLineStaysAfterLeavingAndReturning() throws Exception {
        OrdersModel bill = beerAndBreadBill();

        Intent intent = new Intent().putExtra(ReceiptSplitActivity.ARG_ORDER_ID, bill.getId());
        ActivityController<ReceiptSplitActivity> screen = Robolectric.buildActivity(ReceiptSplitActivity.class, intent).setup();
        ReceiptSplitActivity split = screen.get();
        ItemSaleActivityTest.tapRow(split.findViewById(R.id.fragment_left).findViewById(R.id.listViewItemSale), "Beer");
        split.findViewById(R.id.button_split_all).performClick();
        screen.pause().stop().restart().start().resume();
        split.findViewById(R.id.button_split_save).performClick();
        SellingFixture.await("both orders saved", split::isFinishing);

        long secondId = shadowOf(split).getResultIntent().getLongExtra(ReceiptSplitActivity.ARG_ORDER_ID, 0);
        assertEquals(55000, OrdersModel.getDao().queryForId(bill.getId()).getTotalPaidTaxIncl());
        assertEquals(242000, OrdersModel.getDao().queryForId(secondId).getTotalPaidTaxIncl());
    }
}
