package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.valnedex.android.OrderService;
import com.valnedex.android.ResetSwitchHelpers;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.models.CashRegistersModel;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiPrefUpdate;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Notification;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SettingsActivity extends AppCompatPreferenceActivity implements Toolbar.OnMenuItemClickListener {
	public static final String TAG = SettingsActivity.class.getSimpleName();

	/**
	 * Determines whether the simplified single pane settings UI should be shown. This is
	 * true on devices older than Honeycomb or on screens that are not large.
	 *
	 * @param context
	 * 		Context in which we are checking if the activity layout is a simple, single pane
	 */
	public static boolean isSinglePane(final Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
				!isLargeScreen(context);
	}

	public static boolean isLargeScreen(final Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Sends the current value of the preference to the server.
	 *
	 * @param pref
	 * 		non-null preference to send to the server
	 */
	public static void sendPreferenceUpdate(final Preference pref) {
		final ApiPrefUpdate prefUpdate = new ApiPrefUpdate(pref.getKey());
		if (pref instanceof ListPreference) {
			prefUpdate.setStrVal(((ListPreference) pref).getValue());
		} else if (pref instanceof EditTextPreference) {
			prefUpdate.setStrVal(((EditTextPreference) pref).getText());
		} else if (pref instanceof SwitchPreference) {
			prefUpdate.setBoolVal(((SwitchPreference) pref).isChecked());
		} else {
			Timber.w("Unsupported preference type for `%s`", pref.getKey());
			return;
		}

		postPreferenceUpdate(prefUpdate);
	}

	public static void postPreferenceUpdate(final ApiPrefUpdate prefUpdate) {
		final Observable<ApiStatusResponse> preferenceUpdate =
				RestClient.get().getApiService().updatePreference(prefUpdate);

		preferenceUpdate
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>() {
					@Override
					public Observable<? extends ApiStatusResponse> call(final Throwable throwable) {
						// Errors are only logged
						Timber.e(throwable, "Preferences failed to post update for `%s`", prefUpdate.getKey());
						return Observable.empty();
					}
				})
				.forEach(new Action1<ApiStatusResponse>() {
					@Override
					public void call(final ApiStatusResponse onNextAction) {
					}
				});

		EventBus.getDefault().post(prefUpdate);
	}

	public static int devPinAttempts = 0;
	public static final int FILE_QUALIFIED_CERT_SELECT_CODE = 284;
	public static final int FILE_CSV_CODE = 285;

	public static void showManualSyncDialog(final SettingsActivity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final boolean[] selected = new boolean[]{true, true, false};

		builder.setMultiChoiceItems(new String[]{activity.getString(R.string.sync_send_all_data),
						activity.getString(R.string.sync_products_categories), activity.getString(R.string.sync_orders)},
				selected, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
						selected[which] = isChecked;
					}
				});
		builder.setTitle(R.string.pref_manual_sync);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						Timber.i("Manual Sync Requested (%s). User: #%d",
								Arrays.toString(selected),
								PreferencesUtils.getInstance().getCurrentEmployeeId());

						OrderService.resetBackoff();

						applyBooleanSetting(activity, true);
						Observable postOldObs = Observable.empty();
						Observable productsSyncObs = Observable.empty();

						if (selected[0]) {
							postOldObs = OrderService.postOldData();
						}

						if (selected[1]) {
							productsSyncObs = ManualDataSync.sync(false).subscribeOn(Schedulers.io());
						}

						// The orders sync takes the place of the products sync when selected
						Observable ordersSyncObs = productsSyncObs;
						if (selected[2]) {
							ordersSyncObs = ManualDataSync.sync(true).subscribeOn(Schedulers.io());
						}

						final AtomicInteger productsInt = new AtomicInteger();
						final AtomicInteger productPricesInt = new AtomicInteger();
						final AtomicInteger categoriesInt = new AtomicInteger();

						final AtomicInteger itemsInt = new AtomicInteger();
						final AtomicInteger orderDetailsInt = new AtomicInteger();
						final AtomicInteger transactionsInt = new AtomicInteger();

						Observable.concat(postOldObs, ordersSyncObs)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.onErrorResumeNext(new Func1<Throwable, Observable>() {
									@Override
									public Observable call(final Throwable throwable) {
										Timber.e(throwable, "Manual sync Error B");
										Toast.makeText(activity, "Error " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
										EETApp.getInstance().trackException(throwable);

										return Observable.empty();
									}
								})
								.doOnEach(new Action1<Notification<? super GenericSyncModel>>() {
									@Override
									public void call(final Notification<? super GenericSyncModel> notification) {
										if (null == notification.getValue()) {
											return;
										}
										if (notification.getValue() instanceof ProductsModel) {
											productsInt.incrementAndGet();
										} else if (notification.getValue() instanceof ProductPriceMatrixModel) {
											productPricesInt.incrementAndGet();
										} else if (notification.getValue() instanceof CategoriesModel) {
											categoriesInt.incrementAndGet();
										} else if (notification.getValue() instanceof OrdersModel) {
											itemsInt.incrementAndGet();
										} else if (notification.getValue() instanceof OrderDetailsModel) {
											orderDetailsInt.incrementAndGet();
										} else if (notification.getValue() instanceof TransactionsModel) {
											transactionsInt.incrementAndGet();
										} else if (notification.getValue() instanceof FiscalModel) {
											transactionsInt.incrementAndGet();
										} else if (!(notification.getValue() instanceof CashRegistersModel)) {
											Timber.d("Invalid instance: %s", notification.getValue());
										}
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												final String message = String.format(Locale.ENGLISH,
														"%s\nProducts: %d\nPrice: %d\nCategories: %d\nOrders: %d\nOrder Details: %d\nFiscal: %d",
														activity.getString(R.string.dialog_downloading_updates),
														productsInt.get(),
														productPricesInt.get(),
														categoriesInt.get(),
														itemsInt.get(),
														orderDetailsInt.get(),
														transactionsInt.get());
												applyStringSetting(activity, message);
											}
										});
									}
								})
								.doOnCompleted(new Action0() {
									@Override
									public void call() {
										Timber.d("P: %d PMX: %d: C: %d: Ord: %d/%d Trx: %d",
												productsInt.get(),
												productPricesInt.get(),
												categoriesInt.get(),
												itemsInt.get(),
												orderDetailsInt.get(),
												transactionsInt.get());
										Timber.d("ManualData Sync doOnCompleted " + Thread.currentThread());

										applyBooleanSetting(activity, false);

										CacheUtil.getInstance().clear();
										ResetSwitchHelpers.destroyDBCaches();

										applyBooleanSetting(activity, false);
									}
								})
								.forEach(new Action1<GenericSyncModel>() {
									@Override
									public void call(final GenericSyncModel syncModel) {
									}
								});

						break;

					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}
			}
		});

		builder.show();

	}

	public Toolbar toolbar;
	public ProgressDialog progressDialog;

	public static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(final Preference preference, final Object value) {
			String stringValue = value.toString();
			final PreferencesUtils prefs = PreferencesUtils.getInstance();
			Timber.i("Preference change requested for key=`%s` val=`%s`. User: #%d",
					preference.getKey(),
					stringValue,
					PreferencesUtils.getInstance().getCurrentEmployeeId());

			if (preference.getKey().equals("products_order")) {
				CacheUtil.getInstance().clear();
			}

			if (preference.getKey().equals("partner_code")) {
				stringValue = stringValue.toUpperCase();
				if (!SimpleUtils.isValidCode(stringValue)) {
					return false;
				}
				EETApp.getInstance().trackEvent("settings", "partner_code", stringValue);
				new ApiPrefUpdate("partner_code").setStrVal(stringValue);
			}

			if (preference.getKey().equals("dev_pin_code")) {
				devPinAttempts++;

				if (stringValue.equals(String.format(Locale.ENGLISH, "%06d", 72223)) ||
						stringValue.equals("9346772")) {
					EETApp.getInstance().trackEvent("settings", "dev_mode", "ok");

					Intent intent = new Intent(preference.getContext(), DevModeActivity.class);
					preference.getContext().startActivity(intent);
					return false;
				} else {
					EETApp.getInstance().trackEvent("settings", "dev_mode", "invalid");

					Toast.makeText(preference.getContext(), "Invalid code " + SimpleUtils.baseStringEncoderCharsOnly(72223), Toast.LENGTH_SHORT).show();
				}

				return false;
			}

			if (preference.getKey().equals("payment_option_bitcoin_address")) {
				if (stringValue.length() < 26 || stringValue.length() > 35) {
					Toast.makeText(preference.getContext(), "Invalid address", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (preference.getKey().equals("invoice_number_format")) {
				if (stringValue.length() == 4 && TextUtils.isDigitsOnly(stringValue)) {
					String newValue = stringValue + "%05d";
					SharedPreferences.Editor editor = prefs.getEditor();
					editor.putString("invoice_number_format", newValue);
					editor.apply();
					preference.setSummary(newValue);
					return false;
				}

				if (!stringValue.contains("%")) {
					Toast.makeText(preference.getContext(), "Invalid format (1). Use 2019%05d", Toast.LENGTH_SHORT).show();
					return false;
				}

				int testVal = 9999;
				try {
					if (stringValue.contains("%05d")) {
						testVal = 99999;
					} else if (stringValue.contains("%06d")) {
						testVal = 999999;
					} else if (stringValue.contains("%07d")) {
						testVal = 9999999;
					}

					final Long tested = Long.valueOf(String.format(Locale.ENGLISH, stringValue, testVal));

					if (tested == null || tested.longValue() == 0) {
						Toast.makeText(preference.getContext(), "Invalid Format (2).", Toast.LENGTH_SHORT).show();
						return false;
					}

					if (tested > 2147483647L) {
						Toast.makeText(preference.getContext(), "Exceeded Maximum Size", Toast.LENGTH_SHORT).show();
						return false;
					}

				} catch (Exception e) {
					Toast.makeText(preference.getContext(), "Invalid format (3). Use 2016%05d", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if ((preference.getKey().equals("invoice_number") ||
					preference.getKey().equals("delivery_slip_number") ||
					preference.getKey().equals("delivery_invoice_number"))
					&& (stringValue.length() == 0 || !TextUtils.isDigitsOnly(stringValue))) {
				Toast.makeText(preference.getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
				return false;
			}

			if ((preference.getKey().equals("bitcoin_rate") ||
					preference.getKey().equals("currency_code_secondary_rate")) &&
					SimpleUtils.parseAsDouble(stringValue, null) == null) {
				return false;
			}

			if (preference.getKey().equals("country_code")) {
				final SharedPreferences.Editor editor = preference.getEditor();
				PreferencesUtils.setVatRatesForRegion(editor, stringValue);
				editor.apply();
			}

			if (preference.getKey().equals("eet_dic") && (stringValue.length() > 0 && !Pattern.compile("^CZ[0-9]{8,10}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_dic", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (preference.getKey().equals("eet_ico") && (stringValue.length() > 0 && !SimpleUtils.isValidICO(stringValue))) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_ico", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (preference.getKey().equals("eet_dic_assigned") && (stringValue.length() > 0 && !Pattern.compile("^CZ[0-9]{8,10}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_dic_assigned", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (preference.getKey().equals("eet_shop_id") && (stringValue.length() > 0 && !Pattern.compile("^[1-9][0-9]{0,5}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_shop_id", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (preference.getKey().equals("eet_pos_id") && (stringValue.length() > 0 && !Pattern.compile("^[0-9a-zA-Z\\.,:;/#\\-_ ]{1,20}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_pos_id", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (preference.getKey().equals("ext_sql_api") && (stringValue.length() > 0 && !Pattern.compile("^(http|https|tcp|postgress)://[a-z0-9\\-\\.]{3,}.*").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " SQL URL", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (preference.getKey().equals("import_db")) {
				return false;
			}

			if (preference.getKey().equals("display_name")) {
				try {
					final CashRegistersModel cashRegister = (CashRegistersModel) CashRegistersModel.getDao().queryForId(prefs.getCashRegisterId());
					if (cashRegister != null) {
						cashRegister.setVisible(true);
						cashRegister.setName((String) value);
						cashRegister.saveBlockingThrowable();
					}
				} catch (final SQLException exception) {
					Timber.e(exception, "Updating CashRegister error");
				}
			}

			if (preference.getKey().equals("vat_rates")) {
				// VAT Rates:
				for (String vatStr : stringValue.split(",")) {
					Double val = SimpleUtils.parseAsDouble(vatStr, null);
					if (val == null) {
						Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " (null)", Toast.LENGTH_SHORT).show();
						return false;
					}
					if (val < 1.0 || val > 2.0) {
						Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " (" + val + ") `" + vatStr + "`", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}

			if (preference.getKey().equals("max_charged_amount")) {
				if (TextUtils.isEmpty(stringValue)) {
					return false;
				}
			}

			if (preference.getKey().equals("erecept_keystore_pass_query")) {
				if (stringValue.length() < 6 || stringValue.contains("jalrato") || stringValue.contains("12345") ||
						stringValue.contains("erecept") || stringValue.contains("heslo")) {
					Toast.makeText(preference.getContext(), "Neplatné šifrovací heslo", Toast.LENGTH_SHORT).show();
					return false;
				}
				String keystorePass = Base64.encodeToString(SimpleUtils.SHA256("KEYSTORE_PASS_SALT_PLACEHOLDER" + stringValue), Base64.NO_WRAP);

				SharedPreferences.Editor editor = preference.getEditor();
				editor.putString("erecept_keystore_pass", keystorePass);
				editor.putString("erecept_keystore_pass_query", stringValue.substring(0, 3) + "*****" + stringValue.substring(stringValue.length() - 1));
				editor.putLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), new Date().getTime());
				editor.apply();

				return false;
			}

			if (preference.getKey().equals("erecept_kod_pracoviste")) {
				if (stringValue.length() > 0 && stringValue.length() != 11) {
					Toast.makeText(preference.getContext(), "Neplatné ID pracoviště - musí být 11 číslic", Toast.LENGTH_SHORT).show();
					return false;
				} else {
					SharedPreferences.Editor editor = preference.getEditor();
					editor.putLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), new Date().getTime());
					editor.apply();
				}
			}

			if (preference.getKey().equals("erecept_icp")) {
				if (stringValue.length() > 0 && stringValue.length() != 8) {
					Toast.makeText(preference.getContext(), "Neplatné ICP - musí být 8 číslic", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (preference.getKey().equals("erecept_icz")) {
				if (stringValue.length() > 0 && stringValue.length() != 8) {
					Toast.makeText(preference.getContext(), "Neplatné ICZ - musí být 8 číslic", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (preference.getKey().equals("pref_warehouses")) {
				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

				final SharedPreferences.Editor editor = preference.getEditor();
				editor.putLong(PreferencesUtils._Fields.WAREHOUSE_ID.getKey(), Long.parseLong(stringValue));
				editor.apply();

				sendPreferenceUpdate(preference);

				return false;
			}

			if (preference.getKey().equals("pref_shop")) {
				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

				final SharedPreferences.Editor editor = preference.getEditor();
				editor.putLong(PreferencesUtils._Fields.SHOP_ID.getKey(), Long.parseLong(stringValue));
				editor.apply();

				sendPreferenceUpdate(preference);

				return false;
			}

			if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in
				// the preference's 'entries' list.
				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

			} else {
				// For all other preferences, set the summary to the value's
				// simple string representation.
				preference.setSummary(stringValue);
			}

			preference.getKey().startsWith("sp_");

			if (Loader.isV1SSatomar()) {
				if (preference.getKey().equals("daldenor_gps_coordinates")) {
					sendLocationToPrinter(preference.getContext(),
							1,
							stringValue);
				}

				if (preference.getKey().equals("daldenor_car_address")) {
					sendLocationToPrinter(preference.getContext(),
							2,
							stringValue);
				}
			}

			sendPreferenceUpdate(preference);

			return true;
		}
	};

}
