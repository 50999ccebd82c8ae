package com.valnedex.android.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A line of the order edited in OrderModifyDialog (quantity and discount). */
@RunWith(RobolectricTestRunner.class)
public class OrderModifyDialogTest {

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
    public void okTakesTheTypedQuantityAndDiscountIntoTheOrder() {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(100000, 1, 1.21d, 0);
        OrderDetailsModel line = engine.getOrdersAsReference().get(0);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OrderModifyDialog dialog = OrderModifyDialog.newInstance(line.getId());
        dialog.show(host.getSupportFragmentManager(), "modify");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.quantityField.setText("3");
        dialog.discountPercentField.setText("10");
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3d, line.getProductQuantity(), 0d);
        // 10 % is kept in thousandths of the fraction
        assertEquals(100, line.getReductionPercent());
        assertTrue(line.getProductPriceBilledTaxIncl() < 100000);
        assertEquals(3 * line.getProductPriceBilledTaxIncl(), engine.getOrder().getTotalPaidTaxIncl());
    }
}
