/*
 * Static helpers for a cash-register Android app: hashing with hex and Base64 output, base-N
 * string codes and code checks, time-based record ids, device and network probes, schema
 * generation by reflection, text parsing and normalising, and UI and intent shortcuts. Most
 * methods stand alone. The shared pieces are toHex and HEX_ENCODING_TABLE behind every hash,
 * calculateHMAC256 behind the device signatures, and baseStringDecoder behind code validation.
 * EPOCH is the zero point of the time field that getRandomId writes and extractDateFromId reads
 * back. generateLicenseCheck gathers most of the probes into one request bean, built lazily inside
 * an Observable, and reads app settings from the PreferencesUtils singleton.
 */
package com.valnedex.android.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.rest.models.ApiLicenseCheckRequest;
import com.valnedex.pos.R;
import com.facebook.device.yearclass.DeviceInfo;
import com.facebook.device.yearclass.YearClass;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.annotation.Nullable;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import timber.log.Timber;

@SuppressWarnings("ALL")
public class SimpleUtils {

	/**
	 * Uppercase Latin letters in order; the same set as UPPERCASE_CHARS, kept as a String.
	 */
	public static final String ALPHABET_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * 86,400,000 ms; the product still fits in int before it is widened to long.
	 */
	public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
	public static final long HOUR_MILLIS = 60 * 60 * 1000;
	/**
	 * Corresponding to max length of database field Long
	 */
	public static final long MAX = 9_007_199_254_740_991L;
	/**
	 * Uppercase hex digits indexed by nibble value 0 to 15; tohexEncode looks up each half-byte
	 * here, so every hex string from toHex is uppercase.
	 */
	public static final byte[] HEX_ENCODING_TABLE = new byte[]
	        {
		        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
		        'D', 'E', 'F'};
	/**
	 * 62 characters, matching BASE; getRandomString draws from this array.
	 */
	public static final char[] ALPHANUMERIC_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
	/**
	 * 43 letters, no digits, leaving out uppercase I, J, L, O, Y and lowercase i, j, l, y;
	 * getRandomStringEasy draws from it.
	 */
	public static final char[] UNAMBIGUOUS_CHARS = "ABCDEFGHKMNPQRSTUVWXZabcdefghkmnopqrstuvwxz".toCharArray();
	public static final char[] UPPERCASE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	/**
	 * Anchored, case-insensitive pattern whose last label must be 2 to 6 letters.
	 */
	public static Pattern RegExp_EMAIL = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
	/**
	 * Equals the length of ALPHANUMERIC_CHARS.
	 */
	public static final int BASE = 62;
	public static final String TAG = SimpleUtils.class.getSimpleName();
	/**
	 * Zero point, in milliseconds, of the time field in ids from getRandomId and
	 * extractDateFromId, and the lower bound in isValidClock; it is not final, so assigning it
	 * shifts every id's decoded date.
	 */
	public static long EPOCH = (long) (1440000000 * 1e3);

	/**
	 * Expiration date of this app build
	 */
	public static Date getExpireVersionDate() {
		// Start instant in ms; isValidClock uses the same value as its lower bound.
		long start = (long) (1622419200 * 1e3);
		// base period plus 0-29 days derived from the cash register id
		long expireBase = 7 * 30;
		// Example: cash register id 47 gives 47 % 30 = 17, so 210 + 17 = 227 days are added to
		// start; a negative id gives a remainder between -29 and 0 under Java's %, which shortens
		// the period.
		long startExt = (expireBase + (PreferencesUtils.getInstance().getCashRegisterId() % 30)) * 86400L * (long) 1e3 + start;
		return new Date(startExt);
	}

	/**
	 * Hashes the string's bytes in the platform default charset, so the same text can hash
	 * differently where defaults differ; returns null only if the runtime lacks SHA-256.
	 */
	public static byte[] SHA256(String str) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.update(str.getBytes());
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String SHA256Base64(String str) {
		// Base64 of the 32-byte digest on a single line; NO_WRAP omits line breaks.
		return Base64.encodeToString(SHA256(str), Base64.NO_WRAP);
	}

	public static String SHA256Hex(String str) {
		// Gives 64 uppercase hex characters, or null when SHA256 returned null, because toHex
		// passes null through.
		return toHex(SHA256(str));
	}

	public static boolean isExternalStorageReady() {
		return isExternalStorageMounted();
	}

	public static JSONObject avroSchema(Class<?> clazz) throws JSONException, InstantiationException, IllegalAccessException {
		DatabaseTable datasourcetable = clazz.getAnnotation(DatabaseTable.class);

		JSONObject schema = new JSONObject();
		schema.put("type", "record");
		schema.put("name", clazz.getSimpleName());
		schema.put("order", "ascending");
		if (datasourcetable != null) {
			JSONArray aliases = new JSONArray();
			aliases.put(datasourcetable.tableName());
			schema.put("aliases", aliases);
		}
		JSONArray fields = new JSONArray();
		// Fields come in reflection order, which Java does not guarantee, so the order of the
		// schema's fields can vary.
		for (Field field : clazz.getFields()) {
			SerializedName annotation = field.getAnnotation(SerializedName.class);
			NotNull notnull = field.getAnnotation(NotNull.class);
			DatabaseField dbField = field.getAnnotation(DatabaseField.class);
			Size size = field.getAnnotation(Size.class);

			String fieldName = null;
			if (annotation != null) {
				fieldName = annotation.value();
			} else {
				if (clazz.getSimpleName().startsWith("Api")) {
					fieldName = field.getName();
				} else {
					fieldName = field.getName();
				}
			}

			Object newInstance = clazz.newInstance();

			JSONObject jsonField = new JSONObject();
			jsonField.put("type", getAvroType(field.getType()));
			jsonField.put("name", fieldName);
			fields.put(jsonField);
			Timber.d("avro field %s %s /  %s", field.getName(), field.getType().getSimpleName(), fieldName);
		}
		schema.put("fields", fields);

		return schema;
	}

	public static String getScreenSizeName(Context context) {
		return getScreenLayoutName(context);
	}

	public static long baseStringDecodeCode(String number) {
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ";
		return SimpleUtils.baseStringDecoder(number, alphabet);
	}

	/**
	 * Reads the number most significant character first, num = num * base + index. Example with
	 * the 24-letter code alphabet: "BA" gives 1 * 24 + 0 = 24. A leading "-" negates the result,
	 * and a character missing from the alphabet adds indexOf's -1. The string "0" returns 0
	 * whatever the alphabet, and long arithmetic wraps silently on very long inputs.
	 */
	public static long baseStringDecoder(String number, String base_alphabet) {
		char[] alphabet = base_alphabet.toCharArray();
		int base = alphabet.length;
		long num = 0l;
		boolean negative = false;
		int max = number.length();
		int pomS = 0;

		if (number.equals("0")) {
			return 0l;
		}

		if (number.startsWith("-")) {
			negative = true;
			pomS = 1;
		}

		for (int s = pomS; s < max; s++) {
			num = num * base + base_alphabet.indexOf(number.charAt(s));
		}

		return (negative) ? num * -1l : num;
	}

	/**
	 * Encodes with the 62-character alphanumeric alphabet
	 */
	@Deprecated
	public static String baseStringEncoder(long num) {
		// Same characters as ALPHANUMERIC_CHARS, so this is base 62.
		String base_alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
		return baseStringEncoder(num, base_alphabet);
	}

