package com.valnedex.android.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FikVersionUtilsTest {

    private static final long DAY = 24L * 3600 * 1000;

    private FikVersionUtils version;

    @Before
    public void setUp() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 7L);
        version = FikVersionUtils.getInstance();
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    private void put(PreferencesUtils._Fields field, String value) {
        PreferencesUtils.getInstance().getEditor().putString(field.getKey(), value).commit();
    }

    private void put(PreferencesUtils._Fields field, long value) {
        PreferencesUtils.getInstance().getEditor().putLong(field.getKey(), value).commit();
    }

    @Test
    public void trialCountsOnlyUntilItsExpiryAndWithoutAPaidLicence() {
        assertTrue(version.isFree());
        assertFalse(version.isFreeTrial());

        put(PreferencesUtils._Fields.TRIAL_EXPIRES, System.currentTimeMillis() + DAY);
        assertTrue(version.isFreeTrial());
        assertFalse(version.isValidLicense());

        put(PreferencesUtils._Fields.TRIAL_EXPIRES, System.currentTimeMillis() - DAY);
        assertFalse(version.isFreeTrial());

        // Test-only paid licence: a valid licence ends the trial.
        put(PreferencesUtils._Fields.TRIAL_EXPIRES, System.currentTimeMillis() + DAY);
        put(PreferencesUtils._Fields.LICENSE_TYPE, "PLUS");
        assertTrue(version.isValidLicense());
        assertFalse(version.isFreeTrial());
    }

    @Test
    public void unknownOrStaleLicencesAreNotValid() {
        put(PreferencesUtils._Fields.LICENSE_TYPE, "plus");
        assertTrue(version.isFree());

        put(PreferencesUtils._Fields.LICENSE_TYPE, "PREMIUM");
        put(PreferencesUtils._Fields.DATE_LAST_LICENSE_UPDATED, System.currentTimeMillis() - 61 * DAY);
        assertFalse(version.isPremium());
        assertFalse(version.isValidLicense());

        put(PreferencesUtils._Fields.DATE_LAST_LICENSE_UPDATED, System.currentTimeMillis() - DAY);
        assertTrue(version.isValidLicense());
    }
}
