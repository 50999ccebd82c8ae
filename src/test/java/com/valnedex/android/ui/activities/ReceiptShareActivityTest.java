package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.ui.dialogs.EmailShareDialog;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;

/** Sharing a receipt by e-mail refuses an empty address: nothing is uploaded or sent. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptShareActivityTest {

    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        backOffice = BackOfficeServer.start();
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backOffice.stop();
        RestClient.destroy();
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void emptyEmailIsRefused() throws Exception {
        EmailShareDialog dialog = openShareDialog();
        dialog.emailField.setText("");
        dialog.submit();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(dialog.emailField.getError());
        assertTrue(dialog.isAdded());
        assertEquals(0, backOffice.uploads.size());
        assertEquals(0, backOffice.emails.size());
    }

    /**
     * A receipt shared after the QR payment option is turned off carries no payment link of the
     * earlier share into its e-mail body (the PDF step before the mail needs a PDF backend the host
     * lacks, so the link the body takes is checked).
     */
    @Test
    public void shareAfterPaymentOptionOffHasNoPaymentLink() throws Exception {
        SellingFixture.tapSetting(SellingFixture.openSettings("currency"), "payment_option_ilq");
        openShareDialog();
        assertTrue(ReceiptShareActivity.getPaymentLinkUrl().startsWith("https://ilq.gl"));

        SellingFixture.tapSetting(SellingFixture.openSettings("currency"), "payment_option_ilq");
        openShareDialog();
        assertNull(ReceiptShareActivity.getPaymentLinkUrl());
    }

    /** Sharing an order that is not stored shows an error instead of ending the app. */
    @Test
    public void missingOrderShowsAnError() throws Exception {
        // what the main thread's scheduler reports there would end the app on a device
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        Throwable[] crash = {null};
        main.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            Intent intent = new Intent().putExtra("arg_order_id", 999999L);
            ReceiptShareActivity share = Robolectric.buildActivity(ReceiptShareActivity.class, intent).setup().get();
            await("the error dialog", () -> crash[0] != null || share.getSupportFragmentManager().findFragmentByTag("exception-dialog") != null);
            assertNull(crash[0]);
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
    }

    private EmailShareDialog openShareDialog() throws Exception {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(121000, 1, 1.21d, 0);
        OrdersModel order = engine.save().toBlocking().first();
        order.setDatePaid(new Date());
        order.setIdPayment(221L);
        order.save().toBlocking().first();

        Intent intent = new Intent().putExtra("arg_order_id", order.getId());
        ReceiptShareActivity share = Robolectric.buildActivity(ReceiptShareActivity.class, intent).setup().get();
        await("the e-mail dialog", () -> share.getSupportFragmentManager().findFragmentByTag("email-dialog") != null
                && ((EmailShareDialog) share.getSupportFragmentManager().findFragmentByTag("email-dialog")).emailField != null);
        return (EmailShareDialog) share.getSupportFragmentManager().findFragmentByTag("email-dialog");
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
