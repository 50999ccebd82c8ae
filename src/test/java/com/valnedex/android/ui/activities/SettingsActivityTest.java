package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;

import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import customerdisplay.CustomerDisplayServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 1L);
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    private SettingsActivity openScreen(String screenType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra(SettingsActivity.ARG_SCREEN_TYPE, screenType);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void customerDisplayFoundByTheDevScreenIsWhatPreferencesUtilsReads() throws Exception {
        SettingsActivity activity = openScreen("dev");
        Preference display = activity.findPreference("customer_display_address");
        CustomerDisplayServer server = CustomerDisplayServer.start("token-1");
        try {
            SettingsActivity.probeCustomerDisplay(activity, display, "127.0.0.1");
            for (int i = 0; i < 200 && PreferencesUtils.getInstance().getCustomerDisplayAddress() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }

        assertEquals("NETP:127.0.0.1:token-1", PreferencesUtils.getInstance().getCustomerDisplayAddress());
        assertEquals("127.0.0.1", display.getSummary());
    }

    @Test
    public void devPinScreenRefusesAWrongPin() {
        SettingsActivity activity = openScreen("dev");
        Preference pin = activity.findPreference("dev_pin_code");

        assertFalse(pin.callChangeListener("123456"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void partnerCodeFailingTheCheckIsRefused() {
        SettingsActivity activity = openScreen("dev");
        Preference partner = activity.findPreference("partner_code");

        assertFalse(partner.callChangeListener("F123"));
    }
}
