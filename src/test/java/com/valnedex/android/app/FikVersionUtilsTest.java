package com.valnedex.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * The licence gates answer from what the settings store of the current cash register holds.
 * Paid licence types are stored here by the test itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FikVersionUtilsTest {

	private static final long DAY_MS = 24L * 3600 * 1000;

	private Context context;
	private FikVersionUtils gates;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		PreferencesUtils.initialize(context, 42L);
		gates = FikVersionUtils.getInstance();
	}

	@After
	public void tearDown() {
		PreferencesUtils.destroy();
	}

	private void store(String licenseType, Long trialExpires) {
		final SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
		if (licenseType != null) {
			editor.putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), licenseType);
		}
		if (trialExpires != null) {
			editor.putLong(PreferencesUtils._Fields.TRIAL_EXPIRES.getKey(), trialExpires);
		}
		editor.commit();
	}

	@Test
	public void freshRegisterIsFreeWithoutTrial() {
		assertEquals(FikVersionUtils.LICENSE.FREE, gates.getLicenseType());
		assertTrue(gates.isFree());
		assertFalse(gates.isFreeTrial());
		assertFalse(gates.isValidLicense());
		assertFalse(gates.hasTableMap());
		assertEquals(3, gates.getMaxCustomers());
	}

	@Test
	public void trialExpiryDecidesTrialGates() {
		store(null, new Date().getTime() + 5 * DAY_MS);
		assertTrue(gates.isFreeTrial());
		assertTrue(gates.hasTableMap());
		assertTrue(gates.isFree());

		store(null, new Date().getTime() - DAY_MS);
		assertFalse(gates.isFreeTrial());
		assertFalse(gates.hasTableMap());
		assertTrue(gates.isFree());
	}

	@Test
	public void storedLicenceTypeDecidesAndUnknownFallsBackToFree() {
		store("PLUS", new Date().getTime() + 5 * DAY_MS);
		assertTrue(gates.isPlus());
		assertTrue(gates.isValidLicense());
		// A valid licence overrides a running trial.
		assertFalse(gates.isFreeTrial());
		assertTrue(gates.hasTableMap());

		store("NO_SUCH_EDITION", null);
		assertEquals(FikVersionUtils.LICENSE.FREE, gates.getLicenseType());
		assertFalse(gates.isValidLicense());
	}

	@Test
	public void premiumLapsesWithoutRecentLicenceUpdate() {
		store("PREMIUM", null);
		PreferencesUtils.getInstance().setLong(PreferencesUtils._Fields.DATE_LAST_LICENSE_UPDATED, new Date().getTime() - DAY_MS);
		assertTrue(gates.isPremium());

		PreferencesUtils.getInstance().setLong(PreferencesUtils._Fields.DATE_LAST_LICENSE_UPDATED, new Date().getTime() - 61 * DAY_MS);
		assertFalse(gates.isPremium());
		assertFalse(gates.isValidLicense());
	}

	@Test
	public void trialOfOneRegisterDoesNotReachAnother() {
		store("PLUS", new Date().getTime() + 5 * DAY_MS);
		assertTrue(gates.isPlus());

		PreferencesUtils.initialize(context, 43L);
		assertTrue(gates.isFree());
		assertFalse(gates.isFreeTrial());

		PreferencesUtils.initialize(context, 42L);
		assertTrue(gates.isPlus());
	}
}