	public static String baseStringEncoderCharsOnly(long num) {
		// Base 26 using letters only; zero still comes back as the digit "0" from
		// baseStringEncoder(long, String).
		String base_alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return baseStringEncoder(num, base_alphabet);
	}

	public static String getNetworkTypeName(Context context) {
		return getNetworkType(context);
	}

	/**
	 * Returns the HMAC-SHA256 of data keyed by secret, both taken as UTF-8, as 64 uppercase hex
	 * characters. Null arguments throw IllegalArgumentException before any work. Any JCA failure,
	 * such as a missing algorithm or a bad key, is rethrown wrapped in RuntimeException.
	 */
	public static String calculateHMAC256(String secret, String data) {
		if (secret == null || data == null) {
			throw new IllegalArgumentException("secretKey or Data is null. Cannot run calculateHMAC256()");
		}
		Mac sha256_HMAC = null;
		String hash = "";
		try {
			sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");
			sha256_HMAC.init(secret_key);

			byte[] hmac = sha256_HMAC.doFinal(data.getBytes("UTF-8"));
			hash = toHex(hmac);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return hash;
	}

	public static boolean checkDebuggable(Context context) {
		// FLAG_DEBUGGABLE reflects the installed app's android:debuggable setting.
		int flags = context.getApplicationInfo().flags;
		return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Returns a new array holding a's bytes followed by b's; neither input may be null.
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		int aLen = a.length;
		int bLen = b.length;
		byte[] c = new byte[aLen + bLen];
		System.arraycopy(a, 0, c, 0, aLen);
		System.arraycopy(b, 0, c, aLen, bLen);
		return c;
	}

	public static int convertPixelsToDp(Context context, float pixels) {
		float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		// densityDpi / 160 is the scale factor; for example, 300 px on a 480 dpi screen gives 300
		// / 3 = 100 dp. The result is truncated, not rounded.
		return (int) (pixels / (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Copies until end of stream in 4 KB chunks and returns the byte count; neither stream is
	 * flushed or closed here, so the caller owns both.
	 */
	public static long copyBytes(InputStream in, OutputStream out) throws IOException {
		long total = 0;
		byte[] buffer = new byte[4096];
		int c;
		while ((c = in.read(buffer)) != -1) {
			total += c;
			out.write(buffer, 0, c);
		}
		return total;
	}

	/* Checks if external storage is mounted */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Maps the active network to a label. No service or no active network gives "UNKNOWN", and a
	 * network that exists but is not connected gives "DISCONNECTED". Wi-Fi gives "WIFI", and a
	 * mobile link gives its radio name. Other transport types, and mobile subtypes outside the
	 * switch such as NETWORK_TYPE_NR, fall through to "UNKNOWN".
	 */
	public static String getNetworkType(Context context) {
		String network_type = "UNKNOWN";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				return "UNKNOWN";
			}
			if (!networkInfo.isConnected()) {
				return "DISCONNECTED";
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (networkInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						return "RTT";
					case TelephonyManager.NETWORK_TYPE_CDMA:
						return "CDMA";
					case TelephonyManager.NETWORK_TYPE_EDGE:
						return "EDGE";
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						return "EHRPD";
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						return "EVDO_0";
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						return "EVDO_A";
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						return "EVDO_B";
					case TelephonyManager.NETWORK_TYPE_GPRS:
						return "GPRS";
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						return "HSDPA";
					case TelephonyManager.NETWORK_TYPE_HSPA:
						return "HSPA";
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						return "HSPAP";
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						return "HSUPA";
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return "IDEN";
					case TelephonyManager.NETWORK_TYPE_LTE:
						return "LTE";
					case TelephonyManager.NETWORK_TYPE_UMTS:
						return "UMTS";
				}
			}
		}
		return network_type;
	}

	/**
	 * Inverse of getRandomId's layout: shifting right by 15 drops the 6 table bits and 9 series
	 * bits, leaving milliseconds since EPOCH. Example: 32770567 >> 15 = 1000, so the calendar is
	 * set to EPOCH plus one second.
	 */
	public static Calendar extractDateFromId(long id) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((id >> 15) + EPOCH);
		return c;
	}

	public static String getScreenLayoutName(Context context) {
		// Only the size bits of screenLayout matter; the mask strips the other layout flags.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return "large";
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				return "normal";
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return "small";
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return "xlarge";
			default:
				return "undefined";
		}
	}

	/**
	 * Convert java class to avro type
	 * @param type
	 * @return
	 */
	public static String getAvroType(Class<?> type) {
		// Short maps to int and Date to long. Anything unmatched returns the literal marker
		// "object >" followed by the simple class name.
		if (type == Integer.class || type == int.class) {
			return "int";
		} else if (type == Double.class || type == double.class) {
			return "double";
		} else if (type == String.class || type == char.class) {
			return "string";
		} else if (type == Long.class || type == long.class) {
			return "long";
		} else if (type == Date.class) {
			return "long";
		} else if (type == Short.class || type == short.class) {
			return "int";
		} else if (type == Boolean.class || type == boolean.class) {
			return "boolean";
		} else if (type == Class.class) {
			return "string";
		} else {
			return "object >" + type.getSimpleName();
		}
	}

	/**
	 * UNIQUE Signature based on device signature
	 * @return signature of device (always same) based on HW
	 */
	@Deprecated
	public static String generateDevSignature() {
		// Concatenates the uppercased manufacturer and Build.SERIAL and signs the result with
		// calculateHMAC256 under a fixed key. It keeps the first 8 hex characters, which are the
		// first 4 bytes of the MAC. Unlike V2 and V3, no prefix is added.
		StringBuffer sb = new StringBuffer();
		if (Build.MANUFACTURER != null) {
			sb.append(Build.MANUFACTURER.toUpperCase());
		}
		if (Build.SERIAL != null) {
			sb.append(Build.SERIAL.toUpperCase());
		}
		String mac = calculateHMAC256("HMAC_KEY_PLACEHOLDER", sb.toString());
		return mac.substring(0, 8).toUpperCase();
	}

	/**
	 * UNIQUE Signature based on device hardware and the given MAC address
	 * @return signature of device (always same) based on HW
	 */
	public static String generateDevSignatureV2(@Nullable String mac_default) {
		// The input is manufacturer, serial, brand, model and the supplied MAC, all uppercased;
		// null parts are skipped, so a missing MAC changes the result. The output is "$2" plus 8
		// uppercase hex characters, 10 characters in total.
		StringBuffer sb = new StringBuffer();
		if (Build.MANUFACTURER != null) {
			sb.append(Build.MANUFACTURER.toUpperCase());
		}
		if (Build.SERIAL != null) {
			sb.append(Build.SERIAL.toUpperCase());
		}
		if (Build.BRAND != null) {
			sb.append(Build.BRAND.toUpperCase());
		}
		if (Build.MODEL != null) {
			sb.append(Build.MODEL.toUpperCase());
		}
		if (mac_default != null) {
			sb.append(mac_default.toUpperCase());
		}
		String mac = calculateHMAC256("HMAC_KEY_PLACEHOLDER", sb.toString());
		return "$2" + mac.substring(0, 8).toUpperCase();
	}

