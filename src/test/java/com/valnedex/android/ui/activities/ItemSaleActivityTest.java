package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.TransactionsBase;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs 16, 31, 32: two products sold in the item sale and paid in cash with change. */
@RunWith(RobolectricTestRunner.class)
public class ItemSaleActivityTest {

    @Before
    public void setUp() {
        SellingFixture.open();
    }

    @After
    public void tearDown() {
        SellingFixture.close();
    }

    @Test
    public void twoProductsPaidInCashWithChange() throws Exception {
        ProductsModel coffee = SellingFixture.product(501L, "Coffee", 1.21d, 45d);
        ProductsModel cake = SellingFixture.product(502L, "Cake", 1.21d, 60d);

        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(coffee, null);
        sale.onProductSelected(cake, null);
        SellingFixture.await("two lines", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 2);
        assertEquals(105000, OrderEngine.getInstance().getOrder().getTotalPaidTaxIncl());

        sale.onButtonClick(sale.findViewById(R.id.buttonPay));
        Intent toList = SellingFixture.startedFor(sale, PaymentListActivity.class);
        long orderId = toList.getLongExtra("order_id", 0);

        PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, toList).setup().get();
        list.onItemSelected(new PaymentListActivity.PaymentOption(221));
        // a wide screen shows the cash detail beside the list, a narrow one opens it as a screen
        AppCompatActivity payScreen = list.isDualPane ? list
                : Robolectric.buildActivity(PaymentDetailActivity.class, SellingFixture.startedFor(list, PaymentDetailActivity.class)).setup().get();
        SellingFixture.await("the cash detail", () -> payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container) != null);
        PaymentDetailCashFragment cash = (PaymentDetailCashFragment) payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
        SellingFixture.await("the pay button", () -> cash.payButton.isEnabled());

        // Tendered below the total: no change is offered.
        cash.receivedField.setText("100");
        assertTrue(TextUtils.isEmpty(cash.totalReturnView.getText()));
        // 200 tendered for 105.00: 95.00 back.
        cash.receivedField.setText("200");
        assertTrue(cash.totalReturnView.getText().toString().contains("95"));

        cash.payButton.performClick();
        SellingFixture.await("the paid order", payScreen::isFinishing);

        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertNotNull(order.getDatePaid());
        assertEquals(105000, order.getTotalPaidTaxIncl());
        List<OrderDetailsModel> lines = OrderDetailsModel.getDao().queryBuilder()
                .where().eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId).query();
        assertEquals(2, lines.size());
        List<TransactionsModel> payments = TransactionsModel.getDao().queryBuilder()
                .where().eq(TransactionsBase._Fields.ID_ORDER.getFieldName(), orderId).query();
        assertEquals(1, payments.size());
        assertEquals(221, payments.get(0).getPaymentType());
        assertEquals(105000, (int) payments.get(0).getTotalAmount());
    }
}
