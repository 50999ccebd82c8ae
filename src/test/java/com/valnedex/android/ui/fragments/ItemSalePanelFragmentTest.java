package com.valnedex.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.ui.activities.ItemSaleActivity;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A function key retitled through its long-press dialog keeps the change in its preference. */
@RunWith(RobolectricTestRunner.class)
public class ItemSalePanelFragmentTest {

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
    public void retitledKeyIsStoredUnderItsOwnNumber() {
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        Button key = new Button(sale);
        key.setTag(new FuncKeyConfigDialog.FuncKey(3, "3||F3|0|"));

        ItemSalePanelFragment.onFuncLongClicked(sale, key);
        shadowOf(Looper.getMainLooper()).idle();
        FuncKeyConfigDialog dialog = (FuncKeyConfigDialog) sale.getSupportFragmentManager().findFragmentByTag("funckey-edit");
        dialog.titleField.setText("Tea");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3||Tea|0||", PreferencesUtils.getInstance().getPrefManager().getString("fkey_3", null));
        assertEquals("Tea", key.getText().toString());
    }

    @Test
    public void tipKeyPrefillsATipOfThousandsAsANumberItCanParse() {
        assertEquals("1234.5", GenericMessageFragmentDialog.newTipDialogInstance(1234500).editTextValue);
    }

    /** A zip key with preset content sets the order's customer zip. */
    @Test
    public void presetZipKeySetsTheCustomerZip() {
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        Button key = new Button(sale);
        key.setTag(new FuncKeyConfigDialog.FuncKey(3, "3|ZIPNOTE|Zip|0|12000|"));

        ItemSalePanelFragment.onFuncClicked(sale, key);

        assertEquals("12000", OrderEngine.getInstance().getOrder().getCustomerZip());
    }
}
