package com.valnedex.android.ui.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;

/**
 * Opens the preferences and databases of cash register 7, as the start-up would, with the
 * back-office stand-in on 127.0.0.1.
 */
final class CatalogueFixture {

    private CatalogueFixture() {
    }

    private static BackOfficeServer backOffice;

    /** The back-office stand-in, for the screens that call it. */
    static BackOfficeServer backOffice() {
        return backOffice;
    }

    static void open() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        backOffice = BackOfficeServer.start();
        RestClient.destroy();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        // The account's region sets the VAT rates, as the account selection does.
        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
        PreferencesUtils.setVatRatesForRegion(editor, "CZ");
        // The device key the registration stores; requests are signed with it.
        editor.putString(PreferencesUtils._Fields.APPLICATION_KEY.getKey(), "key-7");
        editor.commit();
    }

    static void close() {
        DBHelper.destroy();
        PreferencesUtils.destroy();
        RestClient.destroy();
        backOffice.stop();
    }

    /** Runs the main looper until the condition holds (the app's work goes through Rx threads). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