	/**
	 * UNIQUE Signature based on device hardware and the given serial
	 * @return signature of device (always same) based on HW
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static String generateDevSignatureV3(String serial) {
		// Unlike V2, empty strings are skipped as well as nulls, the serial is appended without
		// uppercasing, PRODUCT is included and no MAC is used. The result is "$3" plus 8 hex
		// characters; generateLicenseCheck calls this only on API 26 and above with
		// READ_PHONE_STATE granted.
		StringBuffer sb = new StringBuffer();
		if (Build.MANUFACTURER != null) {
			sb.append(Build.MANUFACTURER.toUpperCase());
		}
		if (!TextUtils.isEmpty(serial)) {
			sb.append(serial);
		}
		if (!TextUtils.isEmpty(Build.BRAND)) {
			sb.append(Build.BRAND.toUpperCase());
		}
		if (!TextUtils.isEmpty(Build.MODEL)) {
			sb.append(Build.MODEL.toUpperCase());
		}
		if (!TextUtils.isEmpty(Build.PRODUCT)) {
			sb.append(Build.PRODUCT.toUpperCase());
		}
		String mac = calculateHMAC256("HMAC_KEY_PLACEHOLDER", sb.toString());
		return "$3" + mac.substring(0, 8).toUpperCase();
	}

	/**
	 * Builds the license-check request lazily: nothing runs until subscription, and then
	 * everything runs on the subscribing thread. That includes the blocking disk-size reads, the
	 * system-service queries and the database file sizes. Any exception not caught inside reaches
	 * the subscriber as onError. Values come from PreferencesUtils settings, fixed build constants
	 * and live device and network probes.
	 */
	public static Observable<ApiLicenseCheckRequest> generateLicenseCheck(final Context context, final long id_cash_register) {
		return Observable.fromCallable(new Callable<ApiLicenseCheckRequest>() {
			@Override
			public ApiLicenseCheckRequest call() throws Exception {
				final ApiLicenseCheckRequest bean = new ApiLicenseCheckRequest();
				bean.date_device = new Date();
				bean.id_c = PreferencesUtils.getInstance().getGlobalCustomerId();
				bean.id_cash_register = id_cash_register;
				bean.id_device = PreferencesUtils.getInstance().getDeviceId();
				bean.id_shop = PreferencesUtils.getInstance().getShopId();

				bean.license_trial_expires = PreferencesUtils.getInstance().getTrialExpires();
				bean.license_state = FikVersionUtils.getInstance().getVersionEdition();
				bean.license_edition = PreferencesUtils.getInstance().getLicenseEdition();
				bean.license_code = PreferencesUtils.getInstance().getLicenseCode(); // shop code (starts with F)
				bean.partner_code = PreferencesUtils.getInstance().getPartnerCode(); // partner code (starts with P - api key)
				bean.user_email = PreferencesUtils.getInstance().getUserEmail(); // user account email
				//TODO: add license type!

				DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();

				// Build identity is written as constants; generateUUIDwithAppVersion hardcodes the
				// same 185, so the two must change together.
				bean.app_application_id = "com.valnedex.pos";
				bean.app_build_type = "release";
				bean.app_flavor = "fik";
				// The isERecept boolean resource picks between the two app type labels.
				bean.app_type = context.getResources().getBoolean(R.bool.isERecept) ? "erecept" : "pos";
				bean.app_version_code = 185;
				bean.app_version_name = "1.185";
				int dev_cpu_max = DeviceInfo.getCPUMaxFreqKHz();
				bean.dev_cpu_max = dev_cpu_max;
				bean.dev_cpu_cores = DeviceInfo.getNumberOfCPUCores();
				bean.dev_total_memory = DeviceInfo.getTotalMemory(context);
				int yearClass = YearClass.get(context);
				bean.dev_year_class = yearClass;
				bean.net_connection_quality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality().toString();
				bean.dev_brand = Build.BRAND;
				bean.dev_manufacturer = Build.MANUFACTURER;
				bean.dev_model = Build.MODEL;
				bean.dev_sdk_int = Build.VERSION.SDK_INT;
				bean.dev_sdk_codename = Build.VERSION.CODENAME;

				// toBlocking().single() runs each fromCallable on this thread and waits for its
				// one value; external free space is -1 when external storage is not mounted.
				bean.dev_disk_internal_free = getAvailableInternalMemorySize().toBlocking().single();
				bean.dev_disk_external_free = getAvailableExternalMemorySize().toBlocking().single();

				// The serial source depends on API level. API 29 and above record "NO-PERM"
				// without trying. API 26 to 28 need READ_PHONE_STATE for Build.getSerial, and a
				// SecurityException there gives "NO-SEC". Older levels read the Build.SERIAL field
				// directly.
				if (Build.VERSION.SDK_INT >= 29) {
					bean.dev_serial = "NO-PERM";
				} else {
					if (Build.VERSION.SDK_INT >= 26) {
						if (ContextCompat.checkSelfPermission(context,
						        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
							try {
								bean.dev_serial = Build.getSerial();
								// When Loader.isV1Compatible() holds, a serial starting with "V11"
								// or "V105" adds a suffix to the reported model.
								if (Loader.isV1Compatible()) {
									if (bean.dev_serial != null) {
										if (bean.dev_serial.startsWith("V11")) {
											bean.dev_model = Build.MODEL + "-MARKEETA";
										} else if (bean.dev_serial.startsWith("V105")) {
											bean.dev_model = Build.MODEL + "-OTHERS";
										}
									}
								}
							} catch (SecurityException se) {
								bean.dev_serial = "NO-SEC";
								Timber.w("Unable to read serial");
							}
						} else {
							bean.dev_serial = "NO-PERM";
						}
					} else { // SdkVersion < O
						bean.dev_serial = Build.SERIAL;
					}
				}
				// Density stored as a whole percentage, e.g. 1.5 becomes 150 and 2.625 becomes
				// 263.
				bean.dev_density = (int) Math.round(displaymetrics.density * 100f);
				bean.dev_density_dpi = displaymetrics.densityDpi;
				// Screen resolution
				bean.dev_screen = String.format(Locale.ENGLISH, "%dx%d", displaymetrics.widthPixels, displaymetrics.heightPixels);
				bean.dev_screen_name = SimpleUtils.getScreenSizeName(context);
				// Screen size
				bean.dev_screen_size = (int) Math.round(
				        100 * Math.sqrt((Math.pow(displaymetrics.widthPixels / displaymetrics.xdpi, 2)) + Math.pow(displaymetrics.heightPixels / displaymetrics.ydpi, 2)));
				// DB sizes
				if (DBHelper.isInitialized()) {
					bean.db_size_regular_size = DBHelper.getInstance().getFileSize();
					bean.db_size_transactional_size = DBHelper.getInstanceTransactional().getFileSize();
				}
				// LOCALE
				bean.locale_country = Locale.getDefault().getCountry();
				bean.locale_lang = Locale.getDefault().getLanguage();
				bean.locale_current_time = new Date().getTime();

				// id_user is set only when the preference key exists, so a missing account stays
				// apart from a stored 0.
				if (PreferencesUtils.getInstance().contains(PreferencesUtils._Fields.USER_ACCOUNT_ID)) {
					bean.id_user = PreferencesUtils.getInstance().getLong(
					        PreferencesUtils._Fields.USER_ACCOUNT_ID.getKey(), 0);
				}
				// TIME ZONE
				TimeZone tz = TimeZone.getDefault();
				// Offset in ms at the current instant, so it includes any daylight-saving shift.
				bean.locale_timezone_offset = tz.getOffset(new Date().getTime());
				bean.locale_timezone = tz.getDisplayName(false, TimeZone.SHORT);

				// Network Info
				bean.wifi_mac = getMacAddress();

				// Wi-Fi details come from the application context's WifiManager. The BSSID is
				// lowercased, the IP and DHCP addresses become dotted IPv4 strings, and the quotes
				// Android puts around SSIDs are stripped.
				WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (manager != null) {
					WifiInfo wifiInfo = manager.getConnectionInfo();
					if (wifiInfo != null) {
						bean.wifi_rssi = wifiInfo.getRssi();
						if (wifiInfo.getBSSID() != null) {
							String mac = wifiInfo.getBSSID();
							bean.wifi_bssid = mac.toLowerCase();
						}
						bean.wifi_ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
						if (wifiInfo.getSSID() != null) {
							bean.wifi_ssid = wifiInfo.getSSID().replace("\"", "");
						}
					}
					DhcpInfo dhcpInfo = manager.getDhcpInfo();
					if (dhcpInfo != null) {
						bean.wifi_gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
						bean.wifi_netmask = Formatter.formatIpAddress(dhcpInfo.netmask);
					}
				}
				//BT
				PackageManager pm = context.getPackageManager();
				bean.bt = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
				// FEATURE_BLUETOOTH_LE exists only from API 18, so bt_le stays unset on older
				// devices.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					bean.bt_le = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
				}
				if (bean.bt) {
					// The secure setting is read only when the device reports Bluetooth; a null
					// value leaves bt_mac unset.
					String bt_mac = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
					if (bt_mac != null) {
						bean.bt_mac = bt_mac.toLowerCase();
					}
				}

				bean.net_status = SimpleUtils.getNetworkTypeName(context);

				// APP VERSION
				Date expire = SimpleUtils.getExpireVersionDate();
				bean.date_app_build_expire = expire;

				// EET CERT EXPIRE
				long cert_expire = PreferencesUtils.getInstance().getEETCertExpire();
				if (cert_expire > 0) {
					bean.date_cert_expire = new Date(cert_expire);
				}
				// Phone Status & IMEI
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager != null) {
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								bean.gsm_sim_imei_0 = telephonyManager.getDeviceId(0);
								bean.gsm_sim_imei_1 = telephonyManager.getDeviceId(1);
							} else {
								bean.gsm_sim_imei_0 = telephonyManager.getDeviceId();
							}
							bean.gsm_number = telephonyManager.getLine1Number();
							bean.gsm_sim_serial = telephonyManager.getSimSerialNumber();
						} catch (Exception ex) {
							Timber.w("Unable to get Device identifiers");
						}
						bean.gsm_operator_network = telephonyManager.getNetworkOperator();
						bean.gsm_operator_sim = telephonyManager.getSimOperator();
					}
				}

