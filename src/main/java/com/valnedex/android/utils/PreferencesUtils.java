package com.valnedex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.models.ApiBankAccount;
import com.valnedex.android.rest.models.ApiPrefUpdate;
import com.valnedex.android.rest.models.PaymentTerminalConfigObject;
import com.valnedex.pos.BuildConfig;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ch.hsr.geohash.GeoHash;
import timber.log.Timber;

/**
 * Settings of the current cash register, stored in a SharedPreferences file named by
 * getPreferenceFName(context, cashRegisterId). The master file (the default SharedPreferences)
 * holds what spans registers: the last used cash register and the register lists. Keys of values
 * that a preference screen edits are the screen's keys; EditText and List preferences store
 * Strings, so those values are parsed on read.
 */
public class PreferencesUtils {

	public static PreferencesUtils _instance;
	public static long _cashRegisterId = 0;
	public final String _pFName;
	public final SharedPreferences prefManager;

	public final static byte[] AES_KEY = "k7Qw2mZp9Xv4Lr8N".getBytes();

	/**
	 * Every stored printer is one key with this prefix and the printer id, holding the
	 * PrinterSettingsObject as JSON (the same scheme as the "gbank_" bank accounts).
	 */
	private final static String PREF_PRINTER_PREFIX = "gprinter_";

	public PreferencesUtils(Context context, long cashRegisterId) {
		_pFName = getPreferenceFName(context, cashRegisterId);
		prefManager = context.getSharedPreferences(_pFName, Context.MODE_PRIVATE);
	}

	public static void destroy() {
		_instance = null;
		_cashRegisterId = 0L;
	}

	/**
	 * Throws until initialize has run, and again after destroy.
	 */
	public static PreferencesUtils getInstance() {
		if (_instance == null) {
			throw new RuntimeException("Preference instance is not initialized");
		}
		return _instance;
	}

	/**
	 * Keeps the singleton while the cash register id matches; another id switches the file.
	 */
	public static PreferencesUtils initialize(Context context, long cashRegisterId) {
		if (_instance == null || _cashRegisterId != cashRegisterId) {
			_cashRegisterId = cashRegisterId;
			_instance = new PreferencesUtils(context.getApplicationContext(), cashRegisterId);
		}
		return _instance;
	}

	public static boolean isPreferencesInitialized() {
		return _instance != null;
	}

	public static String getPreferenceFName(Context context, long cashRegisterId) {
		return String.format(Locale.ENGLISH, "%s_preferences_%d", context.getPackageName(), cashRegisterId);
	}

	public static String getPreferenceFName(Context context, long userId, long shopId) {
		return String.format(Locale.ENGLISH, "%s_preferences_u%d_s%d", context.getPackageName(), userId, shopId);
	}

	public String getPreferenceFName(Context context) {
		return _pFName;
	}

	/**
	 * Master file
	 */

	private static SharedPreferences getMasterPrefManager() {
		return PreferenceManager.getDefaultSharedPreferences(EETApp.getInstance());
	}

	/**
	 * Returns 0 when no cash register was used yet.
	 */
	public static long getMasterLastUsedCashRegisterId() {
		return getMasterPrefManager().getLong(_Fields.MASTER_LAST_USED_CASH_REGISTER_ID.getKey(), 0L);
	}

	public static boolean isMultiLicenceEnabled() {
		return getMasterPrefManager().getBoolean(_Fields.MASTER_MULTI_LICENSE.getKey(), false);
	}

	public static void setMultiLicenseEnabled(boolean enabled) {
		getMasterPrefManager().edit().putBoolean(_Fields.MASTER_MULTI_LICENSE.getKey(), enabled).apply();
	}

	public static void setMultiLicenseKey(String key) {
		getMasterPrefManager().edit().putString(_Fields.MASTER_MULTI_LICENSE_KEY.getKey(), key).apply();
	}

	public static String getRemoteIdApproved() {
		return getMasterPrefManager().getString(_Fields.MASTER_REMOTE_ID_APPROVED.getKey(), null);
	}

	public static void setRemoteIdApproved(String id) {
		getMasterPrefManager().edit().putString(_Fields.MASTER_REMOTE_ID_APPROVED.getKey(), id).apply();
	}

	/**
	 * Writes the VAT rates of a region (country code) into the editor; the caller applies it.
	 * Unknown regions leave the rates unchanged.
	 */
	public static void setVatRatesForRegion(SharedPreferences.Editor editor, String region) {
		final String rates;
		switch (region == null ? "" : region.toUpperCase(Locale.ENGLISH)) {
			case "CZ":
				rates = "1.21,1.15,1.0";
				break;
			case "SK":
				rates = "1.20,1.10,1.0";
				break;
			case "PL":
				rates = "1.23,1.08,1.05,1.0";
				break;
			case "AE":
			case "UE":
				rates = "1.05,1.0";
				break;
			default:
				return;
		}
		editor.putString(_Fields.VAT_PST_RATES.getKey(), rates);
	}

	/**
	 * Encryption of stored passwords
	 */

	public static byte[] encrypt(byte[] key, byte[] clear) throws Exception {
		final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(clear);
	}

