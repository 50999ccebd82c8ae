package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.TransactionsBase;
import com.valnedex.android.rest.models.PaymentTerminalConfigObject;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.terminals.Ecr2TerminalStandIn;

/** Job 33: a card payment (222) goes to the ECR2 terminal the settings point at (the stand-in on 127.0.0.1:1818). */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailActivityTest {

    private Ecr2TerminalStandIn terminal;

    @Before
    public void setUp() throws Exception {
        SellingFixture.open();
        // the terminal declines 1000.00 and more
        terminal = new Ecr2TerminalStandIn(1818, amount -> amount >= 100000);
        PaymentTerminalConfigObject config = new PaymentTerminalConfigObject();
        config.setEnabled(true);
        config.setAddress("127.0.0.1");
        PreferencesUtils.getInstance().setPaymentTerminalConfig(new Gson().toJson(config));
    }

    @After
    public void tearDown() throws Exception {
        terminal.close();
        SellingFixture.close();
    }

    /** Sells the product and presses pay with the card option; returns the order id. */
    private long payByCard(ProductsModel product, AppCompatActivity[] screen) throws Exception {
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(product, null);
        SellingFixture.await("the line", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 1);
        sale.onButtonClick(sale.findViewById(R.id.buttonPay));
        Intent toList = SellingFixture.startedFor(sale, PaymentListActivity.class);

        PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, toList).setup().get();
        list.onItemSelected(new PaymentListActivity.PaymentOption(222));
        AppCompatActivity payScreen = list.isDualPane ? list
                : Robolectric.buildActivity(PaymentDetailActivity.class, SellingFixture.startedFor(list, PaymentDetailActivity.class)).setup().get();
        screen[0] = payScreen;
        SellingFixture.await("the card detail", () -> payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container) != null);
        PaymentDetailCashFragment card = (PaymentDetailCashFragment) payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
        SellingFixture.await("the pay button", () -> card.payButton.isEnabled());
        card.payButton.performClick();
        return toList.getLongExtra("order_id", 0);
    }

    private static List<TransactionsModel> payments(long orderId) throws Exception {
        return TransactionsModel.getDao().queryBuilder()
                .where().eq(TransactionsBase._Fields.ID_ORDER.getFieldName(), orderId).query();
    }

    @Test
    public void approvedCardPaymentSavesTheTerminalsSystemNumber() throws Exception {
        AppCompatActivity[] screen = new AppCompatActivity[1];
        long orderId = payByCard(SellingFixture.product(601L, "Coffee", 1.21d, 125.5d), screen);
        SellingFixture.await("the paid order", screen[0]::isFinishing);

        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertNotNull(order.getDatePaid());
        List<TransactionsModel> payments = payments(orderId);
        assertEquals(1, payments.size());
        assertEquals(222, payments.get(0).getPaymentType());
        assertEquals(125500, (int) payments.get(0).getTotalAmount());
        assertNotNull(terminal.approvedSystemNumber);
        assertEquals(Integer.parseInt(terminal.approvedSystemNumber), Integer.parseInt(payments.get(0).getTransactionCode()));
    }

    @Test
    public void declinedCardPaymentLeavesTheOrderUnpaid() throws Exception {
        AppCompatActivity[] screen = new AppCompatActivity[1];
        long orderId = payByCard(SellingFixture.product(602L, "Television", 1.21d, 1500d), screen);
        SellingFixture.await("the terminal's error", () -> screen[0].getSupportFragmentManager().findFragmentByTag("sonet-payment-error") != null);

        assertTrue(!screen[0].isFinishing());
        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertTrue(order == null || order.getDatePaid() == null);
        assertTrue(payments(orderId).isEmpty());
        assertNull(terminal.approvedSystemNumber);
    }
}
