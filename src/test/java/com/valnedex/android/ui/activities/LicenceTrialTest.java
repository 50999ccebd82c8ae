package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backoffice.BackOfficeServer;

/** The 10-day trial and licence activation stay gated (the licence server stand-in refuses). */
@RunWith(RobolectricTestRunner.class)
public class LicenceTrialTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
    }

    @After
    public void tearDown() {
        RestClient.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void tenDayTrialStartsOnceAndRejectingItEndsIt() {
        assertFalse(FikVersionUtils.getInstance().isFreeTrial());

        TrialIntroActivity intro = Robolectric.buildActivity(TrialIntroActivity.class).setup().get();
        intro.activateTrial();
        assertTrue(FikVersionUtils.getInstance().isFreeTrial());
        long expires = PreferencesUtils.getInstance().getTrialExpires();
        assertTrue(expires > System.currentTimeMillis() + 9 * 24 * 3600 * 1000L);
        assertTrue(expires <= System.currentTimeMillis() + 10 * 24 * 3600 * 1000L);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // A started trial is not started again.
        intro.activateTrial();
        assertEquals(expires, PreferencesUtils.getInstance().getTrialExpires());

        TrialIntroActivity.rejectTrial();
        assertFalse(FikVersionUtils.getInstance().isFreeTrial());
    }

    @Test
    public void refusedActivationCodeLeavesLicenceFree() throws Exception {
        BackOfficeServer backOffice = BackOfficeServer.start();
        try {
            RestClient.destroy();
            ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
            activation.activationCodeInput.setText("F12345678");
            activation.activate();
            SellingFixture.await("the licence server's answer", () -> backOffice.requests.contains("license/activate"));
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals("FREE", PreferencesUtils.getInstance().getLicenseType());
            assertTrue(FikVersionUtils.getInstance().isFree());
            assertFalse(activation.isFinishing());
        } finally {
            backOffice.stop();
        }
    }
}
