package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valnedex.android.StartApp;
import com.valnedex.android.ui.fragments.TransactionDetailFragment;
import com.valnedex.android.ui.fragments.TransactionListFragment;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backoffice.BackOfficeServer;

/** The receipts history, from its home tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionListActivityTest {
    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = BackOfficeServer.start();
    }

    @After
    public void tearDown() {
        backOffice.stop();
    }

    @Test
    public void tappedReceiptOpensInItsOwnScreenOnAPhoneAndBesideTheListFrom900dp() throws Exception {
        HomeScreenActivity home = (HomeScreenActivity) StartApp.home();
        long orderId = SellingFixture.soldInCash(SellingFixture.product(601L, "Tea", 1.21d, 30d), R.id.pay_button);

        TransactionListActivity list = (TransactionListActivity) StartApp.tapHomeTile(home, R.string.receipts_history);
        assertFalse(list.twoPane);
        firstReceipt(list).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(orderId, toDetail.getLongExtra("order_id", 0));
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class, toDetail).setup().get();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.transaction_detail_container) instanceof TransactionDetailFragment);

        RuntimeEnvironment.setQualifiers("w900dp-h600dp");
        TransactionListActivity wide = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        assertTrue(wide.twoPane);
        firstReceipt(wide).performClick();
        SellingFixture.await("the receipt beside the list", () -> wide.getSupportFragmentManager().findFragmentById(R.id.transaction_detail_container) != null);
        assertEquals(orderId, wide.getSupportFragmentManager().findFragmentById(R.id.transaction_detail_container).getArguments().getLong("order_id"));
        assertNull(shadowOf(wide).getNextStartedActivity());
    }

    /** The card of the first receipt in the list, once the list shows it on screen. */
    private static View firstReceipt(TransactionListActivity activity) throws InterruptedException {
        ListView list = ((TransactionListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.transaction_list)).getListView();
        SellingFixture.await("the receipt in the list", () -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.cardView).getHeight() > 0);
        return list.getChildAt(0).findViewById(R.id.cardView);
    }
}
