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
import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.preference.PreferenceCategory;
import android.util.Log;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.valnedex.android.app.DBDrugHelper;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.print.SatomarPrintBuilder;
import com.valnedex.android.rest.models.ApiEReceptCiselnikResponse;
import com.valnedex.android.utils.FileUtils;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import retrofit2.Response;
import sk.solnevik.communicationservice.api.LdmClient;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.valnedex.android.PreferencesUtilsUser;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.rest.models.ApiCustomerDisplayNetworkConfig;
import com.valnedex.android.ui.views.LogoDialogPreference;
import com.j256.ormlite.stmt.QueryBuilder;
import de.cbruegg.ormliterx.OrmLiteRx;
import java.util.concurrent.Callable;
import rx.functions.Func2;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.rest.models.ApiBankAccount;
import com.valnedex.android.ui.dialogs.BankAccountDialog;
import com.valnedex.android.ui.dialogs.MonetMaintananceDialog;
import com.valnedex.android.ui.views.CustomSwitchPreference;
import com.google.gson.Gson;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import android.annotation.TargetApi;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import com.valnedex.android.events.ServiceEvent;
import com.valnedex.android.rest.EETResponseEnvelope;
import com.valnedex.android.ui.dialogs.ENeschopenkaTestDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileOutputStream;
import java.util.ListIterator;
import javax.net.ssl.SSLHandshakeException;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import calnovan.lite.EetRegisterRequest;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceFragment;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import com.valnedex.android.events.BooleanPrefChangedEvent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import com.valnedex.android.CustomerDisplayUSBPL2303Service;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.utils.NetworkPortScanner;
import java.util.Map;
import com.valnedex.android.models.EmployeesModel;

/**
 * Main application settings.
 */