				// DEVICE SIGNATURE
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						try {
							bean.dev_signature = generateDevSignatureV3(Build.getSerial());
						} catch (SecurityException se) {
							bean.dev_signature = "NO-SEC";
							Timber.w("Unable to generate signature");
						}
					} else {
						bean.dev_signature = generateDevSignatureV2(bean.wifi_mac);
					}
				} else {
					bean.dev_signature = generateDevSignatureV2(bean.wifi_mac);
				}

				// nullIfBlank turns empty or whitespace-only preferences into null, so blank
				// values are stored as null rather than as strings.
				bean.fcm_token = nullIfBlank(PreferencesUtils.getInstance().getFirebaseToken());
				bean.pushy_token = nullIfBlank(PreferencesUtils.getInstance().getPushyToken());
				bean.fcm_id = nullIfBlank(PreferencesUtils.getInstance().getFirebaseInstanceId());
				bean.android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();

				bean.name = nullIfBlank(PreferencesUtils.getInstance().getCashRegisterName());
				bean.pos_zip = nullIfBlank(PreferencesUtils.getInstance().getCashRegisterZip());
				bean.pos_company_name = nullIfBlank(PreferencesUtils.getInstance().getCompanyName());
				bean.pos_company_phone = nullIfBlank(PreferencesUtils.getInstance().getCompanyPhoneNumber());
				bean.pos_geohash = PreferencesUtils.getInstance().getGeoHashAsString();
				bean.pos_eet_dic = nullIfBlank(PreferencesUtils.getInstance().getEETDic());
				bean.pos_eet_ico = nullIfBlank(PreferencesUtils.getInstance().getEETIco());
				bean.pos_country_code = nullIfBlank(PreferencesUtils.getInstance().getCountryCode());
				bean.pos_vat_payer = PreferencesUtils.getInstance().isVatTaxPayer();
				bean.pos_currency = PreferencesUtils.getInstance().getCurrencyCode();

				// Milliseconds since boot, not counting deep sleep.
				bean.uptime_millis = SystemClock.uptimeMillis();

				try {
					// Install and last-update times come from PackageManager; a failure only logs
					// and leaves them unset.
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					bean.date_app_last_update = packageInfo.lastUpdateTime;
					bean.date_app_install = packageInfo.firstInstallTime;
				} catch (Exception e) {
					Timber.e(e, "Getting version error");
				}
				return bean;
			}
		});
	}

	/**
	 * Include app version as last 6 digits
	 */
	public static UUID generateUUIDwithAppVersion() {
		// The first 30 characters of a random UUID string keep its first four groups and the first
		// 6 hex digits of the last group; "%06d" of 185 fills the other 6, e.g. "…-a1b2c3000185".
		// The version and variant digits lie inside the kept part.
		return UUID.fromString(UUID.randomUUID().toString().substring(0, 30) + String.format(Locale.ENGLISH, "%06d", 185));
	}

	/**
	 * Runs at call time, unlike the fromCallable helpers. It returns the uppercase hex SHA-1 of
	 * the first signing certificate of the fixed package name only, since the loop returns on its
	 * first pass. An empty signature array falls through to an IllegalStateException error.
	 */
	public static Observable<String> getApplicationKeyHash(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo("com.valnedex.pos", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.update(signature.toByteArray());
				return Observable.just(toHex(md.digest()));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Timber.e(e, "KeyHash");
			return Observable.error(e);
		} catch (NoSuchAlgorithmException e) {
			Timber.e(e, "No such an algorithm");
			return Observable.error(e);
		} catch (Exception e) {
			Timber.e(e, "Getting has exception");
			return Observable.error(e);
		}
		return Observable.error(new IllegalStateException("No signature found"));
	}

	public static Observable<Long> getAvailableExternalMemorySize() {
		return Observable.fromCallable(new Callable<Long>() {
			@Override
			public Long call() throws Exception {
				// Free bytes = available blocks × block size; -1 means external storage is not
				// mounted.
				if (isExternalStorageReady()) {
					File path = Environment.getExternalStorageDirectory();
					StatFs stat = new StatFs(path.getPath());
					long blockSize = stat.getBlockSize();
					long availableBlocks = stat.getAvailableBlocks();
					return availableBlocks * blockSize;
				} else {
					return -1L;
				}
			}
		});
	}

	public static Observable<Long> getAvailableInternalMemorySize() {
		return Observable.fromCallable(new Callable<Long>() {
			@Override
			public Long call() throws Exception {
				// Same computation for the data partition, with no mount check.
				File path = Environment.getDataDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				return availableBlocks * blockSize;
			}
		});
	}

	/**
	 * Try to select external drive to save data (eg. for backups)
	 * priority is external fik dir
	 */
	public static File getExtFolderName() {
		// With external storage mounted, the "fik" folder on it is created or reused. If it cannot
		// be created, the app's Documents directory is used. If it exists but is not writable, the
		// app's Documents directory is used when writable, else the cache directory. Without
		// external storage, the data directory, then Documents, then cache are tried in that
		// order.
		if (isExternalStorageWritable()) {
			final File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/fik");
			if (!dir.exists()) {
				if (dir.mkdir()) {
					Timber.d("Using External Storage dir " + dir.getAbsolutePath());
					return dir;
				} else {
					Timber.d("Using External Files dir " + dir.getAbsolutePath());
					return EETApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
				}
			} else {
				if (!dir.canWrite()) {
					File file1 = EETApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
					if (file1.canWrite()) {
						Timber.d("Using dir Files dir " + file1.getAbsolutePath());
						return file1;
					}
					file1 = EETApp.getInstance().getCacheDir();
					Timber.d("Using cache dir Files dir " + file1.getAbsolutePath());
					return file1;
				} else {
					Timber.d("Using getExternalStorageDirectory Files dir " + dir.getAbsolutePath());
					return dir;
				}
			}
		} else {
			// if no external storage... then try root
			File fileF = Environment.getDataDirectory();
			if (fileF.canWrite()) {
				return fileF;
			}
			fileF = EETApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
			if (fileF.canWrite()) {
				Timber.d("Using Documents dir " + fileF.getAbsolutePath());
				return fileF;
			}
			fileF = EETApp.getInstance().getCacheDir();
			Timber.d("Using cache dir " + fileF.getAbsolutePath());
			return fileF;
		}
	}

	/**
	 * Returns lowercased package names, so lookups in the set must use lowercase, while
	 * isPackageInstalled compares case-sensitively.
	 */
	public static HashSet<String> getInstalledPackages(Context context) {
		List<ApplicationInfo> packages;
		PackageManager pm = context.getPackageManager();
		packages = pm.getInstalledApplications(0);
		HashSet<String> installedPackages = new HashSet<String>();
		for (ApplicationInfo packageInfo : packages) {
			installedPackages.add(packageInfo.packageName.toLowerCase());
		}
		return installedPackages;
	}

	/**
	 * @param shortName part of class name from package com.valnedex.android.ui.activities.
	 */
	public static Class<?> getIntentActivityByClass(String shortName) {
		// shortName is appended to a fixed package prefix; an unknown name is logged and then
		// throws an unchecked RuntimeException rather than returning null.
		try {
			return Class.forName("com.valnedex.android.ui.activities." + shortName);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Non existing class " + shortName);
			throw new RuntimeException("Class not found " + shortName);
		}
	}

	/**
	 * Returns MAC address of the wlan0 interface.
	 * @return mac address, empty string if the interface has no address, null if there is no wlan0 interface
	 */
	@Deprecated
	public static String getMacAddress() {
		try {
			// WIFI only
			for (Iterator<NetworkInterface> it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext(); ) {
				NetworkInterface networkInterface = it.next();
				if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
					byte[] mac = networkInterface.getHardwareAddress();
					if (mac == null) {
						return "";
					}
					StringBuilder buf = new StringBuilder();
					// Each byte is written without zero padding, so bytes 0x02 and 0x0A give "2:a"
					// rather than "02:0a"; the trailing colon is then dropped.
					int l = mac.length;
					for (int i = 0; i < l; i++) {
						buf.append(Integer.toHexString(mac[i] & 0xFF) + ":");
					}
					if (buf.length() > 0) {
						buf.deleteCharAt(buf.length() - 1);
					}
					return buf.toString().toLowerCase();
				}
				continue;
			}
			return null;
		} catch (Exception e) {
			// Any exception while listing interfaces returns this fixed address instead of null.
			return "02:00:00:00:00:00";
		}
	}

	public static long getRandomId(short tableID) {
		// Passes series -1, so getRandomId picks a random series.
		return getRandomId(System.currentTimeMillis(), tableID, -1);
	}

	public static String getRandomName() {
		// 12 × 8 = 96 possible names; a new Random is created for each pick.
		final String[] first_part = new String[]{"Pink", "Blue", "Red", "Green", "Black", "White", "Purple", "Yellow", "Gray", "Shiny", "Smoking", "Running"};
		final String[] second_part = new String[]{"Kitchen", "King", "Ship", "Dresser", "Factory", "Boat", "Station", "Place"};
		return String.format("%s %s", first_part[new Random().nextInt(first_part.length)], second_part[new Random().nextInt(second_part.length)]);
	}

	/**
	 * Format: "$1", the first three characters of the global customer id and "-", then four random
	 * uppercase letters, "-" and three more, e.g. "$1123-QWER-TYU". The customer id string needs
	 * at least three characters or substring throws.
	 */
	public static String getRandomReceiptCode() {
		StringBuilder sb = new StringBuilder();
		sb.append("$1"); // tag signed
		sb.append(PreferencesUtils.getInstance().getGlobalCustomerIdAsString().substring(0, 3)).append("-");

		final char[] abc = UPPERCASE_CHARS;
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 7; i++) {
			if (i == 4) {
				sb.append("-");
			}
			char c = abc[random.nextInt(abc.length)];
			sb.append(c);
		}
		return sb.toString();
	}

	/*
	 * @param length The length of the string that will be generated.
	 * @return a random string
	 */
	public static String getRandomString(int length) {
		// Each character is drawn uniformly from the 62 alphanumerics with SecureRandom; a length
		// of 0 or less returns "".
		StringBuilder sb = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < length; i++) {
			char c = ALPHANUMERIC_CHARS[random.nextInt(ALPHANUMERIC_CHARS.length)];
			sb.append(c);
		}

		return sb.toString();
	}

	public static String getRandomStringEasy(int length) {
		StringBuilder sb = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < length; i++) {
			// Same as getRandomString but over the 43 letters of UNAMBIGUOUS_CHARS.
			char c = UNAMBIGUOUS_CHARS[random.nextInt(UNAMBIGUOUS_CHARS.length)];
			sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * Mirrors getAvroType for JSON Schema names: long and Date map to "number" rather than
	 * "integer", and unmatched types get the same "object >" marker.
	 */
	public static String getJsonSchemaType(Class<?> type) {
		if (type == Integer.class || type == int.class) {
			return "integer";
		} else if (type == Double.class || type == double.class) {
			return "number";
		} else if (type == String.class || type == char.class) {
			return "string";
		} else if (type == Long.class || type == long.class) {
			return "number"; // workaround for json long "14650820071450"
		} else if (type == Date.class) {
			return "number";
		} else if (type == Short.class || type == short.class) { // workaround for json short "11"
			return "integer";
		} else if (type == Boolean.class || type == boolean.class) {
			return "boolean";
		} else if (type == Class.class) { // dbTable name
			return "string";
		} else {
			return "object >" + type.getSimpleName();
		}
	}

	/**
	 * Recognition of in-store weight barcodes (13 digits, prefix 21 or 25-29)
	 * @param code decoded barcode
	 * @return true if ean contains weight data source
	 */
	public static boolean isEanWeightCode(String code) {
		// Only length and prefix are checked; non-digit characters and the check digit are not.
		// "2912345678901" passes, while "2012345678901" and any 12-character code fail.
		if (TextUtils.isEmpty(code)) {
			return false;
		} else if (code.length() == 13 && (
				code.startsWith("21")
						|| code.startsWith("25")
						|| code.startsWith("26")
						|| code.startsWith("27")
						|| code.startsWith("28")
						|| code.startsWith("29")
		)) {
			return true;
		} else {
			return false;
		}
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable() {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isLocationEnabled(Context context) {
		// API 19 and above read the location mode and treat a missing setting as off; older
		// versions treat any non-empty list of allowed providers as enabled.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
				if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
					return false;
				} else {
					return true;
				}
			} catch (Settings.SettingNotFoundException e) {
				Timber.e(e, "Getting location mode error");
				return false;
			}
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	// Check if there is any connectivity
	public static boolean isNetworkAvailable(Context context) {
		// Any failure, including a null ConnectivityManager, reads as offline.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return (info != null && info.isConnected());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Check if package is installed
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// Scans every installed app and compares names exactly, case included.
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static Observable<Boolean> isPackageInstalledObs(final Context context, final String packageName) {
		// Deferred, so the package scan runs on whatever scheduler the caller subscribes on.
		return Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return isPackageInstalled(context, packageName);
			}
		});
	}

	/*
	 * Determine if device is connected to the power outlet.
	 */
	public static boolean isPowerConnected(Context context) {
		// Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
		// subscribing. Only AC and USB count; other plugged values, and -1 when the extra is
		// missing, read as not connected.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
	}

	/**
	 * Compares two rates or amounts held as doubles, allowing for rounding. For example, 1.21
	 * equals 1.2100000001.
	 */
	public static boolean isEqualApprox(double a, double b) {
		// The tolerance is an absolute 1e-5, whatever the size of the operands.
		return Math.abs(a - b) < 0.00001;
	}

	/**
	 * Compares year and day of year in the default time zone, so "today" follows the device's
	 * local calendar.
	 */
	public static boolean isToday(Date date) {
		Calendar cal = Calendar.getInstance();// creates calendar
		cal.setTime(date);
		Calendar today = Calendar.getInstance();// creates calendar
		return today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) && today.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
	}

	/**
	 * Both checks must pass: the time lies between EPOCH and the yr2030 bound, and it is not
	 * before start, the instant getExpireVersionDate counts from. A valid clock therefore also
	 * passes getRandomId's timestamp range check.
	 */
	public static boolean isValidClock() {
		Date now = new Date();
		long timedate01 = now.getTime();
		long yr2030 = 1896130800 * (long) 1e3;

		boolean valid = timedate01 >= EPOCH && timedate01 <= yr2030;

		long start = 1622419200 * (long) 1e3;
		// usual time
		boolean valid2 = timedate01 >= start;
		return valid && valid2;
	}

	public static boolean isValidCode(String code) {
		// A blank code counts as valid so the default can apply; otherwise it needs at least 4
		// characters and an F or P prefix.
		String trim_code = code.trim().toUpperCase();
		if (trim_code.length() == 0) {
			return true; // use default
		} else if (trim_code.length() < 4) {
			return false;
		} else if (!trim_code.startsWith("F") && !trim_code.startsWith("P")) {
			return false;
		}
        /* F - full version
           P - partner
         */
		long num = baseStringDecodeCode(trim_code);
		if (trim_code.startsWith("F") && (num < 955514880 || num > 1146617855)) {
			return false;
		}
		if (trim_code.startsWith("P") && (num < 4313094 || num > 4644860)) {
			return false;
		}
		if (Luhn.isValid(num)) {
			return true;
		}
		return false;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Validates the check digit of a Czech company ID (IČO)
	 * @param ico
	 */
	public static boolean isValidICO(String ico) {
		// Only strings of exactly 8 digits go on to the checksum.
		if (TextUtils.isEmpty(ico) || !TextUtils.isDigitsOnly(ico)) {
			return false;
		}
		if (ico.length() != 8) {
			return false;
		}
		int sum = 0;
		// Weighted sum of the first 7 digits with weights 8 down to 2. The remainder mod 11 maps 0
		// to 1, 1 to 0 and anything else to 11 − remainder, which must equal the 8th digit.
		// Example "12345679": 8+14+18+20+20+18+14 = 112, 112 % 11 = 2, expected 9, last digit 9,
		// valid.
		for (int i = 0; i < ico.length() - 1; i++) {
			sum += Character.getNumericValue(ico.charAt(i)) * (8-i);
		}
		int rest = sum % 11;
		int expectedValue = 0;
		if (rest == 0) {
			expectedValue = 1;
		} else if (rest == 1) {
			expectedValue = 0;
		} else {
			expectedValue = 11 - rest;
		}
		int controlDigit = Character.getNumericValue(ico.charAt(ico.length() - 1));
		return (controlDigit == expectedValue);
	}

	public static JSONObject jsonSchema(Class<?> clazz) throws JSONException, InstantiationException, IllegalAccessException {
		Class superClass1 = clazz.getSuperclass();
		Class superClass2 = superClass1.getSuperclass();

		Field[] fields = ArrayUtils.concat(clazz.getDeclaredFields(), superClass1.getDeclaredFields(), superClass2.getDeclaredFields());

		DatabaseTable datasourcetable = clazz.getAnnotation(DatabaseTable.class);

		JSONObject schema = new JSONObject();
		schema.put("$schema", "http://json-schema.org/draft-04/schema#");
		schema.put("type", "object");
		schema.put("__title", clazz.getSimpleName());

		JSONObject allfields = new JSONObject();

		JSONArray requiredJson = new JSONArray();

		for (Field field : fields) {
			SerializedName annotation = field.getAnnotation(SerializedName.class);
			DatabaseField dbField = field.getAnnotation(DatabaseField.class);
			SwaggerMin min = field.getAnnotation(SwaggerMin.class);

			String currentClassName = clazz.getSimpleName();

			String fieldName = null;

			// A field whose name contains TABLE_SYNC_ID is read from a new instance and goes into
			// the schema's description, not into the properties. It is read before setAccessible,
			// so it must already be accessible as declared.
			if (field.getName().contains("TABLE_SYNC_ID")) { // workaround for SYNC_TABLE_ID
				schema.put("description", "Table Sync Id (" + field.get(clazz.newInstance()) + ")");
				continue;
			} else {
				if (annotation != null) {
					fieldName = annotation.value();
				} else {
					if (currentClassName.startsWith("Api")) {
						fieldName = field.getName();
					} else {
						Timber.d("Continue");
						continue;
					}
				}
			}
			// Needed so field.get below can read private fields.
			field.setAccessible(true);
			Object newInstance = clazz.newInstance();
			JSONObject jsonField = new JSONObject();
			jsonField.put("type", getJsonSchemaType(field.getType()));
			jsonField.put("default", field.get(newInstance));

			// Type-specific bounds are set first, so the name-based overrides after them win.
			// Example: an int field "order_type" first gets 0 … Integer.MAX_VALUE with format
			// int32. The _type override then sets the maximum to 32767 and removes the format.
			if (field.getType() == Integer.class || field.getType() == int.class) {
				jsonField.put("minimum", Integer.MIN_VALUE);
				jsonField.put("maximum", Integer.MAX_VALUE);
				jsonField.put("format", "int32");

				if (fieldName.endsWith("_type") || fieldName.contains("bitmask")) {
					jsonField.put("minimum", 0);
				}
			} else if (field.getType() == Short.class || field.getType() == short.class) {
				jsonField.put("minimum", Short.MIN_VALUE);
				jsonField.put("maximum", Short.MAX_VALUE);
				if (fieldName.endsWith("_type")) {
					jsonField.put("minimum", 0);
				}
			} else if (field.getType() == Long.class || field.getType() == long.class) {
				// workaround 64bit signed long problem
				jsonField.put("minimum", Long.MIN_VALUE);
				jsonField.put("maximum", Long.MAX_VALUE);
				jsonField.put("format", "int64");
				if (fieldName.startsWith("id_") || fieldName.endsWith("_id")) {
					jsonField.put("minimum", 0);
					jsonField.put("description", "Record ID (foreign key)");
				}
			} else if (field.getType() == Class.class && fieldName.equals("_t")) {
				jsonField.put("default", datasourcetable.tableName());
				jsonField.put("description", "Table/record name. Must be `" + datasourcetable.tableName() + "`");
			} else if (field.getType() == Double.class) {
				jsonField.put("format", "double");
			} else if (field.getType() == Date.class) {
				jsonField.put("description", "Unix timestamp in milliseconds");
			}
			// required lists only the names of columns declared not null.
			if (dbField != null && !dbField.canBeNull()) {
				requiredJson.put(fieldName);
			}
			// OVERRIDE
			if (fieldName.endsWith("_type")) {
				jsonField.put("type", "integer");
				jsonField.put("minimum", 0);
				jsonField.put("maximum", Short.MAX_VALUE);
				jsonField.remove("format");
			}
			// date_ fields are forced to int64 integers, whatever their Java type.
			if (fieldName.startsWith("date_")) {
				jsonField.put("type", "integer");
				jsonField.put("format", "int64");
			}
			if (fieldName.startsWith("date_") || fieldName.equals("_d") || fieldName.equals("_v")) {
				jsonField.put("minimum", 0);
			}
			// _v; _d; _t;
			if (fieldName.equals("_d")) {
				jsonField.put("description", "Deleted field. 0 indicates not deleted. Any other positive value means the record is deleted.");
			} else if (fieldName.equals("_v")) {
				jsonField.put("description",
						"Record version. " + "Update with Unix millis every time you post new version otherwise "
								+ "it will not alter record. Time MUST not be in future.");
			}
			// SPECIAL CASE
			if (fieldName.equals("visible")) {
				jsonField.put("description", "Indicates if record is visible to the user without deleting it.");
			}
			Timber.d("field " + field.getName() + " " + field.getType().getSimpleName() + " / " + fieldName);
			allfields.put(fieldName, jsonField);
		}

		schema.put("properties", allfields);

		// The "required" key is left out entirely when no field qualifies.
		if (requiredJson.length() > 0) {
			schema.put("required", requiredJson);
		}
		return schema;
	}

	public static boolean launchAnotherApp(Context context, String package_name) {
		try {
			PackageManager manager = context.getPackageManager();
			// Returns false when the package has no launcher activity; exceptions from starting it
			// go to trackException and also return false.
			Intent i = manager.getLaunchIntentForPackage(package_name);
			if (i == null) {
				return false;
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
			return true;
		} catch (Exception e) {
			EETApp.getInstance().trackException(e);
			return false;
		}
	}

	@Nullable
	public static String normalizeTags(String tags) {
		if (TextUtils.isEmpty(tags)) {
			return null;
		}
		// Only space characters are removed, not tabs or newlines; for example, "Beer, Wine"
		// becomes "beer,wine".
		return tags.replaceAll(" ", "").toLowerCase();
	}

	public static String nullIfBlank(@NonNull EditText editText) {
		// Returns the trimmed text, or null when nothing remains after trimming.
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			return null;
		} else {
			return editText.getText().toString().trim();
		}
	}

	public static String nullIfBlank(String str) {
		// Whitespace-only input is treated like null.
		if (str == null) {
			return null;
		} else if (TextUtils.isEmpty(str.trim())) {
			return null;
		} else {
			return str.trim();
		}
	}

	public static void openLink(Context context, String url) {
		// Starts the view intent directly, with no chooser; startActivity throws
		// ActivityNotFoundException when no app can handle the URL.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}

	public static void openLink(Context context, Uri uri) {
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
		mapIntent.setData(uri);
		context.startActivity(mapIntent);
	}

	public static void openLinkTLSError(Context context) {
		// Appends the stored device id to a fixed help page address as the id_device query
		// parameter.
		SimpleUtils.openLink(context, "https://www.pos-vendor.example/web/cs/tls-error/?id_device=" + PreferencesUtils.getInstance().getDeviceId());
	}

	/**
	 * Parses string as double using different common locales
	 * 1. use US or current locale
	 * 2. remove all chars except [0-9.,]
	 * 3. replace with ,-> .
	 * @param str
	 * @return parsed number or def if not possible to parse it
	 */
	public static Double parseAsDouble(String str, Double def) {
		if (str == null || TextUtils.isEmpty(str)) {
			return def;
		} else {
			double multiplier = 1.0;
			// Only a leading minus sets the sign; the filter below drops every "-", so a minus
			// elsewhere is ignored.
			if (str.startsWith("-")) {
				multiplier = -1.0;
			}
			// Example: "-1 234,5 Kč" filters to "1234,5", becomes "1234.5", parses to 1234.5 and
			// returns -1234.5. Text with no digits, such as "abc", filters to "" and every parse
			// fails, so def is returned.
			String filtered = str.replaceAll("[^0-9,.]", "");

			// Every comma becomes a decimal point, so commas never act as grouping separators.
			filtered = filtered.replaceAll(",", ".");

			Double parsed = null;
			try {
				// Three attempts in order: the US format, then the default locale, then
				// Double.valueOf; each later one runs only if the one before throws.
				NumberFormat nf = NumberFormat.getInstance(Locale.US);
				parsed = nf.parse(filtered).doubleValue();
				return parsed * multiplier;
			} catch (ParseException e) {
				try {
					NumberFormat nf = NumberFormat.getInstance();
					parsed = nf.parse(filtered).doubleValue();
					return parsed * multiplier;
				} catch (ParseException e2) {
					try {
						// try once more simple parse if accidentally passed correct number
						parsed = Double.valueOf(filtered);
						return parsed * multiplier;
					} catch (Exception ex) {
					}
				}
			} catch (Exception e) {
			}
			// Reached only when every parse attempt failed.
			return def;
		}
	}

	public static Double parseAsDouble(EditText editText, Double def) {
		// A null or empty view returns def without parsing.
		if (editText == null || TextUtils.isEmpty(editText.getText().toString())) {
			return def;
		} else {
			return parseAsDouble(editText.getText().toString(), def);
		}
	}

	public static String removeAccents(String str) {
		if (str == null) {
			return null;
		}
		// NFD splits accented letters into a base letter and a combining mark, then the marks are
		// stripped: "Příliš" becomes "Prilis".
		return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public static double round(double value, int places) {
		// BigDecimal.valueOf goes through Double.toString, so 2.675 is rounded as the decimal
		// 2.675 and HALF_UP gives 2.68.
		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	public static void sendEmail(Context context, String[] email, String subject, String content) {
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a bare mailto: URI limits handlers to email apps, and the recipients
		// go in EXTRA_EMAIL. When no handler exists the error is logged, not thrown.
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_EMAIL, email);
		intent.putExtra(Intent.EXTRA_TEXT, content);

		try {
			context.startActivity(Intent.createChooser(intent, "Send email..."));
		} catch (Exception e) {
			Log.e(TAG, "No email app installed error", e);
		}
	}

	public static void setEditTextWithoutAnimation(EditText editText, String text) {
		// check {@link TextInputLayout}
		if (editText.getParent().getParent() instanceof TextInputLayout) {
			TextInputLayout inputLayout = ((TextInputLayout) editText.getParent().getParent());
			inputLayout.setHintAnimationEnabled(false);
			editText.setText(text);
			inputLayout.setHintAnimationEnabled(true);
		} else {
			editText.setText(text);
		}
	}

	/**
	 * Values are sorted descending. For each value, the first key in descending key order that
	 * maps to it is taken and removed, so equal values keep reverse key order. Example {a=1, b=2,
	 * c=2}: values 2, 2, 1 and keys c, b, a give c=2, b=2, a=1.
	 */
	public static LinkedHashMap<String, Double> sortHashMapByValues(HashMap<String, Double> passedMap) {
		List mapKeys = new ArrayList(passedMap.keySet());
		List mapValues = new ArrayList(passedMap.values());
		Collections.sort(mapValues, Collections.reverseOrder());
		Collections.sort(mapKeys, Collections.reverseOrder());

		LinkedHashMap sortedMap = new LinkedHashMap();

		Iterator valueIt = mapValues.iterator();
		while (valueIt.hasNext()) {
			Object val = valueIt.next();
			Iterator keyIt = mapKeys.iterator();

			while (keyIt.hasNext()) {
				Object key = keyIt.next();

				if (passedMap.get(key).equals(val)) {
					keyIt.remove();
					sortedMap.put((String) key, (Double) val);
					break;
				}
			}
		}
		return sortedMap;
	}

	public static String strToCenter(String text, int width) {
		// Pads width spaces on both sides, then cuts a window of width characters around the
		// middle. Example width 10, "abc": the padded string has 23 characters, middle = 23/2 −
		// 10/2 = 11 − 5 = 6, and substring(6, 16) is 4 spaces + "abc" + 3 spaces. Longer text is
		// cut to its middle: width 4 and "abcdefgh" give "cdef".
		String width_str = String.format("%" + width + "s%s%" + width + "s", "", text, "");

		float middle = (float) ((width_str.length() / 2) - (width / 2));
		return width_str.substring((int) (middle), (int) (middle + width));
	}

	/**
	 * Returns a alternative name of the product based on hash. TODO: does it handle non-accent letters already as ones?
	 * @param product
	 */
	public static String toAlternativeName(String product) {
		// The result is the first 5 or fewer word characters of the lowercase ASCII form, with
		// non-word characters and underscores removed, followed by the decimal CRC32 of the whole
		// ASCII form's default-charset bytes. Example: "Café Latte" becomes "cafe latte", giving
		// prefix "cafel" and then the checksum digits. Names sharing a 5-character prefix are told
		// apart by the checksum.
		String asciiString = toAsciiString(product);
		Checksum checksum = new CRC32();
		checksum.update(asciiString.getBytes());
		String stripped = asciiString.replaceAll("[\\W]|_", "");
		String shortName = stripped.substring(0, Math.min(5, stripped.length()));
		return shortName.concat(String.format("%d", checksum.getValue()));
	}

	public static String toAsciiString(String product) {
		if (TextUtils.isEmpty(product)) {
			return "";
		}
		// Lowercases, decomposes with NFD and drops every non-ASCII character, so accents vanish;
		// letters with no ASCII base, such as "ß", are removed entirely.
		return Normalizer.normalize(product.toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}+]", "");
	}

	/**
	 * Returns uppercase hex, two characters per byte; null in, null out. ByteArrayOutputStream
	 * does not throw IOException on write or close, so the catch exists only to satisfy the
	 * signature.
	 */
	public static String toHex(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			tohexEncode(data, 0, data.length, bOut);
			bOut.close();
			return new String(bOut.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static String toShortCode(String namePl, int randCode) {
		if (namePl == null) {
			return null;
		}
		// Example: "Malé pivo" with 42 becomes "MALE PIVO", then "MALE_PIVO", is cut to "MALE_PIV"
		// and gives "MALE_PIV42".
		namePl = removeAccents(namePl).toUpperCase().replaceAll("\\s+", "_");
		return String.format("%s%d", namePl.substring(0, Math.min(namePl.length(), 8)), randCode);
	}

	/**
	 * Converts UUID to its byte presentation.
	 * <p>
	 * You dont have to mess with endianness etc to get Bytes from UUID;
	 * ByteBuffer writes MSB and LSB in the right order.
	 * @param u UUID
	 * @return raw bytes for UUID
	 */
	public static byte[] toUUIDBytes(UUID u) {
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(u.getMostSignificantBits());
		bb.putLong(u.getLeastSignificantBits());
		return bb.array();
	}

	public static int tohexEncode(byte[] data, int off, int length, OutputStream out) throws IOException {
		int len = off + length;

		for (int i = off; i < len; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255; e.g. byte -81 becomes 175,
			// whose high nibble 10 gives 'A' and low nibble 15 gives 'F', so "AF".
			int v = data[i] & 0xff;

			out.write(HEX_ENCODING_TABLE[v >>> 4]);
			out.write(HEX_ENCODING_TABLE[v & 0xf]);
		}

		// Number of characters written: two per input byte.
		return length * 2;
	}

	/**
	 * Digits are produced from the lowest place upward and appended in that order, then "-" is
	 * appended last for negatives. Over the 26 uppercase letters, 27 % 26 = 1 gives "B" and 27 /
	 * 26 = 1 gives "B", so "BB", and -27 gives "BB-". Zero returns "0" whatever the alphabet.
	 */
	public static String baseStringEncoder(long num, String base_alphabet) {
		if (num == 0) {
			return "0";
		}
		int base = base_alphabet.length();
		char[] alphabet = base_alphabet.toCharArray();
		StringBuilder sb = new StringBuilder();
		long n = Math.abs(num);

		while (n != 0) {
			int i = (int) (n % base);
			sb.append(alphabet[i]);
			n = n / base;
		}

		if (num < 0) {
			sb.append("-");
		}
		return sb.toString();
	}

	/**
	 * From high to low bits the id holds milliseconds since EPOCH, 6 bits of tableID (0 to 63) and
	 * 9 bits of series. Example: EPOCH + 1000 ms, table 5, series 7 give 1000 << 6 | 5 = 64005,
	 * then << 9 = 32770560, then | 7 = 32770567. extractDateFromId recovers the time from such an
	 * id.
	 */
	public static long getRandomId(long timestamp, short tableID, int serie) {

		// Timestamps outside EPOCH … the yr2030 bound throw, which also keeps the shifted value
		// well inside the positive long range.
		if (timestamp < EPOCH || timestamp > 1896130800L * 1_000) {
			throw new IllegalArgumentException("Timestamp is out of range " + EPOCH + " to " + (1896130800L * 1_000) + " (yr2030) ");
		}
		long startTimestamp = timestamp - EPOCH;
		if (tableID < 0 || tableID > 63) { // gen 3
			throw new IllegalArgumentException("TableId is out of range");
		}
		// A series outside 0 to 500 is replaced by a random value from 0 to 499, so passing -1
		// asks for a random one; values up to 500 fit in 9 bits, so % 512 leaves them unchanged.
		if (serie < 0 || serie > 500) {
			serie = new SecureRandom().nextInt(500);
		}
		// timestamp offset, 6 bits table id, 9 bits serie
		return ((startTimestamp << 6 | tableID) << 9 | serie % 512);
	}
}
