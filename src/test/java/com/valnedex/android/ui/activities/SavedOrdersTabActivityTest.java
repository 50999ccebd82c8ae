package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.fragments.SavedOrdersFragment;
import com.valnedex.android.ui.fragments.SavedOrdersOnlineFragment;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** An order parked with Save and opened again from the saved orders. */
@RunWith(RobolectricTestRunner.class)
public class SavedOrdersTabActivityTest {

    @Before
    public void setUp() {
        SellingFixture.open();
    }

    @After
    public void tearDown() {
        SellingFixture.close();
    }

    @Test
    public void parkedOrderIsReopenedFromTheSavedList() throws Exception {
        ProductsModel tea = SellingFixture.product(601L, "Tea", 1.21d, 30d);
        ProductsModel soup = SellingFixture.product(602L, "Soup", 1.21d, 80d);

        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(tea, null);
        sale.onProductSelected(soup, null);
        SellingFixture.await("two lines", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 2);
        long parkedId = OrderEngine.getInstance().getOrderId();

        sale.findViewById(R.id.buttonSave).performClick();
        SellingFixture.await("the parked order", () -> OrderEngine.getInstance().getOrdersAsReference().isEmpty());
        assertEquals(2, OrdersModel.getOrderDetails(parkedId).toBlocking().first().__details.size());

        // with an empty order the saved-orders action opens the list
        shadowOf(sale).clickMenuItem(R.id.action_saved);
        ShadowActivity.IntentForResult toSaved = shadowOf(sale).getNextStartedActivityForResult();
        SavedOrdersTabActivity saved = Robolectric.buildActivity(SavedOrdersTabActivity.class, toSaved.intent).setup().get();
        SellingFixture.await("the saved list", () -> savedList(saved) != null && savedList(saved).getHeight() > 0 && savedList(saved).getChildCount() == 1);
        savedList(saved).getChildAt(0).performClick();

        ShadowActivity shadowSaved = shadowOf(saved);
        assertEquals(Activity.RESULT_OK, shadowSaved.getResultCode());
        Intent picked = shadowSaved.getResultIntent();
        shadowOf(sale).receiveResult(toSaved.intent, Activity.RESULT_OK, picked);
        SellingFixture.await("the reopened order", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 2);
        assertEquals(parkedId, OrderEngine.getInstance().getOrderId());
    }

    /** The saved orders screen left while its lists are still being read closes without a crash. */
    @Test
    public void screenLeftWhileTheOrdersLoadCloses() throws Exception {
        // the database reads wait until the screen is gone
        CountDownLatch reads = new CountDownLatch(1);
        ExecutorService io = Executors.newSingleThreadExecutor();
        io.execute(() -> {
            try {
                reads.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io));
        // what the main thread's scheduler reports there would end the app on a device
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        Throwable[] crash = {null};
        main.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ActivityController<SavedOrdersTabActivity> screen = Robolectric.buildActivity(SavedOrdersTabActivity.class).setup();
            SellingFixture.await("the online list", () -> {
                for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                    if (f instanceof SavedOrdersOnlineFragment && f.getView() != null) {
                        return true;
                    }
                }
                return false;
            });
            screen.pause().stop().destroy();

            reads.countDown();
            io.shutdown();
            assertTrue(io.awaitTermination(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(crash[0]);
        } finally {
            main.setUncaughtExceptionHandler(handler);
            RxJavaHooks.reset();
        }
    }

    private static RecyclerView savedList(SavedOrdersTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SavedOrdersFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }
}
