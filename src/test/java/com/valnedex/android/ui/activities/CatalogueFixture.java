package com.valnedex.android.ui.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Opens the preferences and databases of cash register 7, as the start-up would. */
final class CatalogueFixture {

    private CatalogueFixture() {
    }

    static void open() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        // The account's region sets the VAT rates, as the account selection does.
        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
        PreferencesUtils.setVatRatesForRegion(editor, "CZ");
        editor.commit();
    }

    static void close() {
        DBHelper.destroy();
        PreferencesUtils.destroy();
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
