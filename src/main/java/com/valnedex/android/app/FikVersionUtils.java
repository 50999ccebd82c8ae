/*
 * Works out which license tier the app runs under and which features that tier unlocks. It reads
 * the stored license type from PreferencesUtils and turns it into a LICENSE constant, the is...
 * predicates compare against that constant, and the has... checks combine those predicates into
 * per-feature rules, so a change of the stored type moves every gate at once. Some checks add
 * other inputs: remote-config values, license bitmask bits, the stored trial expiry, the time of
 * the last license update, the default locale and the stored country code. A single shared object
 * is created lazily through getInstance.
 */
package com.valnedex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.valnedex.android.utils.PreferencesUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class FikVersionUtils {
	
	/**
	 * Fiscal count above which isFiscalExpired reports -1 for a free license on a device that
	 * Loader.isOurDevice accepts.
	 */
	public static final long FISCAL_EXPIRE_COUNT = 120L;
	public final boolean enabled = false;
    /**
     * Bit tested by hasEETTLSSupport through PreferencesUtils.hasLicenseBitmaskFeature.
     */
    public static final int MASK_LICENCE_EET_TLS = 128;
	/**
	 * Volatile, so a thread that sees a non-null reference in the unlocked check also sees a fully
	 * built object.
	 */
	public static volatile FikVersionUtils instance = null;
	public int licenseFeatures = 0;
	public static final Object LOCK = new Object();
	
	/**
	 * Double-checked locking: the unlocked read skips synchronization once the object exists, and
	 * the second read under LOCK stops two threads that both saw null from each building one.
	 * Copying into localInstance keeps the common path to a single volatile read.
	 */
	public static FikVersionUtils getInstance() {
		FikVersionUtils localInstance = instance;
		if (localInstance == null) {
			synchronized (LOCK) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new FikVersionUtils();
				}
			}
		}
		return localInstance;
	}
	
	/**
	 * Only year, month and day are overwritten, so the cutoff keeps the current time of day; the
	 * result is true once the current moment is later than that cutoff.
	 */
	public static boolean isAfterDecRestriction() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, Calendar.DECEMBER);
		calendar.set(Calendar.DAY_OF_MONTH, 10);
		calendar.set(Calendar.YEAR, 2018);
		return new Date().after(calendar.getTime());
	}
	
	/**
	 * The ids are formatted with Locale.ENGLISH so they come out as ASCII digits whatever the
	 * device locale, while app_lang carries the default locale's language. The built URI is opened
	 * with an ACTION_VIEW intent.
	 */
	public static void openUpgradeLink(Context context, String utmTerm) {
		Uri.Builder str = new Uri.Builder();
		str.scheme("https").authority("www.vendor.example")
				.appendPath("web").appendPath("upgrade")
				.appendQueryParameter("utm_source", "app-com.valnedex.pos")
				.appendQueryParameter("utm_medium", "app")
				.appendQueryParameter("utm_campaign", "upgrade")
				.appendQueryParameter("utm_term", utmTerm)
				.appendQueryParameter("app_flavor", "fik")
				.appendQueryParameter("app_lang", Locale.getDefault().getLanguage())
				.appendQueryParameter("global_customer_id", String.format(Locale.ENGLISH, "%d", PreferencesUtils.getInstance().getGlobalCustomerId()))
				.appendQueryParameter("cash_register_id", String.format(Locale.ENGLISH, "%d", PreferencesUtils.getInstance().getCashRegisterId()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(str.build());
		context.startActivity(intent);
	}
	
	/**
	 * Falls back to FREE when preferences are not set up yet, or when the stored string names no
	 * constant, because valueOf matches exact, case-sensitive names and throws
	 * IllegalArgumentException otherwise; for example "premium" yields FREE.
	 */
	public LICENSE getLicenseType() {
		if (!PreferencesUtils.isPreferencesInitialized()) {
			return LICENSE.FREE;
		} else {
			try {
				return LICENSE.valueOf(PreferencesUtils.getInstance().getLicenseType());
			} catch (IllegalArgumentException e) {
				return LICENSE.FREE;
			}
		}
	}
	
	/**
	 * Formats today's date in the default date style of the default locale.
	 */
	public String getMaintenanceExpireDateAsString() {
		java.text.DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	public int getMaxCustomers() {
		return (isFree() ? 3 : 99999);
	}
	
	/**
	 * The free tier on a device that Loader.isOurDevice accepts gets a fixed 100; every other case
	 * reads the remote-config long "max_fiscal_count".
	 */
	public long getMaxFicalCount() {
		if (isFree() && Loader.isOurDevice()) {
			return 100L;
		} else {
			long l = FirebaseRemoteConfig.getInstance().getLong("max_fiscal_count");
			return l;
		}
	}
	
	/**
	 * Demo is capped at 4 before anything else; any non-null stored user count then gives 999
	 * whatever the tier; otherwise the free tier gets 4 and every other tier 999.
	 */
	public int getMaxUsers() {
		if (isDemo()) {
			return 4;
		} else {
			if (PreferencesUtils.getInstance().getLicenseUsers() != null) {
				return 999;
			} else {
				return isFree() ? 4 : 999;}
		}
	}
	
	/**
	 * For example, uninitialized preferences give FREE and so "FREE".
	 */
	public String getVersionEdition() {
		return LICENSE.getCode(getLicenseType()).toUpperCase();
	}
	
	public boolean hasAlcoholTax() {
		if (isDemo() || isPremium()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasCRM() {
		return isDemo() || isPlus() || isFreeTrial() || isKlasik() || isPremium() || isStandard();
	}
	
	public boolean hasChangeOrderStatusFeature() {
		if (isDemo() || isFreeTrial() || isPremium()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasCreditOnlineFeature() {
		// The !is2019Edition() term grants this to any install below the 2019 edition, so the gate
		// closes only for 2019-or-later installs that are not demo, trial, Plus or Premium.
		if (isDemo() || isFreeTrial() || !is2019Edition() || isPlus() || isPremium()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasCryptoPayment() {
		return isPremium() || isDemo();
	}
	
	public boolean hasCustomButtonFeature() {
		return (isPremium() || isDemo());
	}
	
	/**
	 * Depends only on one license bitmask bit, not on the tier.
	 */
	public boolean hasEETTLSSupport () {
		return PreferencesUtils.getInstance().hasLicenseBitmaskFeature(MASK_LICENCE_EET_TLS);
	}
	
	@Deprecated
	public boolean hasEncryptionFeature() {
		if (isDemo() || isFreeTrial() || isPlus()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasFuncKeys() {
		if (isDemo() || isFreeTrial() || isLite() || isKlasik() || isPlus() || isPremium() || isStandard() || isGO()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasItemSales() {
		return (isDemo() || isFreeTrial() || isPlus() || isKlasik() || isPremium() || isStandard());
	}
	
	public boolean hasMaintenance(int licenseEdition) {
		if (isDemo() || isFreeTrial() || isPlus()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasNoVatMode() {
		return isDemo() || isPlus() || isStandard() || isPremium();
	}
	
	public boolean hasOnlineOrdersFeature() {
		return (isPremium() || isDemo());
	}
	
	public boolean hasPaymentTerminal() {
		if (isDemo()) {
			return true;
		}
		return isPlus() || isPremium();
	}
	
	public boolean hasPrintLogoFeature() {
		if (isDemo() || isFreeTrial() || isLite() || isKlasik() || isPlus() || isPremium() || isGO()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasPrintQrCodeFeature() {
		return isDemo() || isFreeTrial() || isPlus() || isPremium();
	}
	
	public boolean hasProductAttributes() {
		return (isPremium() || isDemo());
	}
	
	public boolean hasReservations() {
		return (isDemo() || isPlus() || (isFreeTrial() || isPremium()));
	}

	public boolean hasSQLServerFeature() {
		if (isDemo()) {
			return true;
		} else if (isPremium()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasSelfServiceFeature() {
		if (isPlus() || isFreeTrial() || isDemo() || isPremium() || isStandard()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The only has... check here that includes the free tier.
	 */
	public boolean hasShiftOptions() {
		return (isDemo() || isPlus() || isKlasik() || isFreeTrial() || isFree() || isPremium() || isStandard());
	}
	
	public boolean hasSimpleSaleProducts() {
		return (isDemo() || isFreeTrial() || isPlus() || isKlasik() || isPremium() || isStandard() || isGO());
	}
	
	public boolean hasSumupTurboMode() {
		return isPremium() || isPlus() || isDemo();
	}
	
	public boolean hasSupplementalSale() {
		return isPremium() || isDemo();
	}
	
	public boolean hasSwitchLocation() {
		return isDemo() || isFreeTrial() || isPlus() || isKlasik() || isPremium();
	}
	
	public boolean hasTableMap() {
		return isDemo() || isFreeTrial() || isPlus() || isPremium();
	}
	
	public boolean hasTakeAwayFeature() {
		return isDemo() || isFreeTrial() || isPlus() || isPremium();
	}
	
	public boolean hasUserManagement() {
		return (isDemo() || isPlus() || isKlasik() || isFreeTrial() || isPremium());
	}
	
	public boolean hasWarehouseManagement() {
		return (isDemo() || isPlus() || isFreeTrial() || isPremium());
	}
	public boolean hasWriteOffFeature() {
		if (isKlasik() || isPlus() || isFreeTrial() || isDemo() || isPremium()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Demo passes whatever the stored edition is; otherwise preferences must be initialized and
	 * the stored edition year must be at least 2018.
	 */
	public boolean is2018Edition() {
		if (isDemo()) {
			return true;
		} else {
			return (PreferencesUtils.isPreferencesInitialized()) && (PreferencesUtils.getInstance().getLicenseEdition() >= 2018);
		}
	}
	
	/**
	 * A stored user e-mail containing either fixed substring passes before the premium and
	 * edition-year checks are reached.
	 */
	public boolean is2019Edition() {
		if (isDemo()) {
			return true;
		} else if (PreferencesUtils.getInstance().getUserEmail().contains("vendor.example") || PreferencesUtils.getInstance().getUserEmail().contains("vendorstaff")) {
			return true;
		} else if (isPremium()){
			return true;
		}
		else {
			return PreferencesUtils.isPreferencesInitialized() && PreferencesUtils.getInstance().getLicenseEdition() >= 2019;
		}
	}
	
	public boolean is2020Edition() {
		if (isDemo()) {
			return true;
		} else if (isPremium()) {
			return true;
		} else {
			return (PreferencesUtils.isPreferencesInitialized()) && (PreferencesUtils.getInstance().getLicenseEdition() >= 2020);
		}
	}
	
	/**
	 * The locale is checked first, so a device whose locale country is BR qualifies without
	 * reading preferences; the stored code must match exactly in upper case.
	 */
	public boolean isBrazilianEdition() {
		return Locale.getDefault().getCountry().equals("BR") || (PreferencesUtils.isPreferencesInitialized() &&
				PreferencesUtils.getInstance().getCountryCode().equals("BR"));
	}

	public boolean hasENeschopenka() {
		return false;
	}

	public boolean isSupportService() {
		return false;
	}

	/**
	 * The language alone also qualifies, so a device with locale cs_SK makes both this check and
	 * isSlovakEdition true.
	 */
	public boolean isCzechEdition() {
		boolean czCode = Locale.getDefault().getCountry().equals("CZ");
		boolean czLang = Locale.getDefault().getLanguage().equalsIgnoreCase("cs");
		return czCode || czLang || (PreferencesUtils.isPreferencesInitialized() &&
				PreferencesUtils.getInstance().getCountryCode().equals("CZ"));
	}
	
	/**
	 * DEMO counts only when a partner code is stored; with an empty partner code a stored DEMO
	 * type makes this false, and it is neither free nor a valid license either.
	 */
	public boolean isDemo() {
		if (TextUtils.isEmpty(PreferencesUtils.getInstance().getPartnerCode())) {
			return false;
		} else {
			return getLicenseType() == LICENSE.DEMO;
		}
	}

	/**
	 * check for fiscal expire count
	 * @return 0 - ok
	 * @return -1 - fiscal expired
	 * @return 1 - fiscal expiring
	 */
	public int isFiscalExpired() {
		// Worked counts for a free tier on an accepted device: 50 gives 0, 61 gives 1, 121 gives
		// -1. Every other license or device always gives 0.
		if (isFree() && Loader.isOurDevice()) {
			long fiscalCount = PreferencesUtils.getInstance().getFiscalCount();
			if (fiscalCount > FISCAL_EXPIRE_COUNT) {
				return -1;
			} else if (fiscalCount > 60L) {
				return 1;
			}
		}
		return 0;
	}
	
	public boolean isFree() {
		return getLicenseType() == LICENSE.FREE;
	}
	
	/**
	 * A trial counts only while no paid tier is valid and the stored expiry, in epoch
	 * milliseconds, lies in the future; -1 marks that no trial was recorded.
	 */
	public boolean isFreeTrial() {
		if (isValidLicense()) {
			return false;
		} else {
			long millis = PreferencesUtils.getInstance().getPrefManager().getLong(PreferencesUtils._Fields.TRIAL_EXPIRES.getKey(), -1L);
			if (millis == -1L) {
				return false;
			} else {
				return millis > new Date().getTime();
			}
		}
	}

	@Deprecated
	public boolean isGO() {
		return getLicenseType() == LICENSE.GO;
	}

	public boolean isIndonesianEdition() {
		return Locale.getDefault().getCountry().equals("ID") || (PreferencesUtils.isPreferencesInitialized()) && (PreferencesUtils.getInstance().getCountryCode().equals("ID"));
	}

	public boolean isKlasik() {
		return getLicenseType() == LICENSE.KLASIK;
	}

	public boolean isLite() {
		return getLicenseType() == LICENSE.LITE;
	}

	@Deprecated
	public boolean isMaster() {
		return getLicenseType() == LICENSE.MASTER;
	}

	public boolean isNone() {
		return getLicenseType() == LICENSE.NONE;
	}

	public boolean isPlus() {
		return getLicenseType() == LICENSE.PLUS;
	}

	public boolean isPolishEdition() {
		return Locale.getDefault().getCountry().equals("PL") || (PreferencesUtils.isPreferencesInitialized()) && PreferencesUtils.getInstance().getCountryCode().equals("PL");
	}

	public boolean isPremium() {
		// 60 days is 5,184,000,000 ms. A missing last-update timestamp defaults to now, so it
		// counts as fresh, and premium lapses only once a stored update is more than 60 days old.
		long sixtyDaysAgoTime = new Date().getTime() - 60L * 24 * 3600 * 1000l; // 60 days ago
		long lastUpdated = PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_LICENSE_UPDATED.getKey(), new Date().getTime());
		return (lastUpdated >= sixtyDaysAgoTime) && getLicenseType() == LICENSE.PREMIUM;
	}

	public boolean isPrintBug() {
		if (isFree() || isNone()) {
			// Applies to the free and none tiers only: bit 32 of the license bitmask gives true,
			// otherwise the remote-config boolean decides.
			if (PreferencesUtils.getInstance().hasLicenseBitmaskFeature(32)) {
				return true;
			} else {
				return FirebaseRemoteConfig.getInstance().getBoolean("error_398");
			}
		} else {
			return false;
		}
	}

	public boolean isRussianEdition() {
		return Locale.getDefault().getCountry().equals("RU") || (PreferencesUtils.isPreferencesInitialized()) && (PreferencesUtils.getInstance().getCountryCode().equals("RU"));
	}

	public boolean isSlovakEdition() {
		boolean skCode = Locale.getDefault().getCountry().equals("SK");
		boolean skLang = Locale.getDefault().getLanguage().equalsIgnoreCase("sk");
		// Because && binds tighter than ||, initialization guards only the stored-code test, while
		// Loader.isV1SSatomar() is a further independent alternative.
		return skCode || skLang || (PreferencesUtils.isPreferencesInitialized()) && (PreferencesUtils.getInstance().getCountryCode().equals("SK")) || Loader.isV1SSatomar();
	}

	public boolean isStandard() {
		return getLicenseType() == LICENSE.STANDARD;
	}

	public boolean isValidLicense() {
		// DEMO, FREE, NONE, TRIAL and ENESCHOPENKA are not listed, so isFreeTrial can be true only
		// under those types.
		return isPlus() || isKlasik() || isLite() || isPremium() || isStandard() || isGO() || isMaster();
	}

	public void setLicenseFeatures(int licenseFeatures) {
		this.licenseFeatures = licenseFeatures;
	}

	/**
	 * A null or empty type is logged and ignored. Otherwise the value is written with apply, which
	 * commits to disk in the background.
	 */
	public void setLicenseType(String licenseType) {
		if (TextUtils.isEmpty(licenseType)) {
			Timber.e("Unable to se empty licence type");
			return;
		}
		SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
		editor.putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), licenseType);
		editor.apply();
	}
	
	/**
	 * Each constant's code equals its name, so a code saved through setLicenseType is read back
	 * correctly by getLicenseType, which uses valueOf on names.
	 */
	public enum LICENSE {
		GO("GO"),
		MASTER("MASTER"),
		PREMIUM("PREMIUM"),
		STANDARD("STANDARD"),
		LITE("LITE"),
		PLUS("PLUS"),
		FREE("FREE"),
		KLASIK("KLASIK"),
		NONE("NONE"),
		TRIAL("TRIAL"),
		ENESCHOPENKA("ENESCHOPENKA"),
		DEMO("DEMO");
		
		public final String code;
		
		LICENSE(String code) {
			this.code = code;
		}
		
		public static String getCode(LICENSE license) {
			return license.code;
		}
	}
}
