package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.ui.fragments.SimpleCalcFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** An amount typed on the quick calculator, booked at a VAT rate, then sent to payment. */
@RunWith(RobolectricTestRunner.class)
public class SimpleCalcActivityTest {

    @Before
    public void setUp() {
        SellingFixture.open();
    }

    @After
    public void tearDown() {
        SellingFixture.close();
    }

    @Test
    public void amountAtTwentyOnePercentIsSavedWithItsTax() throws Exception {
        PreferencesUtils.getInstance().getEditor().putString("vat_rates", "1.21").commit();

        SimpleCalcActivity calc = Robolectric.buildActivity(SimpleCalcActivity.class).setup().get();
        SimpleCalcFragment keypad = (SimpleCalcFragment) calc.getSupportFragmentManager().findFragmentById(R.id.simple_keypad_fragment);
        keypad.onClick(calc.findViewById(R.id.digit2));
        keypad.onClick(calc.findViewById(R.id.digit4));
        keypad.onClick(calc.findViewById(R.id.digit2));
        // the one rate configured sits on the last VAT button
        keypad.onClick(calc.findViewById(R.id.vat_d));
        keypad.onClick(calc.findViewById(R.id.equalLayout));

        Intent toList = SellingFixture.startedFor(calc, PaymentListActivity.class);
        long orderId = toList.getLongExtra("order_id", 0);

        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertEquals(242000, order.getTotalPaidTaxIncl());
        assertEquals(200000, (int) order.getTotalPaidTaxExcl());
        List<OrderDetailsModel> lines = OrderDetailsModel.getDao().queryBuilder()
                .where().eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId).query();
        assertEquals(1, lines.size());
        assertEquals(1.21d, lines.get(0).getTaxPstRate(), 0d);
        assertEquals(42000, (int) lines.get(0).getTotalTaxPst());
    }

    /** The quick calculator with a payment QR code scanned: an empty amount is skipped and the rest of the code still read. */
    @Test
    public void paymentQrWithEmptyAmountStillTakesItsSymbol() {
        SimpleCalcActivity calc = Robolectric.buildActivity(SimpleCalcActivity.class).setup().get();
        calc.processQrPayload("SPD*1.0*ACC:CZ5855000000001265098001*AM:*X-VS:12345");

        assertEquals("VS:12345", OrderEngine.getInstance().getOrder().getNote());
    }

    /** The quick calculator with a quantity: equals after "2 x 3" books the line and only ends the multiplication. */
    @Test
    public void equalsAfterQuantityDoesNotSaveTheBill() {
        PreferencesUtils.getInstance().getEditor().putBoolean(PreferencesUtils._Fields.VAT_TAX_ENABLED.getKey(), false).commit();

        SimpleCalcActivity calc = Robolectric.buildActivity(SimpleCalcActivity.class).setup().get();
        SimpleCalcFragment keypad = (SimpleCalcFragment) calc.getSupportFragmentManager().findFragmentById(R.id.simple_keypad_fragment);
        keypad.onClick(calc.findViewById(R.id.digit2));
        keypad.onClick(calc.findViewById(R.id.mul));
        keypad.onClick(calc.findViewById(R.id.digit3));
        keypad.onClick(calc.findViewById(R.id.equalLayout));

        assertEquals(6000, OrderEngine.getInstance().getTotalValueTaxIncl(false));
        // a save would have put up its "saving" dialog
        assertNull(ShadowDialog.getLatestDialog());
    }
}