	public static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
		final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(encrypted);
	}

	/**
	 * Generic access
	 */

	public SharedPreferences getPrefManager() {
		return prefManager;
	}

	public SharedPreferences.Editor getEditor() {
		return prefManager.edit();
	}

	public boolean contains(_Fields key) {
		return prefManager.contains(key.getKey());
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefManager.getBoolean(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return prefManager.getLong(key, defaultValue);
	}

	public void setInt(_Fields key, int value) {
		prefManager.edit().putInt(key.getKey(), value).apply();
	}

	public void setLong(_Fields key, long value) {
		prefManager.edit().putLong(key.getKey(), value).apply();
	}

	private String getString(_Fields key, String defaultValue) {
		return prefManager.getString(key.getKey(), defaultValue);
	}

	private void setString(_Fields key, String value) {
		prefManager.edit().putString(key.getKey(), value).apply();
	}

	/**
	 * Numbers that a screen edits as text. Blank or unparsable text gives the default.
	 */
	private double getStringAsDouble(String key, double defaultValue) {
		final String value = prefManager.getString(key, null);
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			Timber.w("Preference `%s` is not a number: `%s`", key, value);
			return defaultValue;
		}
	}

	private int getStringAsInt(String key, int defaultValue) {
		return (int) getStringAsDouble(key, defaultValue);
	}

	/**
	 * Identity of the register
	 */

	public long getCashRegisterId() {
		return prefManager.getLong(_Fields.CASH_REGISTER_ID.getKey(), _cashRegisterId);
	}

	public String getCashRegisterIdAsString() {
		return String.format(Locale.ENGLISH, "%d", getCashRegisterId());
	}

	public String getCashRegisterName() {
		return prefManager.getString(_Fields.DEVICE_NAME.getKey(), "");
	}

	public long getShopId() {
		return prefManager.getLong(_Fields.SHOP_ID.getKey(), 0L);
	}

	public String getShopIdAsString() {
		return String.format(Locale.ENGLISH, "%d", getShopId());
	}

	public long getWarehouseId() {
		return prefManager.getLong(_Fields.WAREHOUSE_ID.getKey(), 0L);
	}

	public long getDeviceId() {
		return prefManager.getLong(_Fields.DEVICE_ID.getKey(), 0L);
	}

	public String getDeviceIdAsString() {
		return String.format(Locale.ENGLISH, "%d", getDeviceId());
	}

	public int getGlobalCustomerId() {
		return prefManager.getInt(_Fields.CURRENT_GLOBAL_CUSTOMER_ID.getKey(), 0);
	}

	public String getGlobalCustomerIdAsString() {
		return String.format(Locale.ENGLISH, "%d", getGlobalCustomerId());
	}

	public String getApplicationKey() {
		return getString(_Fields.APPLICATION_KEY, null);
	}

	public String getCookieD() {
		return getString(_Fields.COOKIE_D, null);
	}

	public String getUserEmail() {
		return getString(_Fields.USER_EMAIL, "");
	}

	public String getPartnerCode() {
		return getString(_Fields.PARTNER_CODE, null);
	}

	public String getPartnerPhone() {
		return getString(_Fields.PARTNER_PHONE, null);
	}

	public String getCompanyName() {
		return prefManager.getString("company_name", "");
	}

	public String getCompanyPhoneNumber() {
		return prefManager.getString("company_phone", "");
	}

	public String getCountryCode() {
		return getString(_Fields.COUNTRY_CODE, "");
	}

	public String getCashRegisterZip() {
		return prefManager.getString("pos_zip_code", "");
	}

	public void setCashRegisterZip(String zip) {
		prefManager.edit().putString("pos_zip_code", zip).apply();
	}

	public String getAccountantEmail() {
		return prefManager.getString("accountant_email_address", "");
	}

	public int getPosColorIndex() {
		return prefManager.getInt(_Fields.POS_COLOR_INDEX.getKey(), 0);
	}

	public void setPosColorIndex(Integer index) {
		prefManager.edit().putInt(_Fields.POS_COLOR_INDEX.getKey(), index).apply();
	}

	public int getPosColor(Context context) {
		return ColorUtils.colors[Math.max(0, Math.min(getPosColorIndex(), ColorUtils.colors.length - 1))];
	}

	public String getPushyToken() {
		return getString(_Fields.PUSHY_TOKEN, null);
	}

	public void setPushyToken(String token) {
		setString(_Fields.PUSHY_TOKEN, token);
	}

	public String getFirebaseToken() {
		return getString(_Fields.FIREBASE_TOKEN, null);
	}

	public void setFirebaseToken(String token) {
		setString(_Fields.FIREBASE_TOKEN, token);
	}

	public String getFirebaseInstanceId() {
		return getString(_Fields.FIREBASE_INSTANCE_ID, null);
	}

	public String getFirebaseUid() {
		return getString(_Fields.FIREBASE_UID, null);
	}

	/**
	 * Returns true when this start runs a newer app version than the one stored (an upgrade).
	 * A first start stores no version yet and is no upgrade.
	 */
	public boolean isCurrentAppVersionOrUpgrade() {
		final int stored = prefManager.getInt(_Fields.APP_VERSION_CODE.getKey(), -1);
		return stored != -1 && stored < BuildConfig.VERSION_CODE;
	}

	public void setCurrentAppVersion() {
		prefManager.edit().putInt(_Fields.APP_VERSION_CODE.getKey(), BuildConfig.VERSION_CODE).apply();
	}

	public int getDBTransactionTableVersion() {
		return prefManager.getInt(_Fields.DB_TRANSACTION_TABLE_VERSION.getKey(), 0);
	}

	/**
	 * Licence. Plain stored values: FREE and no trial unless the server stored otherwise.
	 */

	public String getLicenseType() {
		return getString(_Fields.LICENSE_TYPE, "FREE");
	}

	public int getLicenseEdition() {
		return prefManager.getInt(_Fields.LICENSE_EDITION.getKey(), 0);
	}

	public String getLicenseCode() {
		return getString(_Fields.LICENSE_CODE, null);
	}

	public String getLicenseUsers() {
		return getString(_Fields.LICENSE_USERS, null);
	}

	/**
	 * Returns null when never set.
	 */
	public Date getLicenseSupportExpires() {
		final long millis = prefManager.getLong(_Fields.LICENSE_SUPPORT_EXPIRE.getKey(), 0L);
		return millis == 0L ? null : new Date(millis);
	}

	/**
	 * Epoch millis; 0 when no trial was started.
	 */
	public long getTrialExpires() {
		return prefManager.getLong(_Fields.TRIAL_EXPIRES.getKey(), 0L);
	}

	public void setLicenseFeaturesBitmask(int bitmask) {
		setInt(_Fields.LICENSE_FEATURES_BITMASK, bitmask);
	}

	public boolean hasLicenseBitmaskFeature(int mask) {
		return (prefManager.getInt(_Fields.LICENSE_FEATURES_BITMASK.getKey(), 0) & mask) == mask;
	}

	public boolean isDemo() {
		return "DEMO".equals(getLicenseType());
	}

	/**
	 * Currency and VAT
	 */

	public String getCurrencyCode() {
		return getString(_Fields.CURRENCY_CODE, "EUR");
	}

	public void setCurrencyCode(String currencyCode) {
		setString(_Fields.CURRENCY_CODE, currencyCode);
	}

	public Currency getCurrency() {
		try {
			return Currency.getInstance(getCurrencyCode());
		} catch (IllegalArgumentException e) {
			Timber.w("Unknown currency code `%s`", getCurrencyCode());
			return Currency.getInstance("EUR");
		}
	}

	public NumberFormat getPriceFormatterInstance() {
		final NumberFormat format = NumberFormat.getCurrencyInstance();
		format.setCurrency(getCurrency());
		return format;
	}

	public boolean isAlternativeCurrencyEnabled() {
		return prefManager.getBoolean("currency_enabled", false);
	}

	public String getAlternativeCurrency() {
		return prefManager.getString("currency_code_secondary", "");
	}

	public double getAlternativeCurrencyExchange() {
		return getStringAsDouble("currency_code_secondary_rate", 1.0);
	}

	public String getBitcoinAddress() {
		return prefManager.getString("payment_option_bitcoin_address", null);
	}

	public String getLitecoinAddress() {
		return prefManager.getString("payment_option_litecoin_address", null);
	}

	public double getLitecoinExchangeRate() {
		return getStringAsDouble("litecoin_rate", 0.0);
	}

	/**
	 * VAT multipliers ("1.21,1.15,1.0"), in the stored order.
	 */
	public List<ProductsModel.VAT_RATE> getVatRates() {
		final List<ProductsModel.VAT_RATE> rates = new ArrayList<>();
		final String stored = getString(_Fields.VAT_PST_RATES, "");
		final NumberFormat percent = NumberFormat.getPercentInstance();
		percent.setMaximumFractionDigits(2);
		for (String rateStr : stored.split(",")) {
			if (TextUtils.isEmpty(rateStr.trim())) {
				continue;
			}
			try {
				final ProductsModel.VAT_RATE rate = new ProductsModel.VAT_RATE();
				rate.rate = Double.parseDouble(rateStr.trim());
				rate.display = percent.format(rate.rate - 1);
				rates.add(rate);
			} catch (NumberFormatException e) {
				Timber.w("Invalid VAT rate `%s`", rateStr);
			}
		}
		return rates;
	}

	public boolean isVatTaxPayer() {
		return prefManager.getBoolean(_Fields.VAT_TAX_ENABLED.getKey(), true);
	}

	public boolean isVatRatioMode() {
		return prefManager.getBoolean("vat_ratio_mode", false);
	}

	public boolean isNoVatMode() {
		return prefManager.getBoolean("pref_no_vat_mode", false);
	}

	public double getMaxCharged() {
		return getStringAsDouble(_Fields.MAX_CHARGE_AMOUNT.getKey(), 100000.0);
	}

	public boolean isAddRoundingItem() {
		return prefManager.getBoolean(_Fields.ROUNDING_ITEM.getKey(), false);
	}

	public List<ApiBankAccount> getBankAccounts() {
		final List<ApiBankAccount> accounts = new ArrayList<>();
		final Gson gson = new Gson();
		for (Map.Entry<String, ?> entry : prefManager.getAll().entrySet()) {
			if (entry.getKey().startsWith("gbank_") && entry.getValue() instanceof String) {
				accounts.add(gson.fromJson((String) entry.getValue(), ApiBankAccount.class));
			}
		}
		return accounts;
	}

	/**
	 * Employees and shifts
	 */

	/**
	 * Returns 0 when nobody is logged in.
	 */
	public Long getCurrentEmployeeId() {
		return prefManager.getLong(_Fields.CURRENT_EMPLOYEE_ID.getKey(), 0L);
	}

	/**
	 * null logs the employee out.
	 */
	public void setCurrentEmployeeId(Long employeeId) {
		if (employeeId == null) {
			prefManager.edit().remove(_Fields.CURRENT_EMPLOYEE_ID.getKey()).apply();
		} else {
			setLong(_Fields.CURRENT_EMPLOYEE_ID, employeeId);
		}
	}

	public int getEmployeeCount() {
		return prefManager.getInt(_Fields.EMPLOYEE_COUNT.getKey(), 0);
	}

	public void setEmployeeCount(int count) {
		setInt(_Fields.EMPLOYEE_COUNT, count);
	}

	public int getAutoLogoutSeconds() {
		return getStringAsInt("pref_auto_logout_seconds", 0);
	}

	/**
	 * Returns 0 when no shift is open.
	 */
	public long getCurrentShiftId() {
		return prefManager.getLong(_Fields.CURRENT_SHIFT_ID.getKey(), 0L);
	}

	public void setCurrentShiftId(Long shiftId) {
		prefManager.edit()
				.putLong(_Fields.CURRENT_SHIFT_ID.getKey(), shiftId == null ? 0L : shiftId)
				.putLong(_Fields.DATE_SHIFT_OPENED.getKey(), new Date().getTime())
				.apply();
	}

	public boolean isShiftOpened() {
		return getCurrentShiftId() != 0L;
	}

	public boolean isShiftOpenedToday() {
		if (!isShiftOpened()) {
			return false;
		}
		final Calendar opened = Calendar.getInstance();
		opened.setTimeInMillis(prefManager.getLong(_Fields.DATE_SHIFT_OPENED.getKey(), 0L));
		final Calendar now = Calendar.getInstance();
		return opened.get(Calendar.YEAR) == now.get(Calendar.YEAR) && opened.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Stores a new shift id (a random id, as for other synced rows) as the current shift.
	 */
	public long openNewShiftAndGetId() {
		final long shiftId = SimpleUtils.getRandomId((short) 0);
		setCurrentShiftId(shiftId);
		return shiftId;
	}

	public void closeShift() {
		prefManager.edit().remove(_Fields.CURRENT_SHIFT_ID.getKey()).remove(_Fields.DATE_SHIFT_OPENED.getKey()).apply();
	}

	public boolean isOpeningBalanceRequired() {
		return prefManager.getBoolean("opening_balance_required", false);
	}

	public boolean isOpeningSyncRequired() {
		return prefManager.getBoolean("opening_sync_required", false);
	}

	/**
	 * Counters. Each read-and-increment is written with commit so that a number is never handed
	 * out twice.
	 */

	public synchronized int getNextInvoiceNumberWithoutInc() {
		return getStringAsInt(_Fields.INVOICE_NUMBER.getKey(), 1);
	}

	public synchronized int getNextInvoiceNumber() {
		final int number = getNextInvoiceNumberWithoutInc();
		setInvoiceNumber(number + 1);
		return number;
	}

	public synchronized void setInvoiceNumber(int number) {
		prefManager.edit().putString(_Fields.INVOICE_NUMBER.getKey(), String.valueOf(number)).commit();
	}

	public synchronized int getNextDeliverySlipNumber() {
		final int number = getStringAsInt("delivery_slip_number", 1);
		prefManager.edit().putString("delivery_slip_number", String.valueOf(number + 1)).commit();
		return number;
	}

	public synchronized int getCurrentOrderSerialNumber() {
		return prefManager.getInt(_Fields.ORDER_SERIAL_NUMBER.getKey(), 1);
	}

	public synchronized int getNextOrderSerialNumber() {
		final int number = getCurrentOrderSerialNumber();
		prefManager.edit().putInt(_Fields.ORDER_SERIAL_NUMBER.getKey(), number + 1).commit();
		return number;
	}

	public synchronized long getFiscalCount() {
		return prefManager.getLong(_Fields.FISCAL_COUNT.getKey(), 0L);
	}

	public synchronized void fiscalCountInc() {
		prefManager.edit().putLong(_Fields.FISCAL_COUNT.getKey(), getFiscalCount() + 1).commit();
	}

	public long getSettlementLastFirstTransaction() {
		return prefManager.getLong(_Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), 0L);
	}

	/**
	 * Fiscal (EET)
	 */

	public boolean isFiscalCzechEnabled() {
		return prefManager.getBoolean("eet", false);
	}

	public boolean isDaldenorSKMode() {
		return prefManager.getBoolean("daldenor", false);
	}

	public boolean isFiscalEnabledAny() {
		return isFiscalCzechEnabled() || isDaldenorSKMode();
	}

	public String getEETDic() {
		return prefManager.getString("eet_dic", "");
	}

	public void setEETDIC(String dic) {
		prefManager.edit().putString("eet_dic", dic).apply();
	}

	public String getEETIco() {
		return prefManager.getString("eet_ico", "");
	}

	public String getEETPosId() {
		return prefManager.getString("eet_pos_id", "");
	}

	public String getEETShopId() {
		return prefManager.getString("eet_shop_id", "");
	}

	/**
	 * "1" is the verification (test) mode.
	 */
	public String getEETMode() {
		return prefManager.getString("eet_mode", "0");
	}

	public int getEETRezim() {
		return getStringAsInt("eet_rezim", 0);
	}

	public boolean isEETZjednodusenyRezim() {
		return getEETRezim() == 1;
	}

	public long getEETTimeoutMs() {
		return (long) getStringAsDouble("eet_timeout", 2000);
	}

	public boolean isEETPlayground() {
		return prefManager.getBoolean("eet_playground", false);
	}

	public boolean isEETSkipReceipt() {
		return prefManager.getBoolean("eet_allow_no_eet_mode", false);
	}

	public boolean isEETSkipNumbering() {
		return prefManager.getBoolean("eet_skip_numbering", false);
	}

	public boolean isEETPrintQR() {
		return prefManager.getBoolean("eet_print_qr", false);
	}

	/**
	 * Epoch millis of the date before which receipts are not registered; 0 when not set. The
	 * screen stores it as text.
	 */
	public long getEETLimitTimestamp() {
		return (long) getStringAsDouble("eet_limit_before", 0);
	}

	public boolean isPoverenyDICRezimEnabled() {
		return prefManager.getBoolean("eet_allow_deputy_items", false);
	}

	public String getPoverenyDIC() {
		return prefManager.getString("eet_dic_assigned", null);
	}

	/**
	 * Epoch millis; 0 when never set.
	 */
	public long getEETCertExpire() {
		return prefManager.getLong(_Fields.EET_CERT_EXPIRE.getKey(), 0L);
	}

	public void setEETCertExpire(Date expire) {
		setLong(_Fields.EET_CERT_EXPIRE, expire.getTime());
	}

	public long getCertSuklExpires() {
		return prefManager.getLong(_Fields.SUKL_CERT_EXPIRE.getKey(), 0L);
	}

	public void setLastFiscalReceipt(Date date) {
		setLong(_Fields.DATE_LAST_FISCAL_RECEIPT, date.getTime());
	}

	/**
	 * The value is stored as unwrapped Base64 of the encrypt output. Returns null when unset or
	 * when decryption fails.
	 */
	public String getCertPassword(_Fields key) {
		final String encStr = getString(key, null);
		if (null == encStr) {
			return null;
		}
		try {
			final byte[] b = decrypt(AES_KEY, android.util.Base64.decode(encStr, android.util.Base64.NO_WRAP));
			return new String(b);
		} catch (Exception e) {
			Timber.e(e, "Could not decrypt password");
		}
		return null;
	}

	private void setCertPassword(_Fields key, String password) {
		try {
			final byte[] enc = encrypt(AES_KEY, password.getBytes());
			setString(key, android.util.Base64.encodeToString(enc, android.util.Base64.NO_WRAP));
		} catch (Exception e) {
			Timber.e(e, "Could not encrypt password");
		}
	}

	public void setEETCertPassword(String password) {
		setCertPassword(_Fields.EET_PASSWORD, password);
	}

	public void setSuklCertPassword(String password) {
		setCertPassword(_Fields.SUKL_PASSWORD, password);
	}

	/**
	 * Location
	 */

	public GeoHash getGeoHash() {
		final String base32 = getString(_Fields.GEOHASH, null);
		if (TextUtils.isEmpty(base32)) {
			return null;
		}
		try {
			return GeoHash.fromGeohashString(base32);
		} catch (RuntimeException e) {
			Timber.w("Invalid geohash `%s`", base32);
			return null;
		}
	}

	public String getGeoHashAsString() {
		return getString(_Fields.GEOHASH, null);
	}

	public void setGeoHash(GeoHash geoHash) {
		setString(_Fields.GEOHASH, geoHash.toBase32());
	}

	/**
	 * The centre of the stored geohash cell, or null when none is stored.
	 */
	public Location getLocation() {
		final GeoHash geoHash = getGeoHash();
		if (geoHash == null) {
			return null;
		}
		final Location location = new Location("geohash");
		location.setLatitude(geoHash.getBoundingBoxCenter().getLatitude());
		location.setLongitude(geoHash.getBoundingBoxCenter().getLongitude());
		return location;
	}

	/**
	 * Sync
	 */

	public boolean isCloudSyncEnabled() {
		return prefManager.getBoolean(_Fields.CLOUD_SYNC.getKey(), false);
	}

	public String getCloudSyncTagFilter() {
		return prefManager.getString("cloud_sync_tag_filter", null);
	}

	public boolean isSyncFrequencyRealtime() {
		return "realtime".equals(prefManager.getString("sync_type", "realtime"));
	}

	public long getLastSyncMs(Class<?> modelClass) {
		return prefManager.getLong("last_sync_" + modelClass.getSimpleName(), 0L);
	}

	public void setLastSync(Class<?> modelClass, long lastSyncMs) {
		prefManager.edit().putLong("last_sync_" + modelClass.getSimpleName(), lastSyncMs).apply();
	}

	public void setLastSync(Class<?> modelClass) {
		setLastSync(modelClass, new Date().getTime());
	}

	public long getLastSyncedId(Class<?> modelClass) {
		return prefManager.getLong("last_sync_id_" + modelClass.getSimpleName(), 0L);
	}

	public void setLastSyncId(Class<?> modelClass, long lastSyncedId) {
		prefManager.edit().putLong("last_sync_id_" + modelClass.getSimpleName(), lastSyncedId).apply();
	}

	/**
	 * Every stored value as one update, for posting the whole settings to the server.
	 */
	public List<ApiPrefUpdate> getPreferencesAsPrefUpdate() {
		final List<ApiPrefUpdate> updates = new ArrayList<>();
		for (Map.Entry<String, ?> entry : prefManager.getAll().entrySet()) {
			final ApiPrefUpdate update = new ApiPrefUpdate(entry.getKey());
			final Object value = entry.getValue();
			if (value instanceof String) {
				update.setStrVal((String) value);
			} else if (value instanceof Boolean) {
				update.setBoolVal((Boolean) value);
			} else if (value instanceof Integer) {
				update.setIntVal((Integer) value);
			} else if (value instanceof Long) {
				update.setLongVal((Long) value);
			} else if (value instanceof Float) {
				update.setDoubleVal(((Float) value).doubleValue());
			} else if (value instanceof Set) {
				update.setStrSetVal(value);
				update.setType(ApiPrefUpdate.PreferenceType.STRINGSET);
			} else {
				continue;
			}
			updates.add(update);
		}
		return updates;
	}

	/**
	 * SQL server / client
	 */

	public String getSQLServerURL() {
		return prefManager.getString("ext_sql_api", "");
	}

	public boolean isSQLClientMode() {
		return "client".equals(prefManager.getString("ext_sql_type", ""));
	}

	public boolean isSQLClientModeNoPay() {
		return "client_nopay".equals(prefManager.getString("ext_sql_type", ""));
	}

	public boolean isSQLServerMode() {
		return "server".equals(prefManager.getString("ext_sql_type", ""));
	}

	public boolean isExternalUrlApi() {
		return !TextUtils.isEmpty(getExternalUrlApi());
	}

	public String getExternalUrlApi() {
		return prefManager.getString("ext_url_api", "");
	}

	public String getQueueChannel() {
		return prefManager.getString("ext_queue_channel", "");
	}

	public boolean isRemoteOrLocalLogging() {
		return prefManager.getBoolean(_Fields.REMOTE_LOG.getKey(), false) || prefManager.getBoolean("local_log", false);
	}

	/**
	 * Features
	 */

	public boolean isFeaturePriceGroups() {
		return prefManager.getBoolean("price_groups", false);
	}

	public boolean isFeatureTableMap() {
		return prefManager.getBoolean("feature_table_map", false);
	}

	public boolean isFeatureCustomerManagement() {
		return prefManager.getBoolean("feature_customer_management", false);
	}

	public boolean isFeatureEmployeeManagement() {
		return prefManager.getBoolean("feature_employee_management", false);
	}

	public boolean isFeatureUserManagement() {
		return isFeatureEmployeeManagement();
	}

	public boolean isFeatureAttendance() {
		return prefManager.getBoolean("feature_attendance", false);
	}

	public boolean isFeatureSimpleSaleProducts() {
		return prefManager.getBoolean("feature_klasik_quick_items", false);
	}

	public boolean isFeatureFuncKeys() {
		return prefManager.getBoolean("feature_func_keys", false);
	}

	public boolean isFeatureSwitchLocation() {
		return prefManager.getBoolean("feature_multi_location", false);
	}

	public boolean isFeatureCloudReceipts() {
		return prefManager.getBoolean("feature_cloud_receipts", false);
	}

	public boolean isAlcoholTax() {
		return prefManager.getBoolean("feature_alcohol_tax", false);
	}

	public boolean isStockManagement() {
		return prefManager.getBoolean("online_warehouse", false);
	}

	public boolean isWarehouseLocalMode() {
		return prefManager.getBoolean("warehouse_local_mode", false);
	}

	public boolean isOrderStatusEnabled() {
		return prefManager.getBoolean("order_status", false);
	}

	public boolean isSelfServiceView() {
		return "self_service".equals(getString(_Fields.DISPLAY_PLUS_MODE, ""));
	}

	public boolean isKioskSelfService() {
		return "kiosk".equals(getString(_Fields.DISPLAY_PLUS_MODE, ""));
	}

	public boolean isPlusExtraView() {
		return "plus_extra".equals(getString(_Fields.DISPLAY_PLUS_MODE, ""));
	}

	public boolean isQuickPay() {
		return prefManager.getBoolean("quick_pay", false);
	}

	public boolean isSkipPaymentActivity() {
		return prefManager.getBoolean("feature_payment_auto", false);
	}

	public boolean isSaleClassifyRequired() {
		return prefManager.getBoolean("sale_classify_required", false);
	}

	public boolean isPLUExtended() {
		return prefManager.getBoolean("plu_extended", false);
	}

	public boolean isDescriptionAsNote() {
		return prefManager.getBoolean("description_as_note", false);
	}

	public boolean isAutoAddEmail() {
		return prefManager.getBoolean("auto_add_email", false);
	}

	public String getProductOrderSort() {
		return prefManager.getString("products_order", "name");
	}

	public Set<String> getParkLocationSections() {
		return prefManager.getStringSet(_Fields.PARK_LOCATION_SECTIONS.getKey(), new HashSet<String>());
	}

	public Set<String> getEmailHistory() {
		return prefManager.getStringSet(_Fields.HISTORY_EMAILS.getKey(), new HashSet<String>());
	}

	public String getCustomButtonText() {
		return prefManager.getString("custom_button_text", "");
	}

	public String getCustomButtonUrl() {
		return prefManager.getString("custom_button_url", "");
	}

	public boolean isReportSortOrderName() {
		return prefManager.getBoolean("report_sort_name", false);
	}

	/**
	 * Flips the report sort order and returns the new value.
	 */
	public boolean toggleReportSortName() {
		final boolean sortByName = !isReportSortOrderName();
		prefManager.edit().putBoolean("report_sort_name", sortByName).apply();
		return sortByName;
	}

	/**
	 * Printing
	 */

	/**
	 * Every stored printer, in the order of the stored keys' ids.
	 */
	public Set<PrinterSettingsObject> getAllPrinters() {
		final Set<PrinterSettingsObject> printers = new LinkedHashSet<>();
		final Gson gson = new Gson();
		final List<String> keys = new ArrayList<>();
		for (Map.Entry<String, ?> entry : prefManager.getAll().entrySet()) {
			if (entry.getKey().startsWith(PREF_PRINTER_PREFIX) && entry.getValue() instanceof String) {
				keys.add(entry.getKey());
			}
		}
		java.util.Collections.sort(keys, new java.util.Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				try {
					return Long.compare(Long.parseLong(a.substring(PREF_PRINTER_PREFIX.length())),
							Long.parseLong(b.substring(PREF_PRINTER_PREFIX.length())));
				} catch (NumberFormatException e) {
					return a.compareTo(b);
				}
			}
		});
		for (String key : keys) {
			printers.add(gson.fromJson(prefManager.getString(key, null), PrinterSettingsObject.class));
		}
		return printers;
	}

	/**
	 * Enabled printers that print receipts.
	 */
	public Set<PrinterSettingsObject> getOrderPrinters() {
		final Set<PrinterSettingsObject> printers = new LinkedHashSet<>();
		for (PrinterSettingsObject printer : getAllPrinters()) {
			if (printer.printer_enabled && printer.print_receipts) {
				printers.add(printer);
			}
		}
		return printers;
	}

	/**
	 * Enabled printers that print kitchen orders.
	 */
	public Set<PrinterSettingsObject> getKitchenPrinters() {
		final Set<PrinterSettingsObject> printers = new LinkedHashSet<>();
		for (PrinterSettingsObject printer : getAllPrinters()) {
			if (printer.printer_enabled && printer.isPrintOrders()) {
				printers.add(printer);
			}
		}
		return printers;
	}

	public boolean isPrinterConfigured() {
		return !getAllPrinters().isEmpty();
	}

	public void deleteAllPrinters() {
		final SharedPreferences.Editor editor = prefManager.edit();
		for (String key : prefManager.getAll().keySet()) {
			if (key.startsWith(PREF_PRINTER_PREFIX)) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	public String getPrintHeader() {
		return prefManager.getString("print_header", "");
	}

	public String getPrintFooter() {
		return prefManager.getString("print_footer", "");
	}

	public String getPrintFooterQr() {
		return prefManager.getString("print_footer_qr", "");
	}

	public boolean isPrintFooterQrPayment() {
		return prefManager.getBoolean("print_footer_qr_payment", false);
	}

	public boolean isPrintFooterQrRating() {
		return prefManager.getBoolean("print_footer_qr_rating", false);
	}

	public boolean isAutoPrintEnabled() {
		return prefManager.getBoolean("print_receipt_automatic", false);
	}

	public boolean isAutoPrintZReportsEnabled() {
		return prefManager.getBoolean("print_zreport_automatic", false);
	}

	public boolean isPrintLogo() {
		return prefManager.getBoolean("print_receipt_logo", false);
	}

	public boolean isPrintLogoSet() {
		return !TextUtils.isEmpty(prefManager.getString("print_logo_file_path", null));
	}

	public boolean isPrintReceiptNote() {
		return prefManager.getBoolean("print_receipts_note", false);
	}

	public boolean isPrintItemNote() {
		return prefManager.getBoolean("print_item_notes", false);
	}

	public boolean isPrintPaymentForm() {
		return prefManager.getBoolean("print_form_payment", false);
	}

	public boolean isPrintItemAltName() {
		return prefManager.getBoolean("print_item_alt_name", false);
	}

	public boolean isPrintItemEAN() {
		return prefManager.getBoolean("print_item_ean", false);
	}

	public boolean isPrintItemPLU() {
		return prefManager.getBoolean("print_item_plu", false);
	}

	public boolean isPrintZReportProducts() {
		return prefManager.getBoolean("print_zreport_products", false);
	}

	public boolean isPrintZReportCategories() {
		return prefManager.getBoolean("print_zreport_categories", false);
	}

	public boolean isPrintZReportGroups() {
		return prefManager.getBoolean("print_zreport_groups", false);
	}

	public boolean isHdx() {
		return prefManager.getBoolean("print_hdx", false);
	}

	/**
	 * Accessories
	 */

	/**
	 * "USB:vendor:device:product" or "NETP:ip:token"; null when no display is set up.
	 */
	public String getCustomerDisplayAddress() {
		return getString(_Fields.CUSTOMER_DISPLAY_ADDRESS, null);
	}

	public String getCustomerDisplayText() {
		return prefManager.getString("customer_display_text", "");
	}

	public boolean hasCustomerDisplayUSB() {
		final String address = getCustomerDisplayAddress();
		return address != null && address.startsWith("USB");
	}

	public boolean hasCustomerDisplayNetwork() {
		final String address = getCustomerDisplayAddress();
		return address != null && address.startsWith("NET");
	}

	public void disableCustomerDisplay() {
		prefManager.edit().remove(_Fields.CUSTOMER_DISPLAY_ADDRESS.getKey()).apply();
	}

	public String getScaleConfig() {
		return prefManager.getString("scale_config", null);
	}

	public void setScaleConfig(String json) {
		prefManager.edit().putString("scale_config", json).apply();
	}

	/**
	 * A default (disabled) config when none is stored.
	 */
	public PaymentTerminalConfigObject getPaymentTerminalConfig() {
		final String json = prefManager.getString("payment_terminal_config", null);
		return json == null ? new PaymentTerminalConfigObject() : new Gson().fromJson(json, PaymentTerminalConfigObject.class);
	}

	public void setPaymentTerminalConfig(String json) {
		prefManager.edit().putString("payment_terminal_config", json).apply();
	}

	public boolean isPaymentTerminalEnabled() {
		return getPaymentTerminalConfig().isEnabled();
	}

	public boolean isIngenicoConfigured() {
		return !TextUtils.isEmpty(getString(_Fields.INGENICO_BT_ADDRESS, null));
	}

	public enum _Fields {
		MASTER_LAST_USED_CASH_REGISTER_ID("master_last_used_cash_register_id"),
		MASTER_CURRENT_GLOBAL_CASH_REGISTER_LIST("master_current_global_cash_register_list"),
		MASTER_CURRENT_GLOBAL_CUSTOMER_NAME("master_current_global_customer_name"),
		MASTER_CURRENT_GLOBAL_LIST("master_current_global_list"),
		MASTER_MULTI_LICENSE("master_multi_license"),
		MASTER_MULTI_LICENSE_KEY("master_multi_license_key"),
		MASTER_REMOTE_ID_APPROVED("master_remote_id_approved"),
		APPLICATION_KEY("application_key"),
		APP_VERSION_CODE("app_version_code"),
		CASH_REGISTER_ID("id_cash_register"),
		CLOUD_SYNC("cloud_sync"),
		COOKIE_D("cookie_d"),
		COOKIE_U("cookie_u"),
		COUNTRY_CODE("country_code"),
		CURRENCY_CODE("currency_code"),
		CURRENT_EMPLOYEE_ID("current_employee_id"),
		CURRENT_GLOBAL_CUSTOMER_ID("id_c"),
		CURRENT_SHIFT_ID("current_shift_id"),
		CUSTOMER_DISPLAY_ADDRESS("customer_display_address"),
		DATE_LAST_ARCHIVED("date_last_archived"),
		DATE_LAST_BACKUP("date_last_backup"),
		DATE_LAST_CERT_CHANGED("date_last_cert_changed"),
		DATE_LAST_FISCAL_RECEIPT("date_last_fiscal_receipt"),
		DATE_LAST_LICENSE_UPDATED("date_last_license_updated"),
		DATE_LAST_RESET("date_last_reset"),
		DATE_LAST_SETTLEMENT_TRANSACTION("date_last_settlement_transaction"),
		DATE_SHIFT_OPENED("date_shift_opened"),
		DB_TRANSACTION_TABLE_VERSION("db_transaction_table_version"),
		DEVICE_ID("device_id"),
		DEVICE_NAME("display_name"),
		DISPLAY_PLUS_MODE("pref_plus_display_mode"),
		EET_CERT_EXPIRE("date_cert_eet_expire"),
		EET_CERT_NOTE("sign_certificate_path"),
		EET_PASSWORD("eet_password"),
		EMPLOYEE_COUNT("employee_count"),
		FIREBASE_INSTANCE_ID("firebase_instance_id"),
		FIREBASE_TOKEN("firebase_token"),
		FIREBASE_UID("firebase_uid"),
		FISCAL_COUNT("fiscal_count"),
		GEOHASH("geohash"),
		HISTORY_EMAILS("history_emails"),
		INGENICO_BT_ADDRESS("ingenico_mpos_address"),
		INVOICE_NUMBER("invoice_number"),
		INVOICE_NUMBER_FORMAT("invoice_number_format"),
		LICENSE_CODE("license_code"),
		LICENSE_EDITION("license_edition"),
		LICENSE_EXPIRES("license_expires"),
		LICENSE_FEATURES_BITMASK("license_features_bitmask"),
		LICENSE_SUPPORT_EXPIRE("license_support_expire"),
		LICENSE_TYPE("license_type"),
		LICENSE_USERS("license_users"),
		LICENSE_VERSION_EXPIRES("license_version_expires"),
		MAX_CHARGE_AMOUNT("max_charged_amount"),
		ORDER_SERIAL_NUMBER("order_serial_number"),
		PARK_LOCATION_SECTIONS("park_location_sections"),
		PARTNER_CODE("partner_code"),
		PARTNER_PHONE("partner_phone"),
		POS_COLOR_INDEX("pos_color_ix"),
		PUSHY_TOKEN("pushy_token"),
		QUALIFIED_CERT_NOTE("qualified_certificate_path"),
		QUALIFIED_PASSWORD("qualified_password"),
		REMOTE_BACKUP("remote_backup"),
		REMOTE_CONFIG("remote_config"),
		REMOTE_EXPERT("remote_expert"),
		REMOTE_LOG("remote_log"),
		ROUNDING_ITEM("rounding_item"),
		SHOP_ID("id_shop"),
		STATS_ORDERS_COUNT("stats_orders_count"),
		SUKL_CERT_EXPIRE("date_cert_sukl_expire"),
		SUKL_CERT_NOTE("sukl_cert_note"),
		SUKL_PASSWORD("sukl_password"),
		TRIAL_EXPIRES("trial_expires"),
		TRIAL_EXPIRES_SKIP("trial_expires_skip"),
		USER_ACCOUNT_ID("id_user"),
		USER_EMAIL("user_email"),
		USER_PASSWORD_HASH("user_password_hash"),
		USER_REGION("user_region"),
		VAT_PST_RATES("vat_rates"),
		VAT_TAX_ENABLED("vat_tax_enabled"),
		WAREHOUSE_ID("id_warehouse");

		private final String key;

		_Fields(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}
}
