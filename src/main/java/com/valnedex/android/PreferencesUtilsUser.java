/*
 * Keeps one current per-user, per-shop preferences object. initialize rebuilds it when the user or
 * shop id changes and destroy clears it, while getNewInstance returns extra objects that leave the
 * singleton alone. getInstance throws until initialize has run. Certificate passwords are
 * encrypted with PreferencesUtils.AES_KEY and stored as Base64 text, and all other values are
 * plain strings and longs.
 */
package com.valnedex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valnedex.android.utils.PreferencesUtils;

import java.util.Date;

import timber.log.Timber;

/**
 * Per-user, per-shop preferences stored in a SharedPreferences file named by
 * PreferencesUtils.getPreferenceFName. prefManager is static and follows the singleton's file;
 * each instance, including one from getNewInstance, uses its own file.
 */
public class PreferencesUtilsUser {

	public static PreferencesUtilsUser _instance;
	/**
	 * Reset to 0 by destroy; initialize compares the ids with these to decide whether to rebuild.
	 */
	public static long _userId = 0;
	public static long _shopId = 0;
	public final String _pFName;
	public static SharedPreferences prefManager;
	private final SharedPreferences _prefs;

	public final static String PREF_CERT_EXPIRES = "date_cert_qualified_expire";

	public PreferencesUtilsUser(Context context, long userId, long shopId) {
		_pFName = PreferencesUtils.getPreferenceFName(context, userId, shopId);
		_prefs = context.getSharedPreferences(_pFName, Context.MODE_PRIVATE);
	}

	public static void destroy() {
		_instance = null;
		_userId = 0L;
		_shopId = 0L;
		prefManager = null;
	}

	public static PreferencesUtilsUser getInstance() {
		if (_instance == null) {
			throw new RuntimeException("Preference instance is not initialized");
		}
		return _instance;
	}

	public static PreferencesUtilsUser getNewInstance(final Context context, long userId, long shopId) {
		return new PreferencesUtilsUser(context.getApplicationContext(), userId, shopId);
	}

	public static PreferencesUtilsUser initialize(Context context, long userId, long shopId) {
		// The same ids return the existing object unchanged. For example, initialize(ctx, 5, 1)
		// followed by initialize(ctx, 5, 2) builds a new instance for shop 2 and repoints
		// prefManager to its file, while references held earlier keep using the shop 1 file.
		if (_instance == null || _userId != userId || _shopId != shopId) {
			_userId = userId;
			_shopId = shopId;
			_instance = new PreferencesUtilsUser(context.getApplicationContext(), userId, shopId);
			prefManager = _instance._prefs;
		}
		return _instance;
	}

	public static boolean isPreferencesInitialized() {
		return _instance != null;
	}

	public String getCertPassword(PreferencesUtils._Fields key) {
		// Returns null when the key was never set or when decryption fails; the NO_WRAP flag
		// matches the encoding setCertPassword writes.
		final String encStr = getPrefManager().getString(key.getKey(), null);
		if (null == encStr) {
			return null;
		}
		final byte[] enc = Base64.decode(encStr, Base64.NO_WRAP);
		try {
			final byte[] b = PreferencesUtils.decrypt(PreferencesUtils.AES_KEY, enc);
			// new String uses the platform default charset, the same one getBytes uses in
			// setCertPassword.
			return new String(b);
		} catch (Exception e) {
			Timber.e(e, "Could not decrypt password");
		}
		return null;
	}

	public long getCertQualifiedExpires() {
		// Returns 0 when no expiry has been stored.
		return _prefs.getLong(PREF_CERT_EXPIRES, 0);
	}

	public Long getLastCertChanged(long defaultValue) {
		return _prefs.getLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), defaultValue);
	}

	/**
	 * e-Recept
	 */

	public String getLekarHeslo() {
		return _prefs.getString("erecept_doctor_pass", null);
	}

	public String getLekarId() {
		return _prefs.getString("erecept_id_doctor", null);
	}

	public String getLekarJmeno() {
		return _prefs.getString("erecept_doctor_name", null);
	}

	public String getLekarOddeleni() {
		return _prefs.getString("erecept_oddeleni", null);
	}

	public String getOdbornost() {
		return _prefs.getString("erecept_odbornost", null);
	}

	public SharedPreferences getPrefManager() {
		return _prefs;
	}

	public String getPreferenceFName() {
		return _pFName;
	}

	public void setCertPassword(PreferencesUtils._Fields key, String password) throws Exception {
		// A null password throws NullPointerException before anything is written, and encryption
		// errors propagate to the caller.
		final byte[] enc = PreferencesUtils.encrypt(PreferencesUtils.AES_KEY, password.getBytes());
		setString(key, Base64.encodeToString(enc, Base64.NO_WRAP));
	}

	public void setQualifiedDateExpire(Date expire) {
		final SharedPreferences.Editor editor = getPrefManager().edit();
		// Stored as epoch milliseconds; apply writes to disk asynchronously, but the value is
		// readable from the preferences at once.
		editor.putLong(PREF_CERT_EXPIRES, expire.getTime());
		editor.apply();
	}

	public void setString(PreferencesUtils._Fields key, String value) {
		final SharedPreferences.Editor editor = getPrefManager().edit();
		editor.putString(key.getKey(), value);
		editor.apply();
	}
}