@SuppressWarnings("ALL")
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
		// Used twice below: populateScreenPreferences builds screens only when this is true, and
		// onBuildHeaders loads headers only when it is false, so exactly one of the two paths
		// fills the UI.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
				!isLargeScreen(context);
	}

	public static boolean isLargeScreen(final Context context) {
		// SCREENLAYOUT_SIZE_MASK isolates the size bits of screenLayout, and the >= comparison
		// accepts both LARGE and XLARGE. NORMAL and SMALL fall below it.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Sends the current value of the preference to the server.
	 *
	 * @param pref
	 * 		non-null preference to send to the server
	 */
	public static void sendPreferenceUpdate(final Preference pref) {
		// The key of the preference becomes the key of the update. Only the three supported
		// preference types below set a value.
		final ApiPrefUpdate prefUpdate = new ApiPrefUpdate(pref.getKey());
		// A list or text preference sends its current value as a string, and a switch sends a
		// boolean. Any other type, such as a plain click-only Preference, is logged, and nothing
		// is posted or broadcast.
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

		// Both the network post and the EventBus broadcast happen in postPreferenceUpdate, so
		// callers that already hold an ApiPrefUpdate can skip the type dispatch above.
		postPreferenceUpdate(prefUpdate);
	}

	public static void postPreferenceUpdate(final ApiPrefUpdate prefUpdate) {
		// Builds the REST call for the update. The request is not sent until the chain below
		// subscribes with forEach.
		final Observable<ApiStatusResponse> preferenceUpdate =
				RestClient.get().getApiService().updatePreference(prefUpdate);

		// Runs the request on the IO scheduler and ignores the response body. The
		// onErrorResumeNext is required because forEach is given no error action, and an unhandled
		// error there would be thrown as an error-not-implemented exception.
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

		// The broadcast goes out at once, before the request finishes and whether or not it later
		// fails, so subscribers see the change even when the device is offline.
		EventBus.getDefault().post(prefUpdate);
	}

	/**
	 * A process-wide counter of developer PIN entries. In this class it is only incremented, by
	 * the dev_pin_code branch of preferenceChangeListener.
	 */
	public static int devPinAttempts = 0;
	/**
	 * Request code for picking a qualified certificate. It is passed to showFileChooser and later
	 * selects the per-employee branch in handleCertificateFile and onActivityResult.
	 */
	public static final int FILE_QUALIFIED_CERT_SELECT_CODE = 284;
	/**
	 * Request code for picking a CSV file. Here it only chooses the picker title in
	 * showFileChooser.
	 */
	public static final int FILE_CSV_CODE = 285;

	/**
	 * Shows a three-item multi-choice dialog: send all local data, sync products and categories,
	 * and sync orders. On OK it runs the chosen parts as one Rx chain and reports running counts
	 * in the sync progress dialog.
	 */
	public static void showManualSyncDialog(final SettingsActivity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The defaults match the item order: send data and products are checked, and orders is
		// not. The click listener writes straight into this array, which the OK handler then
		// reads.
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

						// Clears any retry delay OrderService has built up, so the manual request
						// is not held back by an earlier failure.
						OrderService.resetBackoff();

						// Opens the sync ProgressDialog through setSyncProgressVisible. The
						// counters below write into that dialog's message.
						applyBooleanSetting(activity, true);
						// Both streams start empty, so an unchecked option adds nothing to the
						// concat below. For example, with only "send all data" checked, only
						// postOldData runs.
						Observable postOldObs = Observable.empty();
						Observable productsSyncObs = Observable.empty();

						if (selected[0]) {
							postOldObs = OrderService.postOldData();
						}

						if (selected[1]) {
							// sync(false) is the products and categories pass. It is subscribed on
							// IO so the network and database work stays off the main thread.
							productsSyncObs = ManualDataSync.sync(false).subscribeOn(Schedulers.io());
						}

						// The orders sync takes the place of the products sync when selected
						Observable ordersSyncObs = productsSyncObs;
						if (selected[2]) {
							ordersSyncObs = ManualDataSync.sync(true).subscribeOn(Schedulers.io());
						}

						// AtomicInteger serves as a mutable counter that the anonymous classes
						// below can capture, because they may only capture effectively final
						// locals.
						final AtomicInteger productsInt = new AtomicInteger();
						final AtomicInteger productPricesInt = new AtomicInteger();
						final AtomicInteger categoriesInt = new AtomicInteger();

						final AtomicInteger itemsInt = new AtomicInteger();
						final AtomicInteger orderDetailsInt = new AtomicInteger();
						final AtomicInteger transactionsInt = new AtomicInteger();

						// concat subscribes to the sync stream only after the old-data upload has
						// completed, so uploads always finish before downloads start.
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
										// doOnEach also sees the completion notification, which
										// carries no value. Returning early keeps that
										// notification from counting or logging.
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
										// Every item re-renders the message with all counters. For
										// example, after 3 products and 1 category the lines read
										// "Products: 3", "Price: 0", "Categories: 1" and so on,
										// under the downloading title.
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

										// Closes the progress dialog. Because
										// setSyncProgressVisible dismisses and nulls the dialog,
										// the repeated call after the cache clearing finds no
										// dialog and does nothing.
										applyBooleanSetting(activity, false);

										// Clears the in-memory and database caches so that screens
										// built afterwards read the freshly synced data.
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

	/**
	 * The framework calls this before it stores a new value. Returning true lets it persist the
	 * value; returning false rejects it. Some branches save a rewritten value themselves and then
	 * return false, so the framework does not overwrite their write with the raw input. Accepted
	 * values end with a summary update and a server post.
	 */
	public static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(final Preference preference, final Object value) {
			// value must be non-null, because toString is called on it unguarded. Every branch
			// below works on this string form, including the ones that handle booleans.
			String stringValue = value.toString();
			final PreferencesUtils prefs = PreferencesUtils.getInstance();
			Timber.i("Preference change requested for key=`%s` val=`%s`. User: #%d",
					preference.getKey(),
					stringValue,
					PreferencesUtils.getInstance().getCurrentEmployeeId());

			// A change in product ordering invalidates cached product lists. Processing then
			// continues to the generic summary and server update.
			if (preference.getKey().equals("products_order")) {
				CacheUtil.getInstance().clear();
			}

			// The code is checked in upper case, so lower-case input is not rejected for its case
			// alone. An invalid code is refused silently, without a toast.
			if (preference.getKey().equals("partner_code")) {
				stringValue = stringValue.toUpperCase();
				if (!SimpleUtils.isValidCode(stringValue)) {
					return false;
				}
				EETApp.getInstance().trackEvent("settings", "partner_code", stringValue);
				new ApiPrefUpdate("partner_code").setStrVal(stringValue);
			}

			// Every path in this branch returns false, so the PIN typed in is never stored as the
			// preference value.
			if (preference.getKey().equals("dev_pin_code")) {
				devPinAttempts++;

				// A matching PIN opens DevModeActivity. Any other input shows a toast and is
				// tracked as invalid.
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
				// Length only, between 26 and 35 characters inclusive. The same bounds are applied
				// to scanned addresses in onActivityResult.
				if (stringValue.length() < 26 || stringValue.length() > 35) {
					Toast.makeText(preference.getContext(), "Invalid address", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (preference.getKey().equals("invoice_number_format")) {
				// A bare four-digit prefix is expanded to a pattern. For example, "1234" is stored
				// as "1234%05d". The editor write replaces the framework's own save, which the
				// false return suppresses.
				if (stringValue.length() == 4 && TextUtils.isDigitsOnly(stringValue)) {
					String newValue = stringValue + "%05d";
					SharedPreferences.Editor editor = prefs.getEditor();
					editor.putString("invoice_number_format", newValue);
					editor.apply();
					preference.setSummary(newValue);
					return false;
				}

				// Any pattern must contain a format specifier. Text without "%" is refused before
				// the trial formatting below.
				if (!stringValue.contains("%")) {
					Toast.makeText(preference.getContext(), "Invalid format (1). Use 2019%05d", Toast.LENGTH_SHORT).show();
					return false;
				}

				// The trial number fills the widest field the pattern allows. A "%05d" pattern
				// uses 99999 and "%07d" uses 9999999; any other specifier keeps 9999. The format
				// therefore produces the largest invoice number the pattern can yield.
				int testVal = 9999;
				try {
					if (stringValue.contains("%05d")) {
						testVal = 99999;
					} else if (stringValue.contains("%06d")) {
						testVal = 999999;
					} else if (stringValue.contains("%07d")) {
						testVal = 9999999;
					}

					// For "1234%05d" the trial gives "123499999", which parses and fits in an int.
					// For "1234%07d" it gives "12349999999", which is larger than
					// Integer.MAX_VALUE (2147483647) and is refused below. Text that does not
					// parse as a number throws and reaches the catch.
					final Long tested = Long.valueOf(String.format(Locale.ENGLISH, stringValue, testVal));

					if (tested == null || tested.longValue() == 0) {
						Toast.makeText(preference.getContext(), "Invalid Format (2).", Toast.LENGTH_SHORT).show();
						return false;
					}

					if (tested > Integer.MAX_VALUE) {
						Toast.makeText(preference.getContext(), "Exceeded Maximum Size", Toast.LENGTH_SHORT).show();
						return false;
					}

				} catch (Exception e) {
					Toast.makeText(preference.getContext(), "Invalid format (3). Use 2016%05d", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// The three running counters must be non-empty and digits only. For example, "0042"
			// passes, while "" and "42a" are refused.
			if ((preference.getKey().equals("invoice_number") ||
					preference.getKey().equals("delivery_slip_number") ||
					preference.getKey().equals("delivery_invoice_number"))
					&& (stringValue.length() == 0 || !TextUtils.isDigitsOnly(stringValue))) {
				Toast.makeText(preference.getContext(), "Invalid value", Toast.LENGTH_SHORT).show();
				return false;
			}

			// Exchange rates must parse as a double. If they do not, the edit is refused silently,
			// without a toast.
			if ((preference.getKey().equals("bitcoin_rate") ||
					preference.getKey().equals("currency_code_secondary_rate")) &&
					SimpleUtils.parseAsDouble(stringValue, null) == null) {
				return false;
			}

			// Changing the country also rewrites the VAT rates through the preference's own
			// editor. This is applied before the method returns true and the framework stores the
			// country code.
			if (preference.getKey().equals("country_code")) {
				final SharedPreferences.Editor editor = preference.getEditor();
				PreferencesUtils.setVatRatesForRegion(editor, stringValue);
				editor.apply();
			}

			// The tax ID must be "CZ" followed by 8 to 10 digits, such as "CZ12345678". The length
			// check lets an empty value through, so the field can be cleared.
			if (preference.getKey().equals("eet_dic") && (stringValue.length() > 0 && !Pattern.compile("^CZ[0-9]{8,10}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_dic", Toast.LENGTH_SHORT).show();
				return false;
			}

			// The ICO check is left to SimpleUtils.isValidICO. As with DIČ, an empty value is
			// accepted so the field can be cleared.
			if (preference.getKey().equals("eet_ico") && (stringValue.length() > 0 && !SimpleUtils.isValidICO(stringValue))) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_ico", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (preference.getKey().equals("eet_dic_assigned") && (stringValue.length() > 0 && !Pattern.compile("^CZ[0-9]{8,10}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_dic_assigned", Toast.LENGTH_SHORT).show();
				return false;
			}

			// The shop id is 1 to 6 digits with no leading zero, so "1" and "999999" pass and "0"
			// and "0123" are refused.
			if (preference.getKey().equals("eet_shop_id") && (stringValue.length() > 0 && !Pattern.compile("^[1-9][0-9]{0,5}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_shop_id", Toast.LENGTH_SHORT).show();
				return false;
			}

			// The POS id allows 1 to 20 characters from letters, digits, space and . , : ; / # -
			// _.
			if (preference.getKey().equals("eet_pos_id") && (stringValue.length() > 0 && !Pattern.compile("^[0-9a-zA-Z\\.,:;/#\\-_ ]{1,20}$").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " eet_pos_id", Toast.LENGTH_SHORT).show();
				return false;
			}

			// The URL must start with one of the listed schemes and "://", followed by at least
			// three host characters from lower-case letters, digits, "-" and ".". Anything may
			// follow after that.
			if (preference.getKey().equals("ext_sql_api") && (stringValue.length() > 0 && !Pattern.compile("^(http|https|tcp|postgress)://[a-z0-9\\-\\.]{3,}.*").matcher(stringValue).matches())) {
				Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.error_invalid_input) + " SQL URL", Toast.LENGTH_SHORT).show();
				return false;
			}

			// This key is only an action trigger, so every value is refused and nothing is stored.
			if (preference.getKey().equals("import_db")) {
				return false;
			}

			if (preference.getKey().equals("display_name")) {
				try {
					// Renaming the display name also renames and un-hides the current cash
					// register row. A database error is only logged, and the preference change is
					// still accepted.
					final CashRegistersModel cashRegister = CashRegistersModel.getDao().queryForId(prefs.getCashRegisterId());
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
				// An empty limit is refused silently, so this field cannot be cleared.
				if (TextUtils.isEmpty(stringValue)) {
					return false;
				}
			}

			if (preference.getKey().equals("erecept_keystore_pass_query")) {
				// The password must have at least 6 characters and must not contain any of the
				// listed substrings. The length rule also keeps the substring calls below within
				// range.
				if (stringValue.length() < 6 || stringValue.contains("jalrato") || stringValue.contains("12345") ||
						stringValue.contains("erecept") || stringValue.contains("heslo")) {
					Toast.makeText(preference.getContext(), "Neplatné šifrovací heslo", Toast.LENGTH_SHORT).show();
					return false;
				}
				// Only a Base64 SHA-256 digest of a fixed prefix plus the password is kept. The
				// password text itself is never written to preferences.
				String keystorePass = Base64.encodeToString(SimpleUtils.SHA256("KEYSTORE_PASS_SALT_PLACEHOLDER" + stringValue), Base64.NO_WRAP);

				SharedPreferences.Editor editor = preference.getEditor();
				editor.putString("erecept_keystore_pass", keystorePass);
				// The preference keeps a masked copy: the first three characters, five asterisks
				// and the last character. For example, "secret99" becomes "sec*****9". The
				// certificate-change timestamp is updated at the same time.
				editor.putString("erecept_keystore_pass_query", stringValue.substring(0, 3) + "*****" + stringValue.substring(stringValue.length() - 1));
				editor.putLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), new Date().getTime());
				editor.apply();

				// The editor has already stored the digest and the masked form. Returning false
				// keeps the framework from saving the plain password over them.
				return false;
			}

			if (preference.getKey().equals("erecept_kod_pracoviste")) {
				// Only the length is checked: the value must be empty or exactly 11 characters. An
				// accepted value also updates the certificate-change timestamp.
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
				// Must be empty or exactly 8 characters. Only the length is tested.
				if (stringValue.length() > 0 && stringValue.length() != 8) {
					Toast.makeText(preference.getContext(), "Neplatné ICP - musí být 8 číslic", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			if (preference.getKey().equals("erecept_icz")) {
				// Same rule as ICP: the value must be empty or exactly 8 characters.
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
				// Long.parseLong expects the entry value to be a numeric id, as loadWarehouses
				// fills entryValues with warehouse ids. The id is saved under WAREHOUSE_ID, and
				// the false return keeps the framework from also storing the list value.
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
				// Same pattern as the warehouse branch. The numeric shop id from populateShopList
				// is saved under SHOP_ID and sent to the server, and the framework write is
				// suppressed.
				editor.putLong(PreferencesUtils._Fields.SHOP_ID.getKey(), Long.parseLong(stringValue));
				editor.apply();

				sendPreferenceUpdate(preference);

				return false;
			}

			// Every accepted value reaches this point. A list shows the entry label that matches
			// the value, or no summary if the value is not in the list. Any other type shows the
			// raw string.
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

			// On the V1SSatomar device, edits to the two daldenor fields are also sent to the
			// connected printer: update type 1 for GPS coordinates and 2 for the car address.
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

			// Sends the accepted value to the server. This runs before the framework persists the
			// value, which happens only after the listener returns true.
			sendPreferenceUpdate(preference);

			return true;
		}
	};





    /**
     * Updates location info via CHDU on the connected device
     *
     * @param context
     * @param updateType
     * @param location
     */
    public static void sendLocationToPrinter(final Context context, final int updateType, final String location) {
        // Callers must check Loader.isV1SSatomar first. On any other device this throws instead of
        // opening a connection.
        if (!Loader.isV1SSatomar()) {
            throw new IllegalArgumentException("Not a proper device");
        }

        // A blocking progress dialog stays up until the update terminates, whether it succeeds or
        // fails.
        final ProgressDialog loaderDialog =  new ProgressDialog(context);
        loaderDialog.show();

        final LdmClient ldmClient = new LdmClient(context);
        final SatomarPrintBuilder satomarPrintBuilder = new SatomarPrintBuilder(context, ldmClient);


        // An updateType other than 1 or 2 leaves the observable empty. The chain then completes at
        // once and only closes the dialog and the client.
        Observable observable = Observable.empty();
        if (updateType == 2) { // car location update
            observable = satomarPrintBuilder.updateCarLocation(location);

        } else if (updateType == 1) { //GPS location update
            observable = satomarPrintBuilder.updateGPSLocation(location);

        }


        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate(new Action0() {
                @Override
                public void call() {
                    ldmClient.disconnect();
                    loaderDialog.dismiss();
                    Timber.d("Done CHDU - Disconnected");
                }
            })
            .forEach(o -> {
                Timber.d("Done CHDU - Proceeded");
            }, throwable -> Timber.e((Throwable) throwable, "CHDU location update failed"));
    }


    public static void onCertFileSelected(SettingsActivity activity, Intent data) {
        // Used for request code 278: the picked image becomes the print logo.
        setPrintLogo(activity, data);
    }

    public static void onOtherFileSelected(final Context context, final Intent data, final int requestCode, final long eetPrinterId) {
        // The long is passed through as handleCertificateFile's last parameter, which the
        // qualified-certificate branch uses as the employee id.
        handleCertificateFile(context, data, requestCode, eetPrinterId);
    }

    public static void applyActivityPreference(Activity activity, Preference preference, String value) {
        // value is treated as an IP address and probed for a network customer display.
        probeCustomerDisplay(activity, preference, value);
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    public static Preference.OnPreferenceChangeListener getChangeListener() {
        return preferenceChangeListener;
    }

    /**
     * Show list of assigned printers.
     *
     * @param activity
     * @param printers
     */
    public static void showPrinterList(Activity activity, PreferenceCategory printers) {
        populatePrinterList(activity, printers);
    }

    /**
     * Refresh summary of a preference
     *
     * @param preference
     */
    public static void refreshPreferenceSummary(Preference preference) {
        updatePreferenceSummary(preference);
    }

    public static Observable getCachedFileObservable(final Context ctx) {
        // Both this method and localFileLekyDb use this wrapper to end the drug-database chain.
        return createFileObservable(ctx);
    }

    public static String getTag(){
        return TAG;
    }


    public static void applyBooleanSetting(SettingsActivity activity, boolean containDemo) {
        // true opens the sync progress dialog. false closes it, if one is open.
        activity.setSyncProgressVisible(containDemo);
    }

    public static void applyStringSetting(SettingsActivity activity, String msg) {
        // This is how the manual sync shows its running counts. It does nothing when no progress
        // dialog is open.
        activity.setProgressMessage(msg);
    }

    public static void refreshShopList(ListPreference shop) {
        // Fills the shop list from the server, as described in populateShopList.
        populateShopList(shop);
    }

    /**
     * Downloads and installs the drug database. It fetches a JSON manifest, downloads the gzip
     * named there into the cache, unpacks and registers it through localFileLekyDb, then shows
     * "Finished". The version fields are put into an editor that is applied only after the whole
     * chain succeeds. progressDialog may be null for the UI-only steps, but the final step
     * dismisses it.
     */
    public static void downloadLekyDb(final Activity activity, final ProgressDialog progressDialog, @Nullable final Preference lekyUpdatedPreference) {
        // The archive is downloaded to the app cache directory. localFileLekyDb deletes it after
        // unpacking.
        final File filePath = new File(activity.getCacheDir(), "cha.sqlite3.gz");

        if (progressDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setTitle("Kontroluji dostupnost ...");
                }
            });
        }
        // One editor is shared by the steps below. Its puts are committed only by prefs.apply() in
        // the final forEach, so a failed update leaves the stored version unchanged.
        final SharedPreferences.Editor prefs = PreferencesUtils.getInstance().getEditor();

        RestClient.get().getExternalApiService().getEReceptCiselnik("https://s3-eu-west-1.amazonaws.com/fikupdates/cha.json")
                .flatMap(new Func1<Response<ApiEReceptCiselnikResponse>, Observable<File>>() {
                    @Override
                    public Observable<File> call(final Response<ApiEReceptCiselnikResponse> response) {
                        // A non-2xx response becomes an error. The first onErrorResumeNext turns
                        // that error into an empty stream, so the steps after it do not run.
                        if (response.isSuccessful()) {
                            // prepare preferences

                            prefs.putString("erecept_lekydb_version_name", response.body().leky.versionName);
                            prefs.putLong("erecept_lekydb_version_code", response.body().leky.versionCode);

                            if (activity != null && progressDialog != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setTitle("Stahuji v." + response.body().leky.versionName);
                                    }
                                });
                            }

                            // FileUtils.downloadFile receives the dialog so it can report download
                            // progress. It writes to filePath and emits the file.
                            return FileUtils.downloadFile(response.body().leky.url, activity, progressDialog, filePath);
                        }

                        return Observable.error(new Exception("Cannot download JSON"));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setMessage(throwable.toString());
                                }
                            }
                        });
                        return Observable.empty();
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        // Unpacks the archive and registers the database. Errors inside
                        // localFileLekyDb are already turned into an empty stream there.
                        return localFileLekyDb(activity, progressDialog, lekyUpdatedPreference, file);
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        if (activity != null && progressDialog != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setIndeterminateDrawable(null);
                                    progressDialog.setMessage("Finished");
                                }
                            });
                        }
                        return Observable.just(file);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setMessage(throwable.toString());
                                }
                            }
                        });
                        return Observable.empty();
                    }
                })
                .delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        EETApp.getInstance().trackEvent("erecept", "db-leky-updated");
                        progressDialog.dismiss();
                        Timber.d("Leky DB update Finished");
                        prefs.apply();
                    }
                });
    }

    /**
     * Unpacks the downloaded archive, deletes it, reinitializes DBDrugHelper, records the update
     * time and refreshes the optional "last updated" summary. The value it emits at the end comes
     * from getCachedFileObservable, not the unpacked file.
     */
    public static Observable<File> localFileLekyDb(final Activity activity, final ProgressDialog progressDialog, @Nullable final Preference lekyUpdatedPreference, final File file) {
        return Observable
                .just(file)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Timber.d("File uncompress done");
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        return Observable.just(file);
                    }
                })
                .flatMap(new UnpackLekyDbFunc(activity, progressDialog))
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                    @Override
                    public Observable<? extends File> call(Throwable throwable) {
                        Log.e(getTag(), "File error", throwable);
                        return Observable.empty();
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file1) {
                        // This deletes the downloaded archive captured as the method argument, not
                        // the unpacked file passed in as file1.
                        if (file.exists()) {
                            file.delete();
                        }
                        return Observable.just(file1);
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file2) {
                        // Reinitializes the helper so it opens the newly unpacked database file.
                        DBDrugHelper.initialize(activity);
                        final SharedPreferences.Editor prefs = PreferencesUtils.getInstance().getEditor();
                        // The time of this install is recorded as epoch milliseconds. The summary
                        // below shows the same moment as dd.MM.yyyy.
                        prefs.putLong("erecept_lekydb_updated", new Date().getTime());
                        prefs.apply();

                        if (lekyUpdatedPreference != null && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                                    lekyUpdatedPreference.setSummary(sdf.format(new Date().getTime()));
                                }
                            });
                        }
                        return Observable.just(file2);
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        // Ends with createFileObservable's single emission. Its callable returns
                        // null, so a null file travels on, and the download chain's final forEach
                        // does not read it.
                        return getCachedFileObservable(activity)
                                .flatMap(new Func1<File, Observable<File>>() {
                                    @Override
                                    public Observable<File> call(File file) {
                                        return Observable.just(file);
                                    }
                                });
                    }
                });
    }

    /**
     * Unpacks the downloaded drug database archive (gzip) into the databases folder, where
     * DBDrugHelper opens it.
     */
    public static class UnpackLekyDbFunc implements Func1<File, Observable<File>> {
        private final Activity activity;
        private final ProgressDialog progressDialog;

        public UnpackLekyDbFunc(Activity activity, ProgressDialog progressDialog) {
            this.activity = activity;
            this.progressDialog = progressDialog;
        }

        @Override
        public Observable<File> call(File file) {
            if (activity != null && progressDialog != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setTitle("Rozbaluji ...");
                    }
                });
            }
            // The parent of the database path is the app's databases folder. mkdirs creates it if
            // it is missing, so ungzip has a target directory.
            final File databaseDir = activity.getDatabasePath("cha.sqlite3").getParentFile();
            databaseDir.mkdirs();
            return FileUtils.ungzip(file, databaseDir);
        }
    }

    public static void setupShopPreference(ListPreference shop) {
        // The list passed in is filled with warehouses, not shops, by loadWarehouses.
        loadWarehouses(shop);
    }

    /**
     * List paired bluetooth devices
     *
     * @param ingenicoBTMPOSPreference
     */
    public static void setupBluetoothPrinters(PreferenceCategory ingenicoBTMPOSPreference) {
        // Adds a list of paired Bluetooth devices under the category, through
        // populateBluetoothDevices.
        populateBluetoothDevices(ingenicoBTMPOSPreference);
    }

    public static void populateBluetoothDevices(PreferenceCategory category) {
        // A new ListPreference is created on each call and bound to the INGENICO_BT_ADDRESS key,
        // so the selection is stored under that key.
        final ListPreference bluetoothDevices = new ListPreference(category.getContext());
        bluetoothDevices.setKey(PreferencesUtils._Fields.INGENICO_BT_ADDRESS.getKey());

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A device without Bluetooth gets no list at all. An adapter with no paired devices gets a
        // list with no entries.
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            String[] entries = new String[pairedDevices.size()];
            String[] entryValues = new String[pairedDevices.size()];

            int i = 0;
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                // The MAC address is used both as the label and as the stored value, so the
                // summary shows the address itself.
                entries[i] = device.getAddress();
                entryValues[i] = device.getAddress();
                i++;
            }

            bluetoothDevices.setEntries(entries);
            bluetoothDevices.setEntryValues(entryValues);

            bluetoothDevices.setTitle(R.string.pref_ingenico_mpos);

            // Binds the shared change listener and shows the currently stored address, if it
            // matches a paired device.
            updatePreferenceSummary(bluetoothDevices);

            category.addPreference(bluetoothDevices);
        }
    }

    /**
     * Binds the change listener to the preference and sets its summary
     * to the current value.
     */
    public static void updatePreferenceSummary(Preference preference) {
        // Many callers pass findPreference results for keys that an edition's XML may lack, so a
        // missing preference is logged instead of throwing.
        if (preference == null) {
            Timber.e("Preference does not exists - is null");
            return;
        }

        // Each bound preference is validated and synced by the shared listener, even those whose
        // summary is not set below.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            String value = listPreference.getValue();
            // A list with no stored value keeps the summary from its XML. A stored value that is
            // not among the entries sets the summary to null.
            if (value != null) {
                int index = listPreference.findIndexOfValue(value);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            }
        } else if (preference instanceof EditTextPreference) {
            // Text preferences show their stored text. Switch and plain preferences keep whatever
            // summary they already have.
            preference.setSummary(((EditTextPreference) preference).getText());
        }


    }

    /**
     * We have printers, lets populate settings with links to config activity
     *
     * @param activity
     * @param category
     */
    public static void populatePrinterList(final Activity activity, final PreferenceCategory category) {
        // A null category, such as on a screen without "printer_list", does nothing.
        if (category != null) {
            final Iterator<PrinterSettingsObject> printerSettingsObjectIterator = PreferencesUtils.getInstance().getAllPrinters().iterator();

            // The category is cleared before it is rebuilt, so repeated calls from onResume and
            // from the fragment's onResume do not duplicate entries.
            category.removeAll();

            // With no printers stored, a single non-clickable placeholder entry is shown.
            if(!printerSettingsObjectIterator.hasNext()) {
                Preference first = new Preference(category.getContext());
                first.setTitle(R.string.pref_title_noprinter);
                category.addPreference(first);
            }

            while (printerSettingsObjectIterator.hasNext()) {
                final PrinterSettingsObject printerSettingsObject = printerSettingsObjectIterator.next();
                Preference eachPrinter = new Preference(category.getContext());

                // A printer with no id stops the rebuild. All printers are deleted, and the
                // entries added so far stay in the category.
                if (printerSettingsObject.id == null) {
                    //Null Pointer Exception for invalid settings - should not happen
                    PreferencesUtils.getInstance().deleteAllPrinters();
                    return;
                }

                // The id travels in the preference extras, and the click handler reads it back
                // from there to open that printer's config.
                eachPrinter.getExtras().putLong("printer_id", printerSettingsObject.id);

                eachPrinter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Request 208 makes onActivityResult rebuild the screen when the config
                        // activity returns.
                        PrinterConfigActivity.startActivityForResult(activity, 208, preference.getExtras().getLong("printer_id"));

                        return true;
                    }
                });


                // A missing or empty name falls back to the title "Printer".
                eachPrinter.setTitle((printerSettingsObject.printer_name != null && printerSettingsObject.printer_name.length() > 0) ? printerSettingsObject.printer_name : "Printer");
                // The summary is the address, followed by the tag collection in parentheses when
                // any tags are set.
                eachPrinter.setSummary(printerSettingsObject.address + (!TextUtils.isEmpty(printerSettingsObject.tags) ? " (" + printerSettingsObject.getTagsCollection().toString() + ")" : ""));

                // Icons are set only on API 21 and later. A disabled printer always gets the
                // cancel icon; an enabled printer gets an icon for its connection type, and an
                // unmatched type gets none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!printerSettingsObject.printer_enabled) {
                        // mutate gives this entry its own drawable state, so the color filter
                        // below does not tint the same icon elsewhere in the app.
                        eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_cancel_white_24dp, null).mutate());
                    } else {
                        switch (printerSettingsObject.printer_type) {
                            case PrinterSettingsObject.PRINTER_BT:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_bluetooth_audio_white_24dp, null).mutate());
                                break;
                            case PrinterSettingsObject.PRINTER_USB:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_usb_white, null).mutate());
                                break;
                            case PrinterSettingsObject.PRINTER_FISKAL:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_mf_sk_black, null).mutate());
                                break;
                            case PrinterSettingsObject.PRINTER_NET:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_settings_wifi_input_antenna_white_24dp, null).mutate());
                                break;
                            case PrinterSettingsObject.PRINTER_SERIAL:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_print_white, null).mutate());
                                break;
                            case PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_settings_wifi_input_antenna_white_24dp, null).mutate());
                                break;
                            case PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_settings_wifi_input_antenna_white_24dp, null).mutate());
                                break;
                        }
                    }
                }

                if (eachPrinter.getIcon() != null) {
                    // SRC_IN paints every icon solid black within its own shape.
                    eachPrinter.getIcon().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
                }

                category.addPreference(eachPrinter);
            }
        }
    }

    /**
     * Shows the user e-mail and opens the login screen on click.
     */
    public static void setupAccountPreference(final Preference userEmail) {
        // The summary is the signed-in account e-mail.
        userEmail.setSummary(PreferencesUtils.getInstance().getUserEmail());

        userEmail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // LoginActivity receives the negation of the demo flag as its second argument.
                LoginActivity.startActivity(userEmail.getContext(), !PreferencesUtils.getInstance().isDemo());
                EETApp.getInstance().trackEvent("settings", "account-switch", "ok");
                return true;
            }
        });
    }

    /**
     * Helper for shop preferences
     *
     * @param shop
     */
    public static void populateShopList(final ListPreference shop) {
        // Both inputs are the same getShops request. Each list is flattened into single shops, so
        // the distinct step below keeps one shop per id.
        Observable.merge(
                RestClient.get()
                        .getApiService()
                        .getShops()
                        .flatMap(list -> Observable.from(list)),
                RestClient.get()
                        .getApiService()
                        .getShops()
                        .flatMap(list -> Observable.from(list))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinct(shopsModel -> shopsModel.getId())
                .toList()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<ShopsModel>>>() {
                    @Override
                    public Observable<? extends List<ShopsModel>> call(Throwable throwable) {
                        shop.setSummary("! Error loading shop");
                        return Observable.empty();
                    }
                })
                .forEach(
                        new Action1<List<ShopsModel>>() {
                            @Override
                            public void call(List<ShopsModel> shopsModels) {

                                // The stored shop id decides which entry is selected while the
                                // arrays are built.
                                long selectedShopId = PreferencesUtils.getInstance().getShopId();

                                String[] shopsArray = new String[shopsModels.size()];
                                String[] shopsIds = new String[shopsModels.size()];

                                for (int i = 0; i < shopsModels.size(); i++) {
                                    ShopsModel shopsModel = shopsModels.get(i);
                                    // Labels combine the name and currency. For example, a shop
                                    // "Main" priced in CZK becomes "Main (CZK)", and its value is
                                    // the id as a string.
                                    shopsArray[i] = String.format("%s (%s)", shopsModel.name, shopsModel.currency);
                                    shopsIds[i] = shopsModel.getId().toString();


                                    if (shopsModel.getId().equals(selectedShopId)) {
                                        shop.setValueIndex(i);
                                        shop.setSummary(shopsModel.name);
                                    }

                                }

                                shop.setEntries(shopsArray);
                                shop.setEntryValues(shopsIds);

                                // Rebinding also refreshes the summary from the new entries. When
                                // the stored id is in the list, the summary becomes the full
                                // label, such as "Main (CZK)", rather than the bare name set in
                                // the loop.
                                refreshPreferenceSummary(shop);
                            }
                        });

    }

    /**
     * Helper shows file picker
     *
     * @param activity
     * @param extensions
     * @param requestCode
     */
    public static void showFileChooser(final Activity activity, final String[] extensions,
                                       final int requestCode, final long eetPrinterId) {

        // Called from fragments through getActivity(), which can be null after detach. In that
        // case nothing is shown.
        if (activity == null) {
            return;
        }

        // The picker is blocked in two cases: when all four permissions are missing, or on API
        // levels below 33 when write storage is missing on its own.
        if ((ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
                ) {

            Timber.d("No permissions");
            Toast.makeText(activity, "No Permissions", Toast.LENGTH_SHORT).show();

            // Asks for all four permissions under request code 282 and returns. The user must tap
            // the option again after granting them.
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    282);

            return;
        }

        DialogProperties properties = new DialogProperties();
        // With the filepicker library's constants, 0 and 0 select a single file, not a directory
        // or several files.
        properties.selection_mode = 0;
        properties.selection_type = 0;
        // Browsing starts at /sdcard, and the library also falls back to /sdcard for a directory
        // it cannot open.
        properties.root = new File("/sdcard");
        properties.error_dir = new File("/sdcard");
        // Only files with these extensions are listed. The callers pass them without a leading
        // dot, such as "png".
        properties.extensions = extensions;

        FilePickerDialog dialog = new FilePickerDialog(activity, properties);

        // The title follows the request code: 279 for an EET certificate, 283 for SUKL, 284 for a
        // qualified certificate and 285 for CSV. Any other code, including 278 for the logo, gets
        // the image title.
        if (requestCode == 279) {
            dialog.setTitle(R.string.dialog_file_picker_select_cert_file);

        } else if (requestCode == 283) {
            dialog.setTitle("Vyberte .p12 nebo .pfx (SUKL)"); // TODO:: to strings

        } else if (requestCode == FILE_QUALIFIED_CERT_SELECT_CODE) {
            dialog.setTitle("Vyberte .pxf (Kvalif.)"); // TODO:: to strings

        } else if (requestCode == FILE_CSV_CODE) {
            dialog.setTitle("Vyberte .csv"); // TODO:: to strings

        } else {
            dialog.setTitle(R.string.dialog_file_picker_image);
        }

        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                //files is the array of the paths of files selected by the Application User.

                if (files != null && files.length > 0) {
                    File selectedCertFile = new File(files[0]);
                    Intent selectedFileIntent = new Intent();
                    selectedFileIntent.setData(Uri.fromFile(selectedCertFile));


                    // Request 278 casts the activity to SettingsActivity, so the logo picker must
                    // be opened from that activity. Every other code goes to certificate handling.
                    if (requestCode == 278) {
                        onCertFileSelected((SettingsActivity) activity, selectedFileIntent);

                    } else {
                        onOtherFileSelected(activity, selectedFileIntent, requestCode, eetPrinterId);
                    }
                }
            }
        });

        dialog.show();
    }

    public static void startActivity(Context ctx) {
        // Opens the root settings screen, because no screen type extra is set.
        ctx.startActivity(new Intent(ctx, SettingsActivity.class));
    }



    public static void loadWarehouses(
            final ListPreference preference
    ) {

        // The local query returns only warehouses marked visible.
        QueryBuilder<WarehousesModel, Long> warehouseQuery =
                WarehousesModel.getDao().queryBuilder();

        try {
            warehouseQuery.where().eq("visible", true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The summary shows a loading marker until the merged list arrives, or until the error
        // summary replaces it.
        preference.setSummary("...loading");

        // Merges server warehouses (requested with 0L) and visible local ones. distinct keeps the
        // first copy of each id, whichever source emits it first.
        Observable.merge(
                RestClient.get().getApiService().getWarehouses(0L)
                        .flatMap(Observable::from),
                OrmLiteRx.query(warehouseQuery)
                        .flatMap(Observable::from)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinct(WarehousesModel::getId)
                .sorted(new Func2<WarehousesModel, WarehousesModel, Integer>() {
                    @Override
                    public Integer call(WarehousesModel o, WarehousesModel o2) {
                        if (o.getName() == null) return o2.getName() == null ? 0 : 1;
                        if (o2.getName() == null) return -1;

                        return o.getName().compareTo(o2.getName());
                    }
                })
                .toList()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<WarehousesModel>>>() {
                    @Override
                    public Observable<? extends List<WarehousesModel>> call(Throwable throwable) {
                        preference.setSummary("! Error loading warehouses");

                        return Observable.empty();
                    }
                })
                .forEach(new Action1<List<WarehousesModel>>() {
                    @Override
                    public void call(List<WarehousesModel> data) {

                        Long warehouseId = PreferencesUtils.getInstance().getWarehouseId();

                        final String[] entries = new String[data.size()];
                        final String[] entryValues = new String[data.size()];

                        for (int i = 0; i < data.size(); i++) {
                            // Shared warehouses get a " (shared)" suffix, such as "Central
                            // (shared)". The stored value is the id as a string, which the
                            // pref_warehouses branch parses back into a long.
                            entries[i] = String.format("%s%s",
                                    data.get(i).name,
                                    data.get(i).isShared() ? " (shared)" : "");
                            entryValues[i] = data.get(i).getId().toString();

                            if (data.get(i).getId().equals(warehouseId)) {
                                preference.setValueIndex(i);
                                preference.setSummary(data.get(i).name);
                            }
                        }

                        preference.setEntries(entries);
                        preference.setEntryValues(entryValues);

                        // Rebinds the shared listener and resets the summary from the selected
                        // entry, including the suffix when it applies.
                        refreshPreferenceSummary(preference);
                    }
                });
    }

    public static void probeCustomerDisplay(
            Activity context,
            final Preference preference,
            final String ip
    ) {
        String url = String.format("http://%s:55769/api/conf", ip);

        RestClient.get().getExternalApiService().getQueueDisplayConfig(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiCustomerDisplayNetworkConfig>>() {
                    @Override
                    public Observable<? extends ApiCustomerDisplayNetworkConfig> call(Throwable throwable) {
                        Timber.e(throwable);

                        return Observable.empty();
                    }
                })
                .forEach(new Action1<ApiCustomerDisplayNetworkConfig>() {
                    @Override
                    public void call(ApiCustomerDisplayNetworkConfig result) {
                        // A display counts as set up only when it returns a non-empty push token.
                        if (!TextUtils.isEmpty(result.pushy_token)) {
                            preference.setSummary(ip);

                            String value = String.format(
                                    Locale.ENGLISH,
                                    "NETP:%s:%s",
                                    ip, result.pushy_token
                            );

                            SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
                            editor.putString("customer_display_address", value);
                            editor.apply();

                            Timber.i("Customer Display set to %s", value);
                        } else {
                            Timber.i("Customer Display not enabled on %s", ip);
                        }
                    }
                });
    }

    /**
     * Imports a picked certificate. The file must end in .p12 or .pfx; the user is then asked for
     * its password, which is checked by opening the keystore before anything is stored. The
     * request type chooses EET (279), qualified per-employee (284) or SUKL (283) storage. The last
     * parameter is used only as the employee id for qualified certificates.
     */
    public static void handleCertificateFile(
            final Context context,
            Intent result,
            final int requestType,
            final long employeeId
    ) {
        final Uri uri = result.getData();
        final String filename = uri.getPath();

        String fileExtension = "";

        if (filename.contains(".")) {
            // The extension keeps its dot. For example, "/sdcard/cert.p12" gives ".p12", and a
            // name with no dot gives "".
            fileExtension = filename.substring(filename.lastIndexOf("."));
        }

        // 284 = qualified certificate request
        if (requestType == FILE_QUALIFIED_CERT_SELECT_CODE) {
            if (fileExtension.equals("bmp") || fileExtension.equals("png")) {
                return;
            }
        }

        // Any other extension shows the invalid-certificate toast, and no dialog is opened.
        if (fileExtension.equals(".p12") || fileExtension.equals(".pfx")) {
            // EET CERTIFICATE
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(R.string.dialog_title_enter_password);
            alert.setMessage(R.string.dialog_message_enter_certificate_password);
            // Set an EditText view to get user input
            final EditText input = new EditText(context);
            input.setMaxEms(32);
            input.setMaxLines(1);
            input.setSingleLine(true);
            input.setHint(R.string.eet_certificate_password_hint);
            input.requestFocus();

            LinearLayout.LayoutParams paramsET1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            paramsET1.setMargins(6, 16, 6, 16);

            input.setLayoutParams(paramsET1);

            alert.setView(input);

            // All storage work runs only when the user presses Apply. Cancelling the dialog stores
            // nothing.
            alert.setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String password = input.getText().toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("upload_type", "file-picker");

                    try {

                        File certificateFile = new File(uri.getPath());

                        // Validates the password by opening the keystore
                        FileUtils.getPrivateKey(certificateFile, password);

                        // The note keeps the file name and the first character of the password,
                        // such as "cert.p12 (s*******)". With an empty password, substring throws
                        // and the catch shows the error toast.
                        String certificateNote = String.format("%s (%s*******)",
                                uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1),
                                password.substring(0, 1));

                        if (requestType == 279) {

                            // EET
                            if (filename.endsWith(".p12")) {
                                FileUtils.saveCertificate(context,
                                        PreferencesUtils.getInstance().getCashRegisterId(), null, new File(filename));

                                Toast.makeText(context, context.getString(R.string.eet_certificate_saved) + " (EET)",
                                        Toast.LENGTH_SHORT).show();

                                SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();

                                editor.putString(PreferencesUtils._Fields.EET_CERT_NOTE.getKey(), certificateNote);
                                editor.putLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), new Date().getTime());

                                editor.apply();

                                // The tax ID and expiry are read from the certificate itself. Each
                                // is stored only when it can be read, so a certificate without
                                // them keeps the previous values.
                                String dic = FileUploadActivity.getCertificateDIC(certificateFile, password);

                                if (dic != null) {
                                    PreferencesUtils.getInstance().setEETDIC(dic);
                                }

                                Date expire = FileUploadActivity.getCertificateExpiry(certificateFile, password);

                                if (expire != null) {
                                    PreferencesUtils.getInstance().setEETCertExpire(expire);
                                }

                                PreferencesUtils.getInstance().setEETCertPassword(password);

                                EETApp.getInstance().trackEvent("eet", "certificate-saved", "locally");

                                bundle.putString("certificate_type", "eet");
                                EETApp.getInstance().trackFirebaseEvent("certificate_saved", bundle);

                            } else {
                                Toast.makeText(context, "Chybn\u00fd form\u00e1t souboru. Nen\u00ed .p12", Toast.LENGTH_SHORT).show();
                            }

                        } else if (requestType == FILE_QUALIFIED_CERT_SELECT_CODE) {
                            //Qualified
                            File storedCert = FileUtils.saveCertificateForEmployee(context,
                                    PreferencesUtils.getInstance().getCashRegisterId(), "qualified", employeeId, password, new File(filename));

                            Timber.d("Qualified Certificate Saved to " + storedCert.getAbsoluteFile() + " Exists: " + storedCert.exists());

                            if (storedCert.exists()) {
                                Toast.makeText(context, context.getString(R.string.eet_certificate_saved) + " (Qualified)",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "ERROR (Qualified)", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The note, timestamp and password go into that employee's own
                            // preference store, not the shared one.
                            PreferencesUtilsUser user =
                                    PreferencesUtilsUser.getNewInstance(context,
                                            PreferencesUtils.getInstance().getCashRegisterId(), employeeId);
                            SharedPreferences.Editor editorUser = user
                                    .getPrefManager()
                                    .edit();

                            editorUser.putString(PreferencesUtils._Fields.QUALIFIED_CERT_NOTE.getKey(), certificateNote);

                            editorUser.putLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), new Date().getTime());
                            editorUser.apply();

                            user.setCertPassword(PreferencesUtils._Fields.QUALIFIED_PASSWORD, password);

                            EETApp.getInstance().trackEvent("erecept", "certificate-qualified", "saved");

                            bundle.putString("certificate_type", "qualified");
                            EETApp.getInstance().trackFirebaseEvent("certificate_saved", bundle);

                        } else if (requestType == 283) {
                            //SUKL
                            File storedCert = FileUtils.saveCertificate(context,
                                    PreferencesUtils.getInstance().getCashRegisterId(), "sukl", new File(filename));

                            Timber.d("SUKL Certificate Saved to " + storedCert.getAbsoluteFile() + " Exists: " + storedCert.exists());

                            if (storedCert.exists()) {
                                Toast.makeText(context, context.getString(R.string.eet_certificate_saved) + " (S\u00daKL)",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "ERROR (S\u00daKL)", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();

                            editor.putString(PreferencesUtils._Fields.SUKL_CERT_NOTE.getKey(), certificateNote);
                            editor.putLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), new Date().getTime());
                            editor.apply();

                            PreferencesUtils.getInstance().setSuklCertPassword(password);

                            EETApp.getInstance().trackEvent("erecept", "certificate-sukl", "saved");

                            bundle.putString("certificate_type", "sukl");
                            EETApp.getInstance().trackFirebaseEvent("certificate_saved", bundle);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "Reading keystore exception");
                        Toast.makeText(context,
                                context.getResources().getString(R.string.eet_certificate_error) + " " +
                                        e.getMessage(),
                                Toast.LENGTH_SHORT).show();

                        EETApp.getInstance().trackException(e);
                    }

                }
            });

            alert.show();

        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.eet_certificate_invalid),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void setPrintLogo(
            SettingsActivity context,
            Intent result
    ) {
        Uri uri = result.getData();

        try {
            // Converts and saves the chosen image. The preference then points to the fixed file
            // name that FileUtils writes.
            FileUtils.saveAndConvertLogo(context, uri);

            SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
            editor.putString("print_logo_file_path", "print_logo.png");
            editor.apply();

            // The logo preference exists only while the printer screen is shown. Elsewhere the
            // lookup returns null and no refresh happens.
            LogoDialogPreference logoDialog = (LogoDialogPreference) context.findPreference("print_logo_file_path");

            if (logoDialog != null) {
                logoDialog.notifyLogoUpdated();
            }
        } catch (Exception ex) {
            // Any conversion or storage error leaves the previous logo setting in place.
            Toast.makeText(context, "Setting image error " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();

            Timber.e(ex, "Setting image error");

            EETApp.getInstance().trackException(ex);
        }
    }

    public static Observable<File> createFileObservable(final Context context) {
        // Emits exactly one item, which is null because the callable returns null, and then
        // completes. localFileLekyDb relies only on that single emission.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return null;
            }
        });
    }



	// Builds the preference tree for the screen requested by "arg_screen_type",
	// or the list of sub-screen entries when no screen type is given.
	public final void populateScreenPreferences() {

		// In multi-pane mode the headers and nested fragments build the UI, so nothing is added
		// here.
		if (!isSinglePane(SettingsActivity.this)) {
			return;
		}

		// The root screen has no extra. pref_empty is loaded first so getPreferenceScreen() is
		// non-null before addSubscreenPreference adds links to it.
		if (!getIntent().hasExtra("arg_screen_type")) {
			addPreferencesFromResource(R.xml.pref_empty);

			// Each section below has two parts: on the root screen it adds a link, and on its own
			// screen type it loads its XML and wiring. Only one screen type matches per run.
			Preference pref = addSubscreenPreference(this, R.string.pref_header_general, R.drawable.ic_profile_black_24,
					"general", -1);
			pref.setSummary(PreferencesUtils.getInstance().getCompanyName());
		} else {
			Timber.i("SettingsActivity Screen: `%s`. User: #%d", getIntent().getStringExtra("arg_screen_type"), PreferencesUtils.getInstance().getCurrentEmployeeId());
		}

		// <editor-fold desc="General">
		if ("general".equals(getIntent().getStringExtra("arg_screen_type"))) {
			addPreferencesFromResource(R.xml.pref_general);
			toolbar.setTitle(R.string.pref_header_general);

			updatePreferenceSummary(findPreference("company_phone"));
			updatePreferenceSummary(findPreference("display_name"));
			updatePreferenceSummary(findPreference("company_name"));
			updatePreferenceSummary(findPreference("eet_ico"));
			updatePreferenceSummary(findPreference("country_code"));
			updatePreferenceSummary(findPreference("eet_dic"));
			updatePreferenceSummary(findPreference("pos_zip_code"));

			// The two daldenor fields get the shared listener only on the V1SSatomar build, where
			// their changes also reach the printer.
			if (Loader.isV1SSatomar()) {
				updatePreferenceSummary(findPreference("daldenor_gps_coordinates"));
				updatePreferenceSummary(findPreference("daldenor_car_address"));
			} else {
				// Outside the V1S build, the daldeNor GPS and car-address options are removed. The
				// null check skips this when the XML has no such screen.
				PreferenceScreen category = (PreferenceScreen) findPreference("pref_category_general");
				if (category != null) {
					category.removePreference(findPreference("daldenor_gps_coordinates"));
					category.removePreference(findPreference("daldenor_car_address"));
				}
			}

			// This runs after updatePreferenceSummary, so the summary shows the stored raw country
			// code, or "--" when none is stored.
			findPreference("country_code").setSummary(PreferencesUtils.getInstance().getPrefManager().getString("country_code", "--"));
		}
		//</editor-fold>

		// <editor-fold desc="CashRegister">
		if (!getIntent().hasExtra("arg_screen_type")) {
			Preference pref = addSubscreenPreference(this, R.string.pref_header_cash_register,
					R.drawable.ic_cash_register_config_black_24, "cash_register", -1);
			pref.setSummary(PreferencesUtils.getInstance().getCashRegisterName());
		}

		if ("cash_register".equals(getIntent().getStringExtra("arg_screen_type"))) {
			addPreferencesFromResource(R.xml.pref_cash_register);
			toolbar.setTitle(R.string.pref_header_cash_register);

			updatePreferenceSummary(findPreference("display_name"));
			updatePreferenceSummary(findPreference("invoice_number_format"));
			updatePreferenceSummary(findPreference("invoice_number"));
			updatePreferenceSummary(findPreference("delivery_slip_number"));
			updatePreferenceSummary(findPreference("vat_rates"));
			updatePreferenceSummary(findPreference("products_order"));
			updatePreferenceSummary(findPreference("accountant_email_address"));
			updatePreferenceSummary(findPreference("pref_columns"));
			updatePreferenceSummary(findPreference("max_charged_amount"));

			// Edition checks follow. Each unavailable option is disabled and gets the upgrade
			// icon, while the option itself stays visible.
			if (FikVersionUtils.getInstance().isFree() || FikVersionUtils.getInstance().isLite()) {
				findPreference("accountant_email_address").setEnabled(false);
				findPreference("accountant_email_address").setIcon(R.drawable.upgrade);
			}

			if (!FikVersionUtils.getInstance().hasItemSales()) {
				findPreference("pref_columns").setEnabled(false);
				findPreference("pref_columns").setIcon(R.drawable.upgrade);
			}

			if (!FikVersionUtils.getInstance().hasCRM()) {
				findPreference("pref_require_customer").setEnabled(false);
				findPreference("pref_require_customer").setIcon(R.drawable.upgrade);
			}

			if (FikVersionUtils.getInstance().isFree()) {
				findPreference("pref_shop").setIcon(R.drawable.upgrade);
				findPreference("pref_shop").setEnabled(false);
			} else {
				// Shops and warehouses load asynchronously. The lists fill in later and keep their
				// loading or error summaries until then.
				populateShopList((ListPreference) findPreference("pref_shop"));
			}

			if (!FikVersionUtils.getInstance().hasWarehouseManagement()) {
				findPreference("pref_warehouses").setIcon(R.drawable.upgrade);
				findPreference("pref_warehouses").setEnabled(false);
			} else {
				loadWarehouses((ListPreference) findPreference("pref_warehouses"));
			}

		}
		//</editor-fold>

		// <editor-fold desc="Invoicing">
		if (!getIntent().hasExtra("arg_screen_type")) {
			// Editions without the 2019 feature set get an upgrade entry instead of a link. It has
			// no click handler, so the invoicing screen cannot be opened from here.
			if (!FikVersionUtils.getInstance().is2019Edition()) {
				Preference upgradePref = new Preference(this);

				upgradePref.setTitle(R.string.pref_header_invoicing);
				upgradePref.setSummary(getString(R.string.feature_available_edition, 2019));
				upgradePref.setIcon(R.drawable.upgrade);

				getPreferenceScreen().addPreference(upgradePref);
			} else {
				addSubscreenPreference(this, R.string.pref_header_invoicing,
						R.drawable.ic_invoice_black, "invoicing", -1);
			}
		}

		if ("invoicing".equals(getIntent().getStringExtra("arg_screen_type"))) {

			if (!FikVersionUtils.getInstance().is2019Edition()) {
				Preference upgradePref = new Preference(this);

				upgradePref.setTitle(R.string.pref_header_invoicing);
				upgradePref.setSummary(getString(R.string.feature_available_edition, 2018));
				upgradePref.setIcon(R.drawable.upgrade);

				getPreferenceScreen().addPreference(upgradePref);
			} else {
				addPreferencesFromResource(R.xml.pref_invoicing);
				toolbar.setTitle(R.string.pref_header_invoicing);

				updatePreferenceSummary(findPreference("invoicing_due_days"));
				updatePreferenceSummary(findPreference("invoicing_number_format"));
				updatePreferenceSummary(findPreference("print_invoice_before"));
				updatePreferenceSummary(findPreference("print_invoice_after"));


				PreferenceCategory prefCategory = (PreferenceCategory) findPreference("banks_list");

				// Bank accounts
				Gson gson = new Gson();
				// Every stored key with the "gbank_" prefix holds a bank account as JSON. Each
				// gets a BankAccountDialog bound to the same key, titled with the account's
				// formatted text.
				for (String key : PreferencesUtils.getInstance().getPrefManager().getAll().keySet()) {
					if (key.startsWith("gbank_"))  {
						ApiBankAccount apiBankAccount = gson.fromJson(PreferencesUtils.getInstance().getPrefManager().getString(key, null), ApiBankAccount.class);

						DialogPreference pref = new BankAccountDialog(this, null);
						pref.setKey(key);
						pref.setTitle(apiBankAccount.getFormatted());

						prefCategory.addPreference(pref);
					}
				}

				// Preference for adding a new bank account
				long id = SimpleUtils.getRandomId((short) 0);
				String key = String.format(Locale.ENGLISH,"gbank_%d", id);
				ApiBankAccount account = new ApiBankAccount();
				account.id = id;

				DialogPreference addPref =  new BankAccountDialog(this, null);
				addPref.setKey(key);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					addPref.setIcon(R.drawable.ic_plus_black_24);
				}
				addPref.setTitle(R.string.pref_title_bank_account_add);
				prefCategory.addPreference(addPref);
			}
		}
		//</editor-fold>

		// <editor-fold desc="Currency">
		if (!getIntent().hasExtra("arg_screen_type")) {
			Preference pref = addSubscreenPreference(this, R.string.pref_currencies,
					R.drawable.ic_euro_settings_black_24, "currency", -1);
			pref.setSummary(PreferencesUtils.getInstance().getCurrencyCode());
		}
		if ("currency".equals(getIntent().getStringExtra("arg_screen_type"))) {
			addPreferencesFromResource(R.xml.pref_currency);
			toolbar.setTitle(R.string.pref_currencies);

			updatePreferenceSummary(findPreference("currency_code"));
			updatePreferenceSummary(findPreference("currency_code_secondary"));
			updatePreferenceSummary(findPreference("currency_code_secondary_rate"));
			updatePreferenceSummary(findPreference("litecoin_rate"));
			updatePreferenceSummary(findPreference("payment_option_litecoin_address"));
			updatePreferenceSummary(findPreference("payment_option_bitcoin_address"));

			// The switch shows the stored litecoin address as its summary. Enabling it opens a
			// prompt to edit that address.
			findPreference("payment_option_litecoin").setSummary(PreferencesUtils.getInstance().getPrefManager().getString("payment_option_litecoin_address", ""));
			((CustomSwitchPreference) findPreference("payment_option_litecoin")).setOnEnabledListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					final EditText editText = new EditText(preference.getContext());
					editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					editText.setText(PreferencesUtils.getInstance().getPrefManager().getString("payment_option_litecoin_address", ""));

					AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
					builder.setTitle(R.string.pref_payment_litecoin_address);

					builder.setView(editText);

					// OK stores the typed address as it is, with no length or format check, and
					// updates the switch summary.
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();
							edit.putString("payment_option_litecoin_address", editText.getText().toString());
							edit.apply();

							findPreference("payment_option_litecoin").setSummary(editText.getText().toString());
						}
					});
					builder.show();


					return true;
				}
			});

			if (!FikVersionUtils.getInstance().hasCryptoPayment()) {
				findPreference("payment_option_litecoin").setEnabled(false);
				findPreference("payment_option_litecoin").setIcon(R.drawable.upgrade);
			}

			if (!FikVersionUtils.getInstance().is2019Edition()) {
				findPreference("payment_option_cheque").setEnabled(false);
				findPreference("payment_option_cheque").setIcon(R.drawable.upgrade);
				findPreference("payment_option_cheque").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_credit_account").setEnabled(false);
				findPreference("payment_option_credit_account").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_account").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_central_order").setEnabled(false);
				findPreference("payment_option_central_order").setIcon(R.drawable.upgrade);
				findPreference("payment_option_central_order").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_combined").setEnabled(false);
				findPreference("payment_option_combined").setIcon(R.drawable.upgrade);
				findPreference("payment_option_combined").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_remitenda").setEnabled(false);
				findPreference("payment_option_remitenda").setIcon(R.drawable.upgrade);
				findPreference("payment_option_remitenda").setSummary(getString(R.string.feature_available_edition, 2019));

			}

			if (FikVersionUtils.getInstance().isLite()) {
				findPreference("alternative_currency_category").setEnabled(false);
				findPreference("alternative_currency_category").setIcon(R.drawable.upgrade);
				findPreference("currency_enabled").setEnabled(false);
				findPreference("currency_enabled").setIcon(R.drawable.upgrade);
				findPreference("payment_option_food_vouchers").setEnabled(false);
				findPreference("payment_option_food_vouchers").setIcon(R.drawable.upgrade);
				findPreference("payment_option_invoice").setEnabled(false);
				findPreference("payment_option_invoice").setIcon(R.drawable.upgrade);
				findPreference("payment_option_invoice_cash").setEnabled(false);
				findPreference("payment_option_invoice_cash").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_card").setEnabled(false);
				findPreference("payment_option_credit_card").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_card_monet").setEnabled(false);
				findPreference("payment_option_credit_card_monet").setIcon(R.drawable.upgrade);
				findPreference("payment_option_vouchers").setEnabled(false);
				findPreference("payment_option_vouchers").setIcon(R.drawable.upgrade);
				findPreference("payment_option_proforma_invoice").setEnabled(false);
				findPreference("payment_option_proforma_invoice").setIcon(R.drawable.upgrade);

				// Invoicing only
				findPreference("payment_option_cheque").setEnabled(false);
				findPreference("payment_option_cheque").setIcon(R.drawable.upgrade);
				findPreference("payment_option_combined").setEnabled(false);
				findPreference("payment_option_combined").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_account").setEnabled(false);
				findPreference("payment_option_credit_account").setIcon(R.drawable.upgrade);
				findPreference("payment_option_remitenda").setEnabled(false);
				findPreference("payment_option_remitenda").setIcon(R.drawable.upgrade);
				findPreference("payment_option_central_order").setEnabled(false);
				findPreference("payment_option_central_order").setIcon(R.drawable.upgrade);
			}

			// The SumUpAPI card reader option is usable only when the device has a Bluetooth
			// adapter. Without one it is disabled with a note.
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				findPreference("payment_option_sumup").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// Turning the switch on opens the SumUpAPI login and returns false, so the
						// switch stays off. It is set on in onActivityResult after a successful
						// login.
						if ((boolean) newValue) {
							SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
							SumUpAPI.openLoginActivity(SettingsActivity.this, sumupLogin, 0x124);

							return false;
						}

						// Turning the switch off is accepted at once. The dialog only offers a
						// logout, and its positive button is labelled cancel and does nothing.
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setMessage(getString(R.string.logout_service_message));
						builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

						builder.setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SumUpAPI.logout();
							}
						});
						builder.show();
						return true;
					}
				});
			} else {
				Preference pref = findPreference("payment_option_sumup");
				pref.setEnabled(false);
				pref.setSummary("Missing Bluetooth");
			}
		}
		//</editor-fold>

		// <editor-fold desc="Data sync">
		if (!getIntent().hasExtra("arg_screen_type")) {
			Preference pref = addSubscreenPreference(this, R.string.pref_header_data_sync,
					R.drawable.ic_sync_black_24dp, "data_sync", -1);
			pref.setSummary(PreferencesUtils.getInstance().getUserEmail());
		}

		if ("data_sync".equals(getIntent().getStringExtra("arg_screen_type"))) {
			addPreferencesFromResource(R.xml.pref_data_sync);
			toolbar.setTitle(R.string.pref_header_data_sync);

			if (FikVersionUtils.getInstance().isFree()) {
				findPreference("cloud_sync").setEnabled(false);
			}

			setupAccountPreference(findPreference("setup_guide"));
			updatePreferenceSummary(findPreference("cloud_sync_tag_filter"));
			updatePreferenceSummary(findPreference("sync_type"));

			// Hide the e-recept option
			PreferenceScreen category = (PreferenceScreen) findPreference("pref_category_data_sync");
			// Assumes the data-sync XML contains both this screen and the e-recept option. If
			// either is missing, the removal fails.
			category.removePreference(findPreference("erecept_auto_add_patients"));

			// Returning false leaves the click unconsumed. The sync dialog itself decides what
			// runs.
			findPreference("manual_sync").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					showManualSyncDialog(SettingsActivity.this);
					return false;
				}
			});

			if (FikVersionUtils.getInstance().isLite()) {
				findPreference("cloud_sync").setEnabled(false);
				findPreference("cloud_sync").setIcon(R.drawable.upgrade);
				findPreference("cloud_sync_tag_filter").setEnabled(false);
				findPreference("cloud_sync_tag_filter").setIcon(R.drawable.upgrade);
			}
		}
		//</editor-fold>

		// <editor-fold desc="Printer">
		if (!getIntent().hasExtra("arg_screen_type")) {
			addSubscreenPreference(this, R.string.pref_header_printers, R.drawable.ic_print_black,
					"printer", -1);
		}
		// The print_header check keeps this section from loading again when onActivityResult(208)
		// rebuilds the screen. The printer list is refreshed by onResume instead.
		if ("printer".equals(getIntent().getStringExtra("arg_screen_type")) && findPreference("print_header") == null) {
			PreferenceCategory fakeHub = new PreferenceCategory(this);

			addPreferencesFromResource(R.xml.pref_printers);
			toolbar.setTitle(R.string.pref_header_printers);


			// The category is added between the two XML loads, so the print-settings options
			// appear below the printer list under their own heading.
			PreferenceCategory printCategory = new PreferenceCategory(SettingsActivity.this);
			printCategory.setTitle(R.string.pref_header_print_settings);
			getPreferenceScreen().addPreference(printCategory);


			addPreferencesFromResource(R.xml.pref_print_settings);
			toolbar.setTitle(R.string.pref_header_printers);
			updatePreferenceSummary(findPreference("print_header"));
			updatePreferenceSummary(findPreference("print_footer"));
			updatePreferenceSummary(findPreference("print_footer_qr"));

			// Slovak edition: automatic receipt printing cannot be changed
			if (FikVersionUtils.getInstance().isSlovakEdition()) {
				findPreference("print_receipt_automatic").setEnabled(false);
			}

			findPreference("print_logo_file_path").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Request 278 uses only png and bmp. A picked file goes to setPrintLogo.
					showFileChooser(SettingsActivity.this, new String[]{"png", "bmp"}, 278, PreferencesUtils.getInstance().getCurrentEmployeeId());
					return false;
				}
			});

			if (!FikVersionUtils.getInstance().hasPrintLogoFeature()) {
				findPreference("print_logo_file_path").setIcon(R.drawable.upgrade);
				findPreference("print_logo_file_path").setEnabled(false);

				findPreference("print_receipt_logo").setIcon(R.drawable.upgrade);
				findPreference("print_receipt_logo").setEnabled(false);
			}

			if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isDemo()) {
				findPreference("feature_payment_auto").setIcon(R.drawable.upgrade);
				findPreference("feature_payment_auto").setEnabled(false);
			}

			if (!FikVersionUtils.getInstance().hasPrintQrCodeFeature()) {
				findPreference("print_footer_qr").setIcon(R.drawable.upgrade);
				findPreference("print_footer_qr").setEnabled(false);
			}

			// Slovak edition: remove logo, header, footer and note options
			if (FikVersionUtils.getInstance().isSlovakEdition()) {
				PreferenceCategory pc = (PreferenceCategory) findPreference("placeholder_category");
				pc.removePreference(findPreference("print_receipt_logo"));
				pc.removePreference(findPreference("print_logo_file_path"));
				pc.removePreference(findPreference("print_header"));
				pc.removePreference(findPreference("print_footer"));
				pc.removePreference(findPreference("print_footer_qr"));
				pc.removePreference(findPreference("print_receipts_note"));
				pc.removePreference(findPreference("print_item_notes"));
				pc.removePreference(findPreference("print_form_payment"));
			}

			findPreference("printer_add").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					PrinterConfigActivity.startActivity(preference.getContext());

					return true;
				}
			});

			// Builds the printer entries now. onResume refreshes them whenever this screen comes
			// back.
			populatePrinterList(SettingsActivity.this, (PreferenceCategory) findPreference("printer_list"));
		}
		//</editor-fold>

		// <editor-fold desc="Czech EET">
		if (!getIntent().hasExtra("arg_screen_type") && FikVersionUtils.getInstance().isCzechEdition()) {
			Preference pref = addSubscreenPreference(this, R.string.pref_header_eet,
					R.drawable.ic_backup_black_24dp, "eet", -1);
			pref.setSummary(PreferencesUtils.getInstance().getEETDic());
		}
		if ("eet".equals(getIntent().getStringExtra("arg_screen_type")) && findPreference("eet") == null && FikVersionUtils.getInstance().isCzechEdition()) {
			addPreferencesFromResource(R.xml.pref_eet);
			toolbar.setTitle(R.string.pref_header_eet);
			if (FikVersionUtils.getInstance().isFree()) {
				findPreference("eet_allow_no_eet_mode").setIcon(R.drawable.upgrade);
				findPreference("eet_allow_deputy_items").setIcon(R.drawable.upgrade);
				findPreference("eet_limit_before").setIcon(R.drawable.upgrade);
				findPreference("eet_allow_no_eet_mode").setEnabled(false);
				findPreference("eet_allow_deputy_items").setEnabled(false);
				findPreference("eet_limit_before").setEnabled(false);
			}

			updatePreferenceSummary(findPreference("eet_mode"));
			updatePreferenceSummary(findPreference("eet_pos_id"));
			updatePreferenceSummary(findPreference("eet_shop_id"));
			updatePreferenceSummary(findPreference("eet_rezim"));
			updatePreferenceSummary(findPreference("eet_timeout"));
			updatePreferenceSummary(findPreference("sign_certificate_path"));
			updatePreferenceSummary(findPreference("eet_limit_before"));
			updatePreferenceSummary(findPreference("eet_dic_assigned"));

			findPreference("sign_certificate_path").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(preference.getContext());
					dialog.setTitle("Nahrání certifikátů");
					dialog.setMessage("Certifikát do zařízení lze nahrát vzdáleně online z počítače nebo vybrat soubor přímo na zařízení");
					dialog.setPositiveButton("Nahrát online", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(SettingsActivity.this, FileUploadActivity.class);
							startActivity(intent);
						}
					});

					dialog.setNeutralButton("Vybrat soubor", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showFileChooser(SettingsActivity.this, new String[]{"p12", "pem", "der", "crt"}, 279, PreferencesUtils.getInstance().getCurrentEmployeeId());
						}
					});
					dialog.show();
					return false;
				}
			});
			// The certificate summary comes asynchronously from FileUtils. Until it arrives, the
			// preference keeps its XML summary.
			FileUtils.getCertificateSummary(this, null, PreferencesUtils._Fields.EET_PASSWORD).forEach(new Action1<String>() {
				@Override
				public void call(String summary) {
					findPreference("sign_certificate_path").setSummary(summary);
				}
			});

		}
		//</editor-fold>

		// <editor-fold desc="Slovak daldeNor">
		if (!getIntent().hasExtra("arg_screen_type") && FikVersionUtils.getInstance().isSlovakEdition()) {
			addSubscreenPreference(this, R.string.pref_header_eet_sk,
					R.drawable.ic_backup_black_24dp, "daldenor", -1);
		}
		// The "daldenor" check keeps this hand-off from running again once an "daldenor" preference
		// exists.
		if ("daldenor".equals(getIntent().getStringExtra("arg_screen_type")) && findPreference("daldenor") == null && FikVersionUtils.getInstance().isSlovakEdition()) {
			// This return leaves the whole method. It is harmless here because the screen type is
			// "daldenor", so none of the later sections would match anyway.
			if (FikVersionUtils.getInstance().isDemo()) {
				// In demo mode a notice is shown, and the method stops before any external app is
				// launched.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Not available in DEMO");
				builder.show();
				return;
			}

			// The V1SSatomar build opens the home screen of an external client app. Elsewhere an
			// external config app is started for result 293 with the register name, id and account
			// e-mail.
			if (Loader.isV1SSatomar()) {
				// Settings is in V1SS
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage("sk.singularisdev.androidekasa.client");
				// If the package has no launch intent, a blank Intent is used. The explicit class
				// name set next decides what is started, and a missing app fails in the try below.
				if (launchIntent == null) {
					launchIntent = new Intent();
				}
				launchIntent.setClassName("sk.singularisdev.androidekasa.client", "sk.singularisdev.androidekasa.client.view.main.HomeScreenActivity");
				try {
					startActivity(launchIntent);
				} catch (Exception ex) {
					Timber.e(ex, "Unable to launch activity");
					Toast.makeText(SettingsActivity.this, "PPEKK není nainstalován (#847)", Toast.LENGTH_SHORT).show();
				}
				// The activity closes whether or not the launch succeeded, so this screen is never
				// left empty.
				finish();
			} else {

				Intent launchIntent = getPackageManager().getLaunchIntentForPackage("cz.jalrato.ppekk");
				if (launchIntent == null) {
					launchIntent = new Intent();
				}
				launchIntent.putExtra("cz.jalrato.ppekk.pos_name", PreferencesUtils.getInstance().getCashRegisterName());
				launchIntent.putExtra("cz.jalrato.ppekk.cash_register_id", PreferencesUtils.getInstance().getCashRegisterId());
				launchIntent.putExtra("cz.jalrato.ppekk.email", PreferencesUtils.getInstance().getUserEmail());
				launchIntent.setAction("cz.jalrato.ppekk.ACTION_CONFIG");
				launchIntent.setClassName("cz.jalrato.ppekk", "cz.jalrato.ppekk.activities.MainActivity");

				try {
					startActivityForResult(launchIntent, 293);
				} catch (Exception ex) {
					Timber.e(ex, "Unable to launch activity");
					Toast.makeText(SettingsActivity.this, "PPEKK není nainstalován (#849)", Toast.LENGTH_SHORT).show();
				}
				finish();
			}

		}
		//</editor-fold>

		// <editor-fold desc="Features">
		if (!getIntent().hasExtra("arg_screen_type")) {
			addSubscreenPreference(SettingsActivity.this, R.string.pref_header_features,
					R.drawable.ic_create_new_folder_black_24dp, "features", -1);
		}
		if ("features".equals(getIntent().getStringExtra("arg_screen_type"))) {
			addPreferencesFromResource(R.xml.pref_features);
			toolbar.setTitle(R.string.pref_header_features);

			// Enabling multi-ICO requires a multi-licence. Without one, an explanation is shown
			// and the switch is refused. Turning it off is always accepted and passed to
			// PreferencesUtils.
			findPreference("feature_multi_ico").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							boolean newVal = ((boolean) newValue);

							if (newVal && !PreferencesUtils.isMultiLicenceEnabled()) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(preference.getContext());
								dialog.setTitle(R.string.license_multi_title);
								dialog.setMessage(R.string.license_multi_required);
								dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								dialog.show();
								return false;
							}
							PreferencesUtils.setMultiLicenseEnabled(newVal);
							return true;
						}
					}
			);

			// Free and Lite editions mark these features as upgrades. They stay editable in a free
			// trial or in demo mode.
			if (FikVersionUtils.getInstance().isFree() || FikVersionUtils.getInstance().isLite()) {
				findPreference("price_groups").setIcon(R.drawable.upgrade);
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);
				findPreference("feature_employee_management").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("feature_klasik_quick_items").setIcon(R.drawable.upgrade);
				findPreference("online_warehouse").setIcon(R.drawable.upgrade);
				findPreference("feature_multi_ico").setIcon(R.drawable.upgrade);
				findPreference("feature_func_keys").setIcon(R.drawable.upgrade);
				findPreference("feature_multi_location").setIcon(R.drawable.upgrade);
				findPreference("pref_auto_logout_seconds").setIcon(R.drawable.upgrade);

				if (!(FikVersionUtils.getInstance().isFreeTrial() || FikVersionUtils.getInstance().isDemo())) {
					findPreference("price_groups").setEnabled(false);
					findPreference("feature_table_map").setEnabled(false);
					findPreference("feature_customer_management").setEnabled(false);
					findPreference("feature_employee_management").setEnabled(false);
					findPreference("feature_attendance").setEnabled(false);
					findPreference("feature_klasik_quick_items").setEnabled(false);
					findPreference("online_warehouse").setEnabled(false);
					findPreference("feature_multi_ico").setEnabled(false);
					findPreference("feature_func_keys").setEnabled(false);
					findPreference("feature_multi_location").setEnabled(false);
					findPreference("pref_auto_logout_seconds").setEnabled(false);
				}
			}

			// Table map
			if (!FikVersionUtils.getInstance().hasTableMap()) {
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);

				if (!(FikVersionUtils.getInstance().isFreeTrial() || FikVersionUtils.getInstance().isDemo())) {
					findPreference("feature_table_map").setEnabled(false);
				}
			}

			// CRM functions
			if (!FikVersionUtils.getInstance().hasCRM()) {
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);

				if (!(FikVersionUtils.getInstance().isFreeTrial() || FikVersionUtils.getInstance().isDemo())) {
					findPreference("feature_customer_management").setEnabled(false);
				}
			}

			// Klasik edition
			if (FikVersionUtils.getInstance().isKlasik()) {
				findPreference("price_groups").setIcon(R.drawable.upgrade);
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);
				findPreference("feature_employee_management").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("online_warehouse").setIcon(R.drawable.upgrade);
				findPreference("pref_auto_logout_seconds").setIcon(R.drawable.upgrade);
			}

			if (!FikVersionUtils.getInstance().is2019Edition()) {
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setEnabled(false);
				findPreference("feature_attendance").setSummary(getString(R.string.feature_available_edition, 2019));
			}

			if (!FikVersionUtils.getInstance().hasNoVatMode()) {
				findPreference("pref_no_vat_mode").setIcon(R.drawable.upgrade);
				findPreference("pref_no_vat_mode").setEnabled(false);
			}

			updatePreferenceSummary(findPreference("pref_auto_logout_seconds"));
		}

		//</editor-fold>

		// <editor-fold desc="Developer options">
		if (!getIntent().hasExtra("arg_screen_type")) {
			addSubscreenPreference(SettingsActivity.this, R.string.pref_header_dev_options,
					R.drawable.ic_build_black_24dp, "dev", R.string.pref_header_dev_options_summary);
		}
		if ("dev".equals(getIntent().getStringExtra("arg_screen_type"))) {
			addPreferencesFromResource(R.xml.pref_dev);
			toolbar.setTitle(R.string.pref_header_dev_options);

			findPreference("beta_program").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					SimpleUtils.openLink(SettingsActivity.this, "https://play.google.com/apps/testing/com.valnedex.pos");
					return false;
				}
			});

			findPreference("export_data").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(preference.getContext(), ExportActivity.class));
					return false;
				}
			});

			// Show the date of the last backup
			long lastBackup = PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), -1);
			if (lastBackup > 1) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				findPreference("export_data").setSummary(getString(R.string.export_date_last_backup) + ": " + sdf.format(new Date(PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), 0))));
			}


			findPreference("pref_ingenico_maintanance").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String newVal = (String) newValue;

					new MonetMaintananceDialog(SettingsActivity.this, newVal).show(SettingsActivity.this);

					return false;
				}
			});

			findPreference("whats_new").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(preference.getContext(), UpgradeNewsActivity.class));
					return false;
				}
			});

			Preference resetOldDataPref = findPreference("reset_old_data");
			if (resetOldDataPref != null) {
				resetOldDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference preference) {
						// The reset works only inside a fixed window of epoch milliseconds.
						// Outside it, a toast is shown and no dialog opens.
						if (new Date().getTime() < 1488153600000L || new Date().getTime() > 1488412800000L) {
							Toast.makeText(preference.getContext(), "Moznost nedostupna. Opakujte 1.3.", Toast.LENGTH_SHORT).show();
							return false;
						}

						AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this);
						dialog.setTitle(R.string.pref_reset_old_data);
						dialog.setMessage(R.string.dialog_message_delete_data);
						dialog.setPositiveButton(R.string.yes_delete_data, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Soft-deletes records older than a fixed epoch-millisecond
									// cutoff. A failure is only logged, and no toast is shown.
									DBHelper.deleteSoftBefore(1488326400000L);
									Toast.makeText(preference.getContext(), "Hotovo", Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									Timber.e(e, "Updating error");
								}
							}
						});
						dialog.show();
						return false;
					}
				});
			}

			PreferenceScreen category = (PreferenceScreen) findPreference("screen_placeholder");
			// The drug-database option is always removed from this screen.
			category.removePreference(findPreference("update_drug_database"));
			updatePreferenceSummary(findPreference("customer_display_address"));
			// The click opens the chooser from DevPreferenceFragment. The shared change listener
			// is still bound by the line above.
			findPreference("customer_display_address").setOnPreferenceClickListener(DevPreferenceFragment.customerDisplayChooser(this));
			updatePreferenceSummary(findPreference("ext_url_api"));
			updatePreferenceSummary(findPreference("ext_sql_type"));
			updatePreferenceSummary(findPreference("ext_sql_api"));
			updatePreferenceSummary(findPreference("ext_queue_channel"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				findPreference("ext_hulahop_channel").setIcon(R.drawable.ic_hulahop_h_logo);
			}

			// Before a fixed epoch-millisecond instant, the integration entry is removed from its
			// category.
			if ((new Date()).getTime() < 1620952807000L) {
				PreferenceCategory integrationCategory = (PreferenceCategory) findPreference("integrations");
				integrationCategory.removePreference(findPreference("ext_hulahop_channel"));
			}


			// Older editions show upgrade notes on these integration options. Enabling or
			// disabling them is decided by the premium and SQL-server checks below.
			if (!FikVersionUtils.getInstance().is2019Edition()) {
				findPreference("ext_sql_type").setIcon(R.drawable.upgrade);
				findPreference("ext_sql_type").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("ext_sql_api").setIcon(R.drawable.upgrade);
				findPreference("ext_sql_api").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("ext_queue_channel").setIcon(R.drawable.upgrade);
				findPreference("ext_queue_channel").setSummary(getString(R.string.feature_available_edition, 2019));
			}

			if (!FikVersionUtils.getInstance().isDemo() && !FikVersionUtils.getInstance().isPremium()) {
				findPreference("ext_url_api").setEnabled(false);
				findPreference("ext_url_api").setIcon(R.drawable.upgrade);
				findPreference("ext_url_api").setSummary(getString(R.string.feature_requires_premium));
			}

			if (!FikVersionUtils.getInstance().hasPaymentTerminal()) {
				findPreference("payment_terminal_settings").setEnabled(false);
				findPreference("payment_terminal_settings").setIcon(R.drawable.upgrade);
				findPreference("payment_terminal_settings").setSummary(R.string.feature_requires_premium);
			}

			if (!FikVersionUtils.getInstance().hasSQLServerFeature()) {
				findPreference("ext_sql_type").setEnabled(false);
				findPreference("ext_sql_type").setIcon(R.drawable.upgrade);
				findPreference("ext_sql_type").setSummary(getString(R.string.feature_requires_premium));

				findPreference("ext_sql_api").setEnabled(false);
				findPreference("ext_sql_api").setIcon(R.drawable.upgrade);
				findPreference("ext_sql_api").setSummary(getString(R.string.feature_requires_premium));
			}

			FikVersionUtils.getInstance().isSlovakEdition();

			PreferenceCategory prefCategory = (PreferenceCategory) findPreference("accessories");
			// Adds the paired-device list for the card terminal under the accessories category.
			populateBluetoothDevices(prefCategory);

			// Without a stored terminal address, the maintenance option is removed. With one,
			// choosing a maintenance action opens MonetMaintananceDialog and returns false, so the
			// choice itself is not stored.
			if (TextUtils.isEmpty(getPreferenceManager().getSharedPreferences().getString(PreferencesUtils._Fields.INGENICO_BT_ADDRESS.getKey(), null))) {
				category.removePreference(findPreference("pref_ingenico_maintanance"));
			} else {
				findPreference("pref_ingenico_maintanance").
						setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								String newVal = (String) newValue;

								new MonetMaintananceDialog(SettingsActivity.this, newVal).show(SettingsActivity.this);

								return false;
							}
						}
				);
			}

			updatePreferenceSummary(findPreference("dev_pin_code"));
			updatePreferenceSummary(findPreference("partner_code"));
		}
		//</editor-fold>

	}



  @Override public void onPause() {
    super.onPause();
    // Paired with the register call in onResume, so this activity is subscribed only while it is
    // in the foreground.
    EventBus.getDefault().unregister(this);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

      // The toolbar is inserted three parents above the list view, so it sits above the preference
      // content. This depends on the view hierarchy PreferenceActivity creates.
      LinearLayout root =
          (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
      toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
      toolbar.inflateMenu(R.menu.menu_settings);
      toolbar.setOnMenuItemClickListener(this);
      toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
      // The toolbar must exist before populateScreenPreferences runs, because that method sets the
      // toolbar title for each screen.
      root.addView(toolbar, 0); // insert at top
    }

    populateScreenPreferences();
  }

  public boolean isLargeDevice() {
    // Only large and extra-large layouts count as large. setDeviceOrientation uses this to allow
    // sensor rotation.
    int screenSize =
        getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
        || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  /**
   * Works as a toggle. A dialog is created only when none exists and visible is true. Any call
   * while a dialog is open dismisses it, even with true, so true followed by true leaves no
   * dialog.
   */
  public final void setSyncProgressVisible(boolean visible) {
    if (progressDialog == null && visible) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setTitle(getString(R.string.sync_in_progress_title));
      progressDialog.setMessage(getString(R.string.sync_in_progress_title));
      progressDialog.setIcon(R.drawable.ic_cloud_download_black_24dp);

      progressDialog.show();
    } else if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }


  public final void setProgressMessage(String msg) {
    // With no dialog open, the message is dropped.
    if (progressDialog != null) {
      progressDialog.setMessage(msg);
    }
  }

  @Override public void onResume() {
    super.onResume();

    if (getIntent().hasExtra(ARG_SCREEN_TYPE)) {
      String screenType = getIntent().getStringExtra(ARG_SCREEN_TYPE);
      // The printer screen rebuilds its list every time it returns to the foreground, so printers
      // added or edited elsewhere appear.
      if (SCREEN_TYPE_PRINTERS.equals(screenType)) {
        PreferenceCategory printerList = (PreferenceCategory) findPreference("printer_list");
        populatePrinterList(this, printerList);
      }
    }
    // Registration happens here and is removed in onPause. Registering twice would make EventBus
    // throw, which this pairing avoids.
    EventBus.getDefault().register(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(ServiceEvent event) {
    // A background service signals that its work is done. Since the dialog toggles, this call only
    // closes an open dialog.
    if (event.type == ServiceEvent.THREAD_DONE) {
      setSyncProgressVisible(false);
    }
  }

  /**
   * Must match the literal extra name that populateScreenPreferences and addSubscreenPreference
   * use.
   */
  public static final String ARG_SCREEN_TYPE = "arg_screen_type";
  public static final String SCREEN_TYPE_PRINTERS = "printer";


  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override public void onBuildHeaders(final List<Header> target) {
    boolean isCzechVersion = FikVersionUtils.getInstance().isCzechEdition();
    boolean isSlovakVersion = FikVersionUtils.getInstance().isSlovakEdition();

    Timber.d("onBuildHeaders() Language Edition CZ: %s SK: %s", isCzechVersion, isSlovakVersion);

    // Headers are used only in multi-pane mode. In single-pane mode the list stays empty and
    // populateScreenPreferences builds the screen instead.
    if (!isSinglePane(this)) {
      loadHeadersFromResource(R.xml.pref_headers, target);

      ListIterator<Header> i = target.listIterator();
      while (i.hasNext()) {
        Header header = i.next();
        // Headers for company, cash register and currency show the current stored values as their
        // summaries.
        if (header.id == R.id.section_company) {
          header.summary = PreferencesUtils.getInstance().getCompanyName();
        } else if (header.id == R.id.section_cash_register) {
          header.summary = PreferencesUtils.getInstance().getCashRegisterName();
        } else if (header.id == R.id.section_currency) {
          header.summary = PreferencesUtils.getInstance().getCurrencyCode();
        }

        // The external config header gets an explicit intent with the register data, started later
        // by onHeaderClick. In demo mode continue skips the edition checks below as well, so the
        // header stays in the list without an intent.
        if (header.id == R.id.section_ppekk) {
          if (FikVersionUtils.getInstance().isDemo()) {
            continue;
          }
          Intent intent = new Intent();
          intent.putExtra("cz.jalrato.ppekk.pos_name",
              PreferencesUtils.getInstance().getCashRegisterName());
          intent.putExtra("cz.jalrato.ppekk.cash_register_id",
              PreferencesUtils.getInstance().getCashRegisterId());
          intent.putExtra("cz.jalrato.ppekk.email", PreferencesUtils.getInstance().getUserEmail());
          intent.setAction("cz.jalrato.ppekk.ACTION_CONFIG");
          intent.setClassName("cz.jalrato.ppekk", "cz.jalrato.ppekk.activities.MainActivity");
          header.intent = intent;
        }

        if (header.id == R.id.section_remote_terminal && !isCzechVersion) {
          // Removing through the iterator avoids a ConcurrentModificationException while looping
          // over the list.
          i.remove();
          continue;
        }

        if (header.id == R.id.section_ppekk && !isSlovakVersion) {
          i.remove();
          continue;
        }
      }
    }
  }

  @Override
  public void onHeaderClick(Header header, int position) {
    Timber.d("PreferenceHeader clicked %d", position);
    // The external header is started for result 293, and a missing app shows a toast. Every other
    // header uses the default fragment navigation.
    if (header.id == R.id.section_ppekk) {

      try {
        startActivityForResult(header.intent, 293);
      } catch (Exception e) {
        Toast.makeText(this, "PPEKK není nainstalován (#848)", Toast.LENGTH_SHORT).show();
      }
    } else {
      super.onHeaderClick(header, position);
    }
  }

  /** {@inheritDoc} */
  @Override public boolean onIsMultiPane() {
    // Multi-pane requires a large screen and the same condition that turns off the single-pane
    // path.
    return isLargeScreen(this)
        && !isSinglePane(this);
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.action_help) {
      // Opens the help article with the given id. Other menu items are not handled here.
      HelpActivity.startActivity(this, "152683");
      return true;
    }
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The file name must be set before any preference XML is loaded, which happens later in
    // onPostCreate. Otherwise the preferences would use the default store.
    String fName = PreferencesUtils.getInstance().getPreferenceFName(this);
    PreferenceManager prefMan = getPreferenceManager();
    if (prefMan != null) {
      prefMan.setSharedPreferencesName(fName);
    }
    setDeviceOrientation();
  }

  public void onENeschopenkaValidateClicked(View view) {
    ENeschopenkaTestDialog dialog = new ENeschopenkaTestDialog(this);
    // A view tagged "icpe" opens the dialog in ICPE mode. Any other tag uses the default mode.
    if ("icpe".equals(view.getTag())) {
      dialog.setIcpeMode(true);
    }
    dialog.setTitle(R.string.eet_validating_title);
    dialog.show();
  }

  /**
   * Sends a verification-only EET request built from the stored settings and shows the outcome.
   * Required settings are checked first in a fixed order: shop id, POS id, tax ID (production
   * only), certificate file, certificate password. The first missing one turns the progress dialog
   * into an error message and stops.
   */
  public void onEetValidateClicked(View view) {

    EETApp.getInstance().trackEvent("eet", "validation", "attempt");

    final ProgressDialog validatingDialog = new ProgressDialog(this);
    validatingDialog.setTitle(R.string.eet_validating_title);
    validatingDialog.setMessage("");
    validatingDialog.show();

    String shopId = PreferencesUtils.getInstance().getEETShopId();
    if (TextUtils.isEmpty(shopId)) {
      validatingDialog.setTitle(R.string.error_eet);
      validatingDialog.setIndeterminateDrawable(null);
      validatingDialog.setMessage(
          "Není nastavené označení provozovny z portálu EET. Jedná se o číslo, které je uvedeno u provozovny na portálu.");
      EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
      return;
    }

    String posId = PreferencesUtils.getInstance().getEETPosId();
    if (TextUtils.isEmpty(posId)) {
      validatingDialog.setTitle(R.string.error_eet);
      validatingDialog.setIndeterminateDrawable(null);
      validatingDialog.setMessage("Není nastavené označení pokl. zařízení");
      EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
      return;
    }

    // The taxpayer ID is required only in production mode. In playground mode an empty one passes
    // this check.
    if (!PreferencesUtils.getInstance().isEETPlayground()) {
      String poplDic = PreferencesUtils.getInstance().getEETDic();
      if (TextUtils.isEmpty(poplDic)) {
        validatingDialog.setTitle(R.string.error_eet);
        validatingDialog.setIndeterminateDrawable(null);
        validatingDialog.setMessage("Není nastavené DIČ poplatníka pro hlášení tržeb");
        EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
        return;
      }
    }

    // Check if we have certificate imported
    try {
      File keystoreFile =
          FileUtils.getCertificateFile(this, null, PreferencesUtils.getInstance().getCashRegisterId());
      if (keystoreFile == null || !keystoreFile.exists()) {
        validatingDialog.setTitle(R.string.error_eet);
        validatingDialog.setIndeterminateDrawable(null);
        validatingDialog.setMessage("Není nahraný EET certifikát");
        EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
        return;
      }

      if (TextUtils.isEmpty(PreferencesUtils.getInstance()
          .getCertPassword(PreferencesUtils._Fields.EET_PASSWORD))) {
        validatingDialog.setTitle(R.string.error_eet);
        validatingDialog.setIndeterminateDrawable(null);
        validatingDialog.setMessage("Není nastavené heslo pro certifikát");
        EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
        return;
      }

      // Required settings are present, send a test EET request
      validatingDialog.setMessage("Odesílám data k ověření");
      // A test sale of 1 with sequence number "1" and the current time. overeni(true) sends it in
      // verification mode, and rezim(0) is the regular mode.
      EetRegisterRequest.Builder eetBuilder = EetRegisterRequest.builder()
          .dic_popl(PreferencesUtils.getInstance().getEETDic())
          .id_provoz(PreferencesUtils.getInstance().getEETShopId())
          .id_pokl(PreferencesUtils.getInstance().getEETPosId())
          .porad_cis(String.format(Locale.ENGLISH, "%d", 1))
          .dat_trzby(new Date(System.currentTimeMillis()))
          .celk_trzba(1d)
          .uuid_zpravy(SimpleUtils.generateUUIDwithAppVersion())
          .overeni(true)
          .rezim(0);
      eetBuilder.pkcs12(keystoreFile.getAbsolutePath());
      eetBuilder.pkcs12password(PreferencesUtils.getInstance()
          .getCertPassword(PreferencesUtils._Fields.EET_PASSWORD));

      final EetRegisterRequest eetRequest = eetBuilder.build();
      final String requestXML = eetRequest.generateSoapRequest();

      // In playground mode the generated SOAP request is saved to the cache as
      // "eet.<uuid>.request.xml". A write failure is only logged.
      if (PreferencesUtils.getInstance().isEETPlayground()) {
        try {
          File requestFile =
              new File(getCacheDir(), "eet." + eetRequest.getUuid_zpravy() + ".request.xml");

          FileOutputStream outputStream = new FileOutputStream(requestFile);
          outputStream.write(requestXML.getBytes("utf-8"));
          outputStream.close();
        } catch (Exception e) {
          Timber.e(e, "Writing file error");
        }
      }

      // Reinitializes the REST client so the EET service below uses the current settings.
      RestClient.init();

      RequestBody body =
          RequestBody.create(MediaType.parse("text/xml"), requestXML.getBytes("utf-8"));

      final long callStartMs = System.currentTimeMillis();
      // The call fails after 20 seconds, and any failure is handled by the alert built below.
      RestClient.get().getEETService().fiscalize(body)
          .timeout(20000, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .onErrorResumeNext(new Func1<Throwable, Observable<? extends Response<EETResponseEnvelope>>>() {
            @Override
            public Observable<? extends Response<EETResponseEnvelope>> call(Throwable throwable) {

              validatingDialog.dismiss();

              AlertDialog.Builder alert = new AlertDialog.Builder(SettingsActivity.this);
              alert.setTitle(R.string.eet_validating_title);
              // A TLS handshake failure shows one of two messages chosen by comparing the clock
              // with a fixed instant. The "Opravit" button opens the TLS help link.
              if (throwable instanceof SSLHandshakeException) {

                if (new Date().getTime() > 1609459200000L) {
                  alert.setMessage("Chyba protokolu SSL #933 - došlo k ukončení podpory SSL/TLS na serverech Finanční správy.");
                } else {
                  alert.setMessage("Chyba protokolu SSL #933. Prosím kontaktujte naši technickou podporu na podpora@vendor.example");
                }
                alert.setPositiveButton("Opravit", new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    SimpleUtils.openLinkTLSError(SettingsActivity.this);
                  }
                });
                EETApp.getInstance().trackEvent("eet", "validation", "error-handshake");
              } else if (!TextUtils.isEmpty(throwable.getMessage())) {
                alert.setMessage(throwable.getMessage() + "");
                EETApp.getInstance().trackEvent("eet", "validation", "error-a-1");
              } else {
                alert.setMessage("Chyba - vypršení požadavku " + throwable.getLocalizedMessage());
                EETApp.getInstance().trackEvent("eet", "validation", "error-a-2");
              }
              Timber.e(throwable, "EET Validate Error");
              alert.show();
              EETApp.getInstance().trackException(throwable);
              return Observable.empty();
            }
          })
          .forEach(new Action1<Response<EETResponseEnvelope>>() {
            @Override public void call(Response<EETResponseEnvelope> eetResponse) {
              EETResponseEnvelope respBody = eetResponse.body();
              // The response reports the outcome in its error element: kod 0 is success, and any
              // other kod is a failure. A missing body or error element is shown as an unknown
              // response.
              if (respBody != null && respBody.body != null
                  && respBody.body.data.error != null) {
                if (respBody.body.data.error.kod == 0) {

                  EETApp.getInstance().trackEvent("eet", "validation", "success");

                  validatingDialog.setIndeterminateDrawable(null);
                  validatingDialog.setMessage(respBody.body.data.error.message);

                  validatingDialog.dismiss();

                  AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                  builder.setIcon(R.drawable.ic_cloud_done_black_24dp);
                  if (PreferencesUtils.getInstance().isEETPlayground()) {
                    builder.setTitle("Playground systém");
                  } else {
                    builder.setTitle("Produkční systém");
                  }
                  final String serverType =
                      PreferencesUtils.getInstance().isEETPlayground() ? " na PLAYGROUND serveru" : "";
                  // The success text joins the server message, a playground marker, the message
                  // UUID and the elapsed time, such as "... \n<uuid> (812ms)".
                  builder.setMessage(
                      respBody.body.data.error.message + serverType + "\n" + eetRequest.getUuid_zpravy() + " ("
                          + (System.currentTimeMillis() - callStartMs) + "ms)");
                  builder.setPositiveButton(R.string.ok, null);
                  builder.show();
                } else {
                  Timber.e("EET Validate Error %s", respBody.body.data.error);

                  EETApp.getInstance()
                      .trackEvent("eet", "validation", "error-" + respBody.body.data.error.kod);

                  if (PreferencesUtils.getInstance().isEETPlayground()) {
                    validatingDialog.setTitle("Playground systém - chyba");
                  } else {
                    validatingDialog.setTitle("Produkční systém - chyba");
                  }
                  validatingDialog.setIndeterminateDrawable(null);
                  // The failure text reads, for example, "#5 - <message>\n\n<uuid>\n(812ms)". In
                  // playground mode a warning is added in front.
                  validatingDialog.setMessage(String.format(Locale.ENGLISH,
                      "%s#%d - %s\n\n%s\n(%dms)",
                      PreferencesUtils.getInstance().isEETPlayground() ? "Pozor, je zapnutý Playground režim a nepodařilo se zaevidovat tržbu. Kontaktujte technickou podporu - " : "",
                      respBody.body.data.error.kod, respBody.body.data.error.message,
                      eetRequest.getUuid_zpravy(), System.currentTimeMillis() - callStartMs));
                }
              } else {
                Bundle eventValues = new Bundle();
                eventValues.putString("result", "unknown");
                EETApp.getInstance().trackFirebaseEvent("eet_validated", eventValues);
                EETApp.getInstance().trackEvent("eet", "validation", "unknown");
                validatingDialog.setIndeterminateDrawable(null);
                validatingDialog.setMessage("Neznama odezva");
              }
            }
          });
    } catch (Exception e) {
      // Any exception while preparing the request, such as reading the keystore, is shown in the
      // open progress dialog.
      validatingDialog.setIndeterminateDrawable(null);
      validatingDialog.setMessage(e.getMessage());
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 208 comes from the printer config activity. The rebuild relies on each section's
    // guard to avoid duplicates, and onResume refreshes the printer list.
    if (requestCode == 208) {
      populateScreenPreferences();
    } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
      IntentResult scanResult =
          IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
      if (scanResult != null && scanResult.getContents() != null) {
        // A scanned address must be 26 to 35 characters, the same rule as typed input. It is
        // written directly, without passing through the change listener.
        if (scanResult.getContents().length() < 26 || scanResult.getContents().length() > 35) {
          Toast.makeText(this, "Invalid Bitcoin " + scanResult.getContents(), Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(this, "Bitcoin address set", Toast.LENGTH_SHORT).show();
          SharedPreferences.Editor spe = PreferencesUtils.getInstance().getPrefManager().edit();
          spe.putString("payment_option_bitcoin_address", scanResult.getContents());
          spe.apply();
        }
      }
    } else if (requestCode == 278) {
      // Logo and certificate results return early after handling, so super is not called for them
      // on success.
      if (resultCode == SettingsActivity.RESULT_OK) {
        setPrintLogo(SettingsActivity.this, data);
        return;
      }
    } else if (requestCode == 279
        || requestCode == FILE_QUALIFIED_CERT_SELECT_CODE
        || requestCode == 283) {
      if (resultCode == SettingsActivity.RESULT_OK) {
        final Context context = this;
        // Certificates picked through the system chooser are attributed to the currently signed-in
        // employee.
        long employeeId = PreferencesUtils.getInstance().getCurrentEmployeeId();

        handleCertificateFile(context, data, requestCode, employeeId);

        return;
      }
    } else if (requestCode == PaymentListActivity.REQUEST_SUMUP_LOGIN) {
      if (data != null && data.hasExtra("smp-message")) {
        Toast.makeText(this, data.getExtras().getString("smp-message"), Toast.LENGTH_SHORT).show();
      }
      // A successful login, or result code 11, stores the SumUp option as on and checks the switch
      // when it is on screen. Any other result only shows the returned message.
      if (resultCode != SumUpAPI.Response.ResultCode.SUCCESSFUL && resultCode != 11) {
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("smp-message")) {
          Toast.makeText(this, data.getExtras().getString("smp-message"), Toast.LENGTH_SHORT).show();
        }
      } else {
        SharedPreferences.Editor spe = PreferencesUtils.getInstance().getPrefManager().edit();
        spe.putBoolean("payment_option_sumup", true);
        spe.apply();

        CustomSwitchPreference switchPreference =
            (CustomSwitchPreference) findPreference("payment_option_sumup");
        if (switchPreference != null) {
          switchPreference.setChecked(true);
        }
      }
    } else if (requestCode == 293) {
      Timber.d("PPEKK returned onActivityResult %d", resultCode);
      // On success the returned tax ID is only logged, not stored.
      if (resultCode == SettingsActivity.RESULT_OK) {

        if (data != null && data.hasExtra("cz.jalrato.ppekk.dic")) {
          Timber.d("Got back DIC %s", data.getStringExtra("cz.jalrato.ppekk.dic"));
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }


	/**
	 * Add subscreen preference link
	 *
	 * @param context    context used to load the icon
	 * @param titleRes   title of the link
	 * @param iconRes    icon of the link, tinted with the accent color
	 * @param screenType screen type passed to the opened settings screen
	 * @param summaryRes summary of the link, or -1 for none
	 * @return the added preference
	 */
	public final Preference addSubscreenPreference(final Context context, @StringRes int titleRes, @DrawableRes int iconRes, final String screenType, @StringRes int summaryRes) {
		// A plain link preference that carries no value, so it needs no change listener.
		final Preference preference = new Preference(this);
		preference.setTitle(titleRes);
		// setTint needs API 21, so the tinted icon is set only there. mutate keeps the tint from
		// spreading to other users of the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Drawable drawable = AppCompatResources.getDrawable(context, iconRes).mutate();
			drawable.setTint(getResources().getColor(R.color.accent));
			preference.setIcon(drawable);
		}
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens a new instance of this activity on the chosen screen type, which
				// populateScreenPreferences then builds.
				final Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
				intent.putExtra("arg_screen_type", screenType);
				SettingsActivity.this.startActivity(intent);
				return false;
			}
		});

		// -1 means no summary. Callers can still set one on the returned preference.
		if (summaryRes != -1) {
			preference.setSummary(summaryRes);
		}

		// The root screen must already exist, which is why the root path loads pref_empty first.
		getPreferenceScreen().addPreference(preference);
		return preference;
	}

	/**
	 * Allows sensor rotation on large devices, portrait otherwise.
	 */
	public final void setDeviceOrientation() {
		if (isLargeDevice()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BooleanPrefChangedEvent event) {
		// Boolean changes reported by other components are sent on to the server. The
		// ApiPrefUpdate that postPreferenceUpdate then broadcasts is a different event type, so
		// this handler is not triggered again.
		ApiPrefUpdate api = new ApiPrefUpdate(event.key);
		api.setBoolVal(event.checked);
		postPreferenceUpdate(api);
	}

	@Override
	public boolean isValidFragment(String fragmentName) {
		// Only nested classes of this activity are accepted, since their names take the form
		// "<outer class name>$<inner name>". PreferenceActivity refuses to load any fragment for
		// which this returns false.
		return fragmentName != null && fragmentName.startsWith(SettingsActivity.class.getName() + "$");
	}

	/**
	 * This fragment shows currency preferences
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class CurrencyPreferenceFragment extends PreferenceFragment {
		/**
		 * Multi-pane version of the currency screen. It sets the same preference file name first,
		 * then repeats the single-pane wiring for summaries, the litecoin address prompt, edition
		 * gating and the card reader login.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			addPreferencesFromResource(R.xml.pref_currency);

			refreshPreferenceSummary(findPreference("currency_code"));
			refreshPreferenceSummary(findPreference("currency_code_secondary"));
			refreshPreferenceSummary(findPreference("currency_code_secondary_rate"));
			refreshPreferenceSummary(findPreference("litecoin_rate"));
			refreshPreferenceSummary(findPreference("payment_option_litecoin_address"));
			refreshPreferenceSummary(findPreference("payment_option_bitcoin_address"));
			findPreference("payment_option_litecoin").setSummary(PreferencesUtils.getInstance().getPrefManager().getString("payment_option_litecoin_address", ""));
			((CustomSwitchPreference) findPreference("payment_option_litecoin")).setOnEnabledListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					final EditText editText = new EditText(preference.getContext());
					editText.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					editText.setText(PreferencesUtils.getInstance().getPrefManager().getString("payment_option_litecoin_address", ""));

					AlertDialog.Builder alert = new AlertDialog.Builder(preference.getContext());
					alert.setTitle(R.string.pref_payment_litecoin_address);
					alert.setView(editText);

					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
							editor.putString("payment_option_litecoin_address", editText.getText().toString());
							editor.apply();
							findPreference("payment_option_litecoin").setSummary(editText.getText().toString());
						}
					});

					alert.show();
					return true;
				}
			});


			if (!FikVersionUtils.getInstance().is2019Edition()) {
				findPreference("payment_option_credit_account").setEnabled(false);
				findPreference("payment_option_credit_account").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_account").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_cheque").setEnabled(false);
				findPreference("payment_option_cheque").setIcon(R.drawable.upgrade);
				findPreference("payment_option_cheque").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_central_order").setEnabled(false);
				findPreference("payment_option_central_order").setIcon(R.drawable.upgrade);
				findPreference("payment_option_central_order").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_combined").setEnabled(false);
				findPreference("payment_option_combined").setIcon(R.drawable.upgrade);
				findPreference("payment_option_combined").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("payment_option_remitenda").setEnabled(false);
				findPreference("payment_option_remitenda").setIcon(R.drawable.upgrade);
				findPreference("payment_option_remitenda").setSummary(getString(R.string.feature_available_edition, 2019));
			}

			if (FikVersionUtils.getInstance().isLite()) {
				findPreference("alternative_currency_category").setEnabled(false);
				findPreference("alternative_currency_category").setIcon(R.drawable.upgrade);
				findPreference("currency_enabled").setEnabled(false);
				findPreference("currency_enabled").setIcon(R.drawable.upgrade);
				findPreference("payment_option_food_vouchers").setEnabled(false);
				findPreference("payment_option_food_vouchers").setIcon(R.drawable.upgrade);
				findPreference("payment_option_invoice").setEnabled(false);
				findPreference("payment_option_invoice").setIcon(R.drawable.upgrade);
				findPreference("payment_option_invoice_cash").setEnabled(false);
				findPreference("payment_option_invoice_cash").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_card").setEnabled(false);
				findPreference("payment_option_credit_card").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_card_monet").setEnabled(false);
				findPreference("payment_option_credit_card_monet").setIcon(R.drawable.upgrade);
				findPreference("payment_option_vouchers").setEnabled(false);
				findPreference("payment_option_vouchers").setIcon(R.drawable.upgrade);
				findPreference("payment_option_proforma_invoice").setEnabled(false);
				findPreference("payment_option_proforma_invoice").setIcon(R.drawable.upgrade);
				findPreference("payment_option_cheque").setEnabled(false);
				findPreference("payment_option_cheque").setIcon(R.drawable.upgrade);
				findPreference("payment_option_combined").setEnabled(false);
				findPreference("payment_option_combined").setIcon(R.drawable.upgrade);
				findPreference("payment_option_credit_account").setEnabled(false);
				findPreference("payment_option_credit_account").setIcon(R.drawable.upgrade);
				findPreference("payment_option_remitenda").setEnabled(false);
				findPreference("payment_option_remitenda").setIcon(R.drawable.upgrade);
				findPreference("payment_option_central_order").setEnabled(false);
				findPreference("payment_option_central_order").setIcon(R.drawable.upgrade);
			}

			// Turning the option on starts the SumUpAPI login for
			// PaymentListActivity.REQUEST_SUMUP_LOGIN from the host activity, so its
			// onActivityResult sets the switch. Turning it off is accepted, and a logout is
			// offered.
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				findPreference("payment_option_sumup").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Boolean newValueBool = (Boolean) newValue;
						if (newValueBool) {
							SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
							SumUpAPI.openLoginActivity(getActivity(), sumupLogin, PaymentListActivity.REQUEST_SUMUP_LOGIN);
							return false;
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(getString(R.string.logout_service_message));
							builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SumUpAPI.logout();
								}
							});
							builder.show();
							return true;
						}

					}
				});
			} else {
				findPreference("payment_option_sumup").setEnabled(false);
				findPreference("payment_option_sumup").setSummary("Missing Bluetooth");
			}
		}
	}

	/**
	 * This fragment shows POS features preferences
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class FeaturesPreferenceFragment extends PreferenceFragment {
		/**
		 * Multi-pane version of the features screen. Unlike the single-pane copy, it also handles
		 * alcohol tax, and in the Free and Lite block it leaves price_groups enabled.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			addPreferencesFromResource(R.xml.pref_features);

			findPreference("feature_multi_ico").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Only enabling needs a multi-licence. Disabling always reaches
					// setMultiLicenseEnabled.
					final boolean isEnabled = (boolean) newValue;
					if (isEnabled) {
						if (!PreferencesUtils.isMultiLicenceEnabled()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
							builder.setTitle(R.string.license_multi_title);
							builder.setMessage(R.string.license_multi_required);
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.show();
							return false;
						}
					}

					PreferencesUtils.setMultiLicenseEnabled(isEnabled);
					return true;
				}
			});


			if (FikVersionUtils.getInstance().isFree() || FikVersionUtils.getInstance().isLite()) {
				findPreference("price_groups").setIcon(R.drawable.upgrade);
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);
				findPreference("feature_employee_management").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("feature_klasik_quick_items").setIcon(R.drawable.upgrade);
				findPreference("online_warehouse").setIcon(R.drawable.upgrade);
				findPreference("feature_alcohol_tax").setIcon(R.drawable.upgrade);
				findPreference("feature_func_keys").setIcon(R.drawable.upgrade);
				findPreference("feature_multi_location").setIcon(R.drawable.upgrade);
				findPreference("pref_auto_logout_seconds").setIcon(R.drawable.upgrade);

				// Outside a trial or demo, the Free and Lite options listed here are also
				// disabled.
				if (!FikVersionUtils.getInstance().isFreeTrial() && !FikVersionUtils.getInstance().isDemo()) {
					findPreference("feature_table_map").setEnabled(false);
					findPreference("feature_customer_management").setEnabled(false);
					findPreference("feature_employee_management").setEnabled(false);
					findPreference("feature_attendance").setEnabled(false);
					findPreference("feature_klasik_quick_items").setEnabled(false);
					findPreference("online_warehouse").setEnabled(false);
					findPreference("feature_alcohol_tax").setEnabled(false);
					findPreference("feature_func_keys").setEnabled(false);
					findPreference("feature_multi_location").setEnabled(false);
					findPreference("pref_auto_logout_seconds").setIcon(R.drawable.upgrade);
					findPreference("pref_auto_logout_seconds").setEnabled(false);
				}
			}

			if (!FikVersionUtils.getInstance().hasTableMap()) {
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);
				if (!FikVersionUtils.getInstance().isFreeTrial() && !FikVersionUtils.getInstance().isDemo())
					findPreference("feature_table_map").setEnabled(false);
			}

			if (!FikVersionUtils.getInstance().hasCRM()) {
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);
				if (!FikVersionUtils.getInstance().isFreeTrial() && !FikVersionUtils.getInstance().isDemo())
					findPreference("feature_customer_management").setEnabled(false);
			}

			if (FikVersionUtils.getInstance().isKlasik()) {
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);
				findPreference("feature_employee_management").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("pref_auto_logout_seconds").setIcon(R.drawable.upgrade);
				findPreference("online_warehouse").setIcon(R.drawable.upgrade);
			}

			if (!FikVersionUtils.getInstance().is2019Edition()) {
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setEnabled(false);
				findPreference("feature_attendance").setSummary(getString(R.string.feature_available_edition, 2019));
			}

			// Disable NO VAT mode and mark it as an upgrade where the edition lacks it
			if (!FikVersionUtils.getInstance().hasNoVatMode()) {
				findPreference("pref_no_vat_mode").setIcon(R.drawable.upgrade);
				findPreference("pref_no_vat_mode").setEnabled(false);
			}

			// Disable Alcohol tax settings and mark them as an upgrade where the edition lacks them
			if (!FikVersionUtils.getInstance().hasAlcoholTax()) {
				findPreference("feature_alcohol_tax").setIcon(R.drawable.upgrade);
				findPreference("feature_alcohol_tax").setSummary(R.string.feature_requires_premium);
				findPreference("feature_alcohol_tax").setEnabled(false);
			}

			// Binds the shared listener and shows the stored value for the auto-logout option.
			refreshPreferenceSummary(findPreference("pref_auto_logout_seconds"));
		}
	}

	/**
	 * This fragment shows POS smart features preferences
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class FeaturesSmartPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Same shared preference file as every other screen. It only binds the ZIP code
			// summary.
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			addPreferencesFromResource(R.xml.pref_smart_features);

			refreshPreferenceSummary(findPreference("pos_zip_code"));
		}
	}


	/**
	 * This fragment shows POS erecept/ESC preferences
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class FeaturesEreceptPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			// Loads the features XML and enables the e-neschopenka option when the edition
			// includes it. Otherwise its XML state is kept.
			addPreferencesFromResource(R.xml.pref_features);
			if (FikVersionUtils.getInstance().hasENeschopenka()) {
				findPreference("feature_eneschopenka").setEnabled(true);
			}
		}
	}



    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class EETPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Multi-pane version of the EET screen. Its file chooser accepts only p12 files.
            getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
            addPreferencesFromResource(R.xml.pref_eet);

            Preference signCertificatePath = findPreference("sign_certificate_path");
            signCertificatePath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
                    builder.setTitle("Nahrání certifikátů");
                    builder.setMessage("Certifikát do zařízení lze nahrát vzdáleně online z počítače nebo vybrat soubor přímo na zařízení");
                    builder.setPositiveButton("Nahrát online", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), FileUploadActivity.class);
                            startActivity(intent);
                        }
                    });

                    builder.setNeutralButton("Vybrat soubor", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The host must be a SettingsActivity, because showFileChooser and its
                            // handlers rely on it.
                            showFileChooser(((SettingsActivity) getActivity()), new String[]{"p12"}, 279, PreferencesUtils.getInstance().getCurrentEmployeeId());
                        }
                    });
                    builder.show();
                    return false;
                }
            });

            FileUtils
                    .getCertificateSummary(getActivity(), null, PreferencesUtils._Fields.EET_PASSWORD)
                    .forEach(new Action1<String>() {
                        @Override
                        public void call(String text) {
                            findPreference("sign_certificate_path").setSummary(text);
                        }
                    });

            if (FikVersionUtils.getInstance().isFree()) {
                findPreference("eet_allow_no_eet_mode").setIcon(R.drawable.upgrade);
                findPreference("eet_allow_deputy_items").setIcon(R.drawable.upgrade);
                findPreference("eet_limit_before").setIcon(R.drawable.upgrade);

                findPreference("eet_allow_no_eet_mode").setEnabled(false);
                findPreference("eet_allow_deputy_items").setEnabled(false);
                findPreference("eet_limit_before").setEnabled(false);
            }

            // Bind the preference summaries to their values.
            updatePreferenceSummary(findPreference("eet_mode"));
            updatePreferenceSummary(findPreference("eet_pos_id"));
            updatePreferenceSummary(findPreference("eet_shop_id"));
            updatePreferenceSummary(findPreference("eet_rezim"));
            updatePreferenceSummary(findPreference("eet_timeout"));
            updatePreferenceSummary(findPreference("sign_certificate_path"));
            updatePreferenceSummary(findPreference("eet_limit_before"));
            updatePreferenceSummary(findPreference("eet_dic_assigned"));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PrinterSettingsPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Multi-pane version of the print settings, with the same edition gating and Slovak
            // removals as the printer section in populateScreenPreferences.
            getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
            addPreferencesFromResource(R.xml.pref_print_settings);

            // Bind the preference summaries to their values.
            updatePreferenceSummary(findPreference("print_header"));
            updatePreferenceSummary(findPreference("print_footer"));
            updatePreferenceSummary(findPreference("print_footer_qr"));

            if (FikVersionUtils.getInstance().isSlovakEdition()) {
                findPreference("print_receipt_automatic").setEnabled(false);
            }

            findPreference("print_logo_file_path").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Picks a logo with request 278 from the host activity. The result goes to
                    // setPrintLogo.
                    showFileChooser((SettingsActivity) getActivity(), new String[]{"bmp", "png"}, 278, PreferencesUtils.getInstance().getCurrentEmployeeId());
                    return false;
                }
            });

            if (!FikVersionUtils.getInstance().hasPrintLogoFeature()) {
                findPreference("print_logo_file_path").setIcon(R.drawable.upgrade);
                findPreference("print_logo_file_path").setEnabled(false);

                findPreference("print_receipt_logo").setIcon(R.drawable.upgrade);
                findPreference("print_receipt_logo").setEnabled(false);
            }

            if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isDemo()) {
                findPreference("feature_payment_auto").setIcon(R.drawable.upgrade);
                findPreference("feature_payment_auto").setEnabled(false);
            }

            if (!FikVersionUtils.getInstance().hasPrintQrCodeFeature()) {
                findPreference("print_footer_qr").setIcon(R.drawable.upgrade);
                findPreference("print_footer_qr").setEnabled(false);
            }

            if (FikVersionUtils.getInstance().isSlovakEdition()) {
                PreferenceCategory placeholder = (PreferenceCategory) findPreference("placeholder_category");

                placeholder.removePreference(findPreference("print_receipt_logo"));
                placeholder.removePreference(findPreference("print_logo_file_path"));

                placeholder.removePreference(findPreference("print_header"));
                placeholder.removePreference(findPreference("print_footer"));
                placeholder.removePreference(findPreference("print_footer_qr"));

                placeholder.removePreference(findPreference("print_receipts_note"));
                placeholder.removePreference(findPreference("print_item_notes"));
                placeholder.removePreference(findPreference("print_form_payment"));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PrintersPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Shows the printer list and its add entry. The list is filled in onResume rather than
            // onCreate, so it reflects changes made in the config activity.
            getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
            addPreferencesFromResource(R.xml.pref_printers);

            findPreference("printer_add").setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference.getKey().equals("printer_add")) {
                // Request 208 makes the host activity rebuild its screen when the config activity
                // closes.
                PrinterConfigActivity.startActivityForResult(getActivity(), 208);
                return true;
            }
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            PreferenceCategory prefCat = (PreferenceCategory) findPreference("printer_list");
            // The list is rebuilt every time the fragment resumes. populatePrinterList clears it
            // first, so entries do not pile up.
            showPrinterList(getActivity(), prefCat);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DevPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Multi-pane version of the developer screen. It also gates scale settings by edition
            // and binds the plus display mode summary.
            getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

            addPreferencesFromResource(R.xml.pref_dev);

            findPreference("beta_program").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SimpleUtils.openLink(preference.getContext(), "https://play.google.com/apps/testing/com.valnedex.pos");
                    return false;
                }
            });

            if (!FikVersionUtils.getInstance().is2019Edition()) {
                findPreference("scale_settings").setIcon(R.drawable.upgrade);
                findPreference("scale_settings").setEnabled(false);
            }

            findPreference("export_data").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(preference.getContext(), ExportActivity.class));
                    return false;
                }
            });
            // -1 marks that no backup has been recorded. A stored timestamp is shown as
            // dd.MM.yyyy.
            if (PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), -1L) > 1L) {
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                findPreference("export_data").setSummary(getString(R.string.export_date_last_backup) + ": " + format.format(new Date(PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), 0L))));
            }

            PreferenceScreen placeholder = (PreferenceScreen) findPreference("screen_placeholder");
            // Bind the preference summaries to their values.
            updatePreferenceSummary(findPreference("pref_plus_display_mode"));

            updatePreferenceSummary(findPreference("customer_display_address"));

            updatePreferenceSummary(findPreference("ext_url_api"));
            updatePreferenceSummary(findPreference("ext_sql_type"));
            updatePreferenceSummary(findPreference("ext_sql_api"));
            updatePreferenceSummary(findPreference("ext_queue_channel"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findPreference("ext_hulahop_channel").setIcon(R.drawable.ic_hulahop_h_logo);
            }

            if (new Date().getTime() < 1620952807000L) {
                PreferenceCategory category = (PreferenceCategory) findPreference("integrations");
                category.removePreference(findPreference("ext_hulahop_channel"));
            }

            if (!FikVersionUtils.getInstance().is2019Edition()) {
                findPreference("ext_sql_type").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_type").setSummary(getString(R.string.feature_available_edition, 2019));

                findPreference("ext_sql_api").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_api").setSummary(getString(R.string.feature_available_edition, 2019));

                findPreference("ext_queue_channel").setIcon(R.drawable.upgrade);
                findPreference("ext_queue_channel").setSummary(getString(R.string.feature_available_edition, 2019));
            }

            if (!FikVersionUtils.getInstance().isDemo() && !FikVersionUtils.getInstance().isPremium()) {
                findPreference("ext_url_api").setEnabled(false);
                findPreference("ext_url_api").setIcon(R.drawable.upgrade);
                findPreference("ext_url_api").setSummary(R.string.feature_requires_premium);
            }

            if (!FikVersionUtils.getInstance().hasPaymentTerminal()) {
                findPreference("payment_terminal_settings").setEnabled(false);
                findPreference("payment_terminal_settings").setIcon(R.drawable.upgrade);
                findPreference("payment_terminal_settings").setSummary(R.string.feature_requires_premium);
            }

            if (!FikVersionUtils.getInstance().hasSQLServerFeature()) {
                findPreference("ext_sql_type").setEnabled(false);
                findPreference("ext_sql_type").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_type").setSummary(getString(R.string.feature_requires_premium));

                findPreference("ext_sql_api").setEnabled(false);
                findPreference("ext_sql_api").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_api").setSummary(getString(R.string.feature_requires_premium));
            }

            PreferenceCategory bluetoothPrinters = (PreferenceCategory) findPreference("accessories");
            setupBluetoothPrinters(bluetoothPrinters);

            // The maintenance option is shown only when a terminal address has been chosen in the
            // Bluetooth list.
            if (TextUtils.isEmpty(getPreferenceManager().getSharedPreferences().getString(PreferencesUtils._Fields.INGENICO_BT_ADDRESS.getKey(), null))) {
                placeholder.removePreference(findPreference("pref_ingenico_maintanance"));
            } else {
                findPreference("pref_ingenico_maintanance").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String ingenicoSn = (String) newValue;

                        new MonetMaintananceDialog(getActivity(), ingenicoSn).show(getActivity());
                        return false;
                    }
                });
            }

            // The click opens the chooser built below, with the host activity as its context.
            findPreference("customer_display_address").setOnPreferenceClickListener(customerDisplayChooser(getActivity()));

            Preference updateDrugDatabase = findPreference("update_drug_database");
            placeholder.removePreference(updateDrugDatabase);

            Preference p = findPreference("reset_old_data");
            if (p != null) {
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        // Same fixed time window and cutoff as the single-pane reset option.
                        if (new Date().getTime() < 1488153600000L || new Date().getTime() > 1488412800000L) {
                            Toast.makeText(preference.getContext(), "Moznost nedostupna. Opakujte 1.3.", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
                        builder.setTitle(R.string.pref_reset_old_data);
                        builder.setMessage(R.string.dialog_message_delete_data);

                        builder.setPositiveButton(R.string.yes_delete_data, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    DBHelper.deleteSoftBefore(1488326400000L);
                                    Toast.makeText(preference.getContext(), "Hotovo", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Timber.e(e, "Updating error");
                                }
                            }
                        });
                        builder.show();

                        return false;
                    }
                });
            }
            findPreference("whats_new").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(preference.getContext(), UpgradeNewsActivity.class));
                    return false;
                }
            });

            updatePreferenceSummary(findPreference("dev_pin_code"));
            updatePreferenceSummary(findPreference("partner_code"));
        }

        /**
         * Builds the click handler for choosing a customer display. The list has three fixed items
         * (off, network scan, manual IP) followed by one item per attached USB device. Whatever is
         * chosen, the USB display service is stopped first, and it is restarted only for a
         * matching USB device.
         */
        static Preference.OnPreferenceClickListener customerDisplayChooser(final Activity activity) {
            return new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    final UniversalAdapter adapter = new UniversalAdapter(preference.getContext());
                    adapter.addItemSingleLineItem(activity.getString(R.string.customer_display_disabled), null);
                    adapter.addItemSingleLineItem(activity.getString(R.string.customer_display_network), null);
                    adapter.addItemSingleLineItem(activity.getString(R.string.customer_display_network_ip), null);
                    // Each attached USB device is listed as vendor:device:product with its device
                    // name, and on API 21 and later also its product name, such as "1659:1002:8963
                    // (/dev/bus/usb/001/002 name)".
                    UsbManager usbManager = (UsbManager) preference.getContext().getSystemService(Context.USB_SERVICE);
                    for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
                        String deviceName = entry.getValue().getDeviceName();
                        String productName = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            productName = " " + entry.getValue().getProductName();
                        }
                        adapter.addItemSingleLineItem(String.format(Locale.ENGLISH, "%d:%d:%d (%s%s)", entry.getValue().getVendorId(), entry.getValue().getDeviceId(), entry.getValue().getProductId(), deviceName, productName), entry.getValue());
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
                    builder.setTitle(R.string.dialog_title_choose_customer_display);

                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UniversalAdapter.IRecordListable item = adapter.getItem(which);

                            // Stopping first means switching away from a USB display, or between
                            // displays, never leaves the old service running.
                            activity.stopService(new Intent(activity, CustomerDisplayUSBPL2303Service.class));

                            // Item 0 stores "OFF", which turns the display off.
                            if (which == 0) {
                                SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
                                editor.putString("customer_display_address", "OFF");
                                editor.apply();

                                preference.setSummary(activity.getString(R.string.customer_display_disabled));
                            } else if (which == 1) {
                                // The scan probes port 55769, and each address it reports is saved
                                // through probeCustomerDisplay.
                                NetworkPortScanner.performNetworkScan(activity, 55769,
                                        address -> probeCustomerDisplay(activity, preference, address));
                            } else if (which == 2) {
                                final EditText input = new EditText(preference.getContext());
                                input.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT));

                                AlertDialog.Builder inputBuilder = new AlertDialog.Builder(preference.getContext());
                                inputBuilder.setTitle("IP Address");
                                inputBuilder.setView(input);

                                inputBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The typed text is passed on as it is, with no format
                                        // check. An empty field still goes to probeCustomerDisplay.
                                        probeCustomerDisplay(activity, preference, input.getText().toString());
                                    }
                                });
                                inputBuilder.show();
                            } else {
                                // Items from index 3 on carry their UsbDevice as the item object.
                                // The stored value is "USB:<vendor>:<device>:<product>".
                                UsbDevice device = (UsbDevice) item.getObj();
                                String usbAddress = String.format(Locale.ENGLISH, "USB:%d:%d:%d", device.getVendorId(), device.getDeviceId(), device.getProductId());
                                // Runs the shared listener for its summary update and server post.
                                // The value is then written directly, because the listener does
                                // not store it.
                                getChangeListener().onPreferenceChange(preference, usbAddress);
                                SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
                                editor.putString("customer_display_address", usbAddress);
                                editor.apply();
                                // The PL2303 service is started only for devices whose address
                                // begins "USB:1659:". Other USB devices are stored, but no service
                                // is started.
                                if (usbAddress.startsWith("USB:1659:")) {
                                    activity.startService(new Intent(activity, CustomerDisplayUSBPL2303Service.class));
                                }
                            }
                        }
                    });
                    builder.show();

                    return false;
                }
            };
        }
    }


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class GeneralPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// Set file name to have shared preferences for all fragments in one file
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

			addPreferencesFromResource(R.xml.pref_general);

			// The raw country code is set before refreshPreferenceSummary runs, so that call may
			// replace it with a list entry label. The single-pane screen performs the same two
			// steps in the reverse order.
			findPreference("country_code").setSummary(PreferencesUtils.getInstance().getPrefManager().getString("country_code", "--"));

			refreshPreferenceSummary(findPreference("company_phone"));
			refreshPreferenceSummary(findPreference("display_name"));
			refreshPreferenceSummary(findPreference("company_name"));
			refreshPreferenceSummary(findPreference("eet_ico"));
			refreshPreferenceSummary(findPreference("eet_dic"));
			refreshPreferenceSummary(findPreference("country_code"));
			refreshPreferenceSummary(findPreference("pos_zip_code"));

			// The daldeNor GPS and car address entries are kept only for the V1SSatomar build. The
			// null check skips removal when the XML has no such screen.
			if (!Loader.isV1SSatomar())
			{
				PreferenceScreen screen = (PreferenceScreen) findPreference("pref_category_general");
				if (screen != null)
				{
					screen.removePreference(findPreference("daldenor_gps_coordinates"));
					screen.removePreference(findPreference("daldenor_car_address"));
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class CashRegisterPreferenceFragment extends PreferenceFragment
	{

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// Set file name to have shared preferences for all fragments in one file
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

			addPreferencesFromResource(R.xml.pref_cash_register);

			refreshPreferenceSummary(findPreference("display_name"));
			refreshPreferenceSummary(findPreference("invoice_number_format"));
			refreshPreferenceSummary(findPreference("invoice_number"));
			refreshPreferenceSummary(findPreference("delivery_slip_number"));
			refreshPreferenceSummary(findPreference("vat_rates"));
			refreshPreferenceSummary(findPreference("products_order"));
			refreshPreferenceSummary(findPreference("accountant_email_address"));
			refreshPreferenceSummary(findPreference("pref_columns"));
			refreshPreferenceSummary(findPreference("max_charged_amount"));

			if (FikVersionUtils.getInstance().isFree() || FikVersionUtils.getInstance().isLite())
			{
				findPreference("accountant_email_address").setEnabled(false);
				findPreference("accountant_email_address").setIcon(R.drawable.upgrade);
			}

			if (!FikVersionUtils.getInstance().hasItemSales())
			{
				findPreference("pref_columns").setEnabled(false);
				findPreference("pref_columns").setIcon(R.drawable.upgrade);
			}

			if (!FikVersionUtils.getInstance().hasCRM())
			{
				findPreference("pref_require_customer").setEnabled(false);
				findPreference("pref_require_customer").setIcon(R.drawable.upgrade);
			}


			if (FikVersionUtils.getInstance().isFree()) //Free has no shop management
			{
				findPreference("pref_shop").setIcon(R.drawable.upgrade);
				findPreference("pref_shop").setEnabled(false);
			} else
			{
				// Shops load asynchronously from the server. Free editions skip the request and
				// show the upgrade state instead.
				refreshShopList((ListPreference) findPreference("pref_shop"));
			}

			if (!FikVersionUtils.getInstance().hasWarehouseManagement())
			{
				findPreference("pref_warehouses").setIcon(R.drawable.upgrade);
				findPreference("pref_warehouses").setEnabled(false);
			} else
			{
				// Despite its name, setupShopPreference fills this list with warehouses, through
				// loadWarehouses.
				setupShopPreference((ListPreference) findPreference("pref_warehouses"));
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class InvoicingPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Set file name to have shared preferences for all fragments in one file
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

			addPreferencesFromResource(R.xml.pref_invoicing);

			refreshPreferenceSummary(findPreference("invoicing_due_days"));
			refreshPreferenceSummary(findPreference("invoicing_number_format"));
			refreshPreferenceSummary(findPreference("print_invoice_before"));
			refreshPreferenceSummary(findPreference("print_invoice_after"));

			PreferenceCategory c = (PreferenceCategory) findPreference("banks_list");

			Gson gson = new Gson();
			// Every stored "gbank_" key becomes an editable account entry, and a final entry with
			// a new random key adds an account.
			for (String key : PreferencesUtils.getInstance().getPrefManager().getAll().keySet())
			{
				if (key.startsWith("gbank_"))
				{
					ApiBankAccount acc = gson.fromJson(PreferencesUtils.getInstance().getPrefManager().getString(key, null), ApiBankAccount.class);
					BankAccountDialog pref = new BankAccountDialog(getActivity(), null);
					pref.setKey(key);
					pref.setTitle(acc.getFormatted());
					c.addPreference(pref);
				}
			}
			long random = SimpleUtils.getRandomId((short) 0);
			String key = String.format(Locale.ENGLISH, "gbank_%d", random);
			ApiBankAccount acc = new ApiBankAccount();
			acc.id = random;

			BankAccountDialog pref = new BankAccountDialog(getActivity(), null);
			pref.setKey(key);

			// The plus icon is mutated so this entry has its own drawable state. It is shown only
			// on API 21 and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) pref.setIcon(AppCompatResources.getDrawable(getActivity(),R.drawable.ic_plus_black_24).mutate());

			pref.setTitle(R.string.pref_title_bank_account_add);
			c.addPreference(pref);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class SecurityPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Set file name to have shared preferences for all fragments in one file
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

			addPreferencesFromResource(R.xml.pref_security);

			// Only the charge limit needs the shared listener here. That listener refuses an empty
			// value.
			refreshPreferenceSummary(findPreference("max_charged_amount"));
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class NotificationPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Set file name to have shared preferences for all fragments in one file
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

			// Every option on this screen is stored directly by the framework, with no custom
			// wiring.
			addPreferencesFromResource(R.xml.pref_notification);
		}
	}

	/**
	 * This fragment shows data and sync preferences only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class DataSyncPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Set file name to have shared preferences for all fragments in one file
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

			addPreferencesFromResource(R.xml.pref_data_sync);

			setupAccountPreference(findPreference("setup_guide"));
			refreshPreferenceSummary(findPreference("cloud_sync_tag_filter"));

			if (FikVersionUtils.getInstance().isFree())
				findPreference("cloud_sync").setEnabled(false);

			findPreference("manual_sync").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					// The host must be a SettingsActivity, because the sync dialog drives its
					// progress dialog.
					showManualSyncDialog((SettingsActivity) DataSyncPreferenceFragment.this.getActivity());
					return false;
				}
			});

			PreferenceScreen preferencesScreen = (PreferenceScreen) findPreference("pref_category_data_sync");
			// Assumes the e-recept option is present in the XML, as in the single-pane data sync
			// screen.
			preferencesScreen.removePreference(findPreference("erecept_auto_add_patients"));

			refreshPreferenceSummary(findPreference("sync_type"));
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class TablePreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			// Table options are loaded from XML only, with no custom wiring.
			addPreferencesFromResource(R.xml.pref_tables);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class UsersPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			// User options are loaded from XML only, with no custom wiring.
			addPreferencesFromResource(R.xml.pref_users);
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class EReceptPreferenceFragment extends PreferenceFragment
	{

		/**
		 * The target of the method reference given to the asynchronous certificate summary below.
		 */
		private void setCertificatePathSummary(String summary) {
			Preference eReceptSUKLCertificatePath = findPreference("erecept_sukl_certificate_path");
			eReceptSUKLCertificatePath.setSummary(summary);
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			// Shows the e-recept settings. It binds validation to the workplace and facility
			// codes, loads the SUKL certificate summary, shows the signed-in user and offers
			// certificate upload.
			addPreferencesFromResource(R.xml.pref_erecept);

			refreshPreferenceSummary(findPreference("erecept_kod_pracoviste"));
			refreshPreferenceSummary(findPreference("erecept_icp"));
			refreshPreferenceSummary(findPreference("erecept_icz"));
			refreshPreferenceSummary(findPreference(PreferencesUtils._Fields.SUKL_CERT_NOTE.getKey()));

			String passQuery = PreferencesUtils.getInstance().getPrefManager().getString("erecept_keystore_pass_query", null);
			TextUtils.isEmpty(passQuery);

			FileUtils.getCertificateSummary(getActivity(), "sukl", PreferencesUtils._Fields.SUKL_PASSWORD)
					.forEach(this::setCertificatePathSummary);


			// The current employee is loaded off the main thread. A null result is filtered out,
			// so the summary changes only when someone is signed in.
			EmployeesModel.getCurrentUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.filter(eModel -> eModel != null).forEach(new Action1<EmployeesModel>()
					{
						@Override
						public void call(EmployeesModel eModel)
						{
							Preference p = findPreference("erecept_user_settings");
							if (p != null && eModel != null)
								p.setSummary("Přihlášen jako " + eModel.getName());
						}
					});


			Preference pref_erecept_user_settings = findPreference("erecept_user_settings");
			pref_erecept_user_settings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{

					Intent i = new Intent(preference.getContext(), EmployeeEditorActivity.class);
					// Opens the editor for the currently signed-in employee.
					i.putExtra("arg_employee_id", PreferencesUtils.getInstance().getCurrentEmployeeId());
					startActivity(i);

					return false;
				}
			});

			Preference pref_eneschopenka_sukl_certificate_path = findPreference(PreferencesUtils._Fields.SUKL_CERT_NOTE.getKey());
			pref_eneschopenka_sukl_certificate_path.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(final Preference pref)
				{
					AlertDialog.Builder adb = new AlertDialog.Builder(pref.getContext());
					adb.setTitle("Nahrání certifikátů");
					adb.setMessage("Certifikát lze nahrát jednoduše vzdáleně online přímo z počítače nebo pokud je je již uložen na tomto zařízení můžete jej vybrat ručně jako soubor.");
					adb.setPositiveButton("Nahrát online", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Intent i = new Intent(pref.getContext(), FileUploadActivity.class);
							startActivity(i);
						}
					});
					adb.setNeutralButton("Vybrat soubor", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Picks a p12 or pfx file with request 283, which
							// handleCertificateFile stores as the SUKL certificate.
							showFileChooser((SettingsActivity) getActivity(), new String[]{"p12","pfx"}, 283, PreferencesUtils.getInstance().getCurrentEmployeeId());
						}
					});
					adb.show();


					return false;
				}
			});

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ENeschopenkaPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			// Binds the shared listener and current-value summaries for the three e-neschopenka
			// fields.
			addPreferencesFromResource(R.xml.pref_eneschopenka);

			refreshPreferenceSummary(findPreference("eneschopenka_icpe"));
			refreshPreferenceSummary(findPreference("eneschopenka_ossz"));
			refreshPreferenceSummary(findPreference("datova_schranka"));
		}
	}

}
