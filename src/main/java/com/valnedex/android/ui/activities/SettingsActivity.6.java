package com.valnedex.android.ui.activities;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.BooleanPrefChangedEvent;
import com.valnedex.android.rest.models.ApiPrefUpdate;
import com.valnedex.android.ui.views.CustomSwitchPreference;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends AppCompatPreferenceActivity implements Toolbar.OnMenuItemClickListener {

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
		final Preference preference = new Preference(this);
		preference.setTitle(titleRes);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// mutate() gives this preference its own drawable, so the tint does not spread to
			// other users of the same icon resource. setTint needs API 21, so older devices get no
			// icon.
			final Drawable drawable = AppCompatResources.getDrawable(context, iconRes).mutate();
			drawable.setTint(getResources().getColor(R.color.accent));
			preference.setIcon(drawable);
		}
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Each link opens a new instance of this activity, which builds its screen from
				// the screen type extra. Returning false leaves the click open to the default
				// handling.
				final Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
				intent.putExtra("arg_screen_type", screenType);
				SettingsActivity.this.startActivity(intent);
				return false;
			}
		});

		// -1 means no summary; any other value must be a string resource.
		if (summaryRes != -1) {
			preference.setSummary(summaryRes);
		}

		getPreferenceScreen().addPreference(preference);
		return preference;
	}

	/**
	 * Allows sensor rotation on large devices, portrait otherwise.
	 */
	public final void setDeviceOrientation() {
		// Large devices follow the sensor; all others are locked to portrait.
		if (isLargeDevice()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Runs on the main thread, so it can touch UI state. It forwards each boolean change as a
	 * preference update.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BooleanPrefChangedEvent event) {
		ApiPrefUpdate api = new ApiPrefUpdate(event.key);
		api.setBoolVal(event.checked);
		postPreferenceUpdate(api);
	}

	@Override
	public boolean isValidFragment(String fragmentName) {
		// Only classes nested in this activity are accepted, since their binary names are this
		// class's name followed by "$"; a null name is rejected.
		return fragmentName != null && fragmentName.startsWith(SettingsActivity.class.getName() + "$");
	}

	/**
	 * This fragment shows currency preferences
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class CurrencyPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The file name must be set before the XML is inflated, or the preferences would bind
			// to the default shared preferences file.
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			addPreferencesFromResource(R.xml.pref_currency);

			refreshPreferenceSummary(findPreference("currency_code"));
			refreshPreferenceSummary(findPreference("currency_code_secondary"));
			refreshPreferenceSummary(findPreference("currency_code_secondary_rate"));
			refreshPreferenceSummary(findPreference("litecoin_rate"));
			refreshPreferenceSummary(findPreference("payment_option_litecoin_address"));
			// The litecoin switch summary shows the stored address, or an empty string when none
			// has been saved.
			findPreference("payment_option_litecoin").setSummary(PreferencesUtils.getInstance().getPrefManager().getString("payment_option_litecoin_address", ""));
			((CustomSwitchPreference) findPreference("payment_option_litecoin")).setOnEnabledListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					final EditText editText = new EditText(preference.getContext());
					editText.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					// The dialog is prefilled with the stored address, so confirming without edits
					// keeps it.
					editText.setText(PreferencesUtils.getInstance().getPrefManager().getString("payment_option_litecoin_address", ""));

					AlertDialog.Builder alert = new AlertDialog.Builder(preference.getContext());
					alert.setTitle(R.string.pref_payment_litecoin_address);
					alert.setView(editText);

					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
							// Whatever text is entered is saved, including an empty string.
							// apply() writes in the background, so the summary can be updated at
							// once.
							editor.putString("payment_option_litecoin_address", editText.getText().toString());
							editor.apply();
							// Keeps the summary in step with the address just saved.
							findPreference("payment_option_litecoin").setSummary(editText.getText().toString());
						}
					});

					alert.show();
					return true;
				}
			});


			// Editions before 2019 get these options disabled, with a summary naming the edition
			// that has them.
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

			// Lite disables a wider set of options. It overlaps the block above, so either check
			// alone is enough to disable the shared options.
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

			// SumUp is only wired up when the device reports a Bluetooth adapter; otherwise the
			// option is disabled and the summary says why.
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				findPreference("payment_option_sumup").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Boolean newValueBool = (Boolean) newValue;
						if (newValueBool) {
							SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
							SumUpAPI.openLoginActivity(getActivity(), sumupLogin, 292);
							// Returning false keeps the switch off for now; 292 is the request
							// code that tags the login activity's result.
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
							// The switch turns off as soon as the dialog opens, whichever button
							// is pressed. Only the logout button calls SumUpAPI.logout(); the
							// cancel button does nothing.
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
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
			addPreferencesFromResource(R.xml.pref_features);

			findPreference("feature_multi_ico").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					final boolean isEnabled = (boolean) newValue;
					if (isEnabled) {
						// Enabling is refused, with an explanatory dialog, unless the multi
						// licence is present. Turning the option off is always accepted and saved.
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

					// The flag is stored whenever the change is accepted, so it stays in step with
					// the switch in both directions.
					PreferencesUtils.setMultiLicenseEnabled(isEnabled);
					return true;
				}
			});


			if (FikVersionUtils.getInstance().isFree() || FikVersionUtils.getInstance().isLite()) {
				// price_groups only gets the icon and is never disabled here.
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

				// Free trial and demo installs keep these features usable and only show the
				// upgrade icon.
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

			// Klasik only marks these features with the upgrade icon and never disables them.
			if (FikVersionUtils.getInstance().isKlasik()) {
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);
				findPreference("feature_employee_management").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("pref_auto_logout_seconds").setIcon(R.drawable.upgrade);
				findPreference("online_warehouse").setIcon(R.drawable.upgrade);
			}

			// Unlike the checks above, attendance is disabled here even in free trial or demo.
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

			// The summary is refreshed after all the edition checks have run on this screen.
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
			addPreferencesFromResource(R.xml.pref_features);
			// This only ever enables the option. When the edition lacks it, the state defined in
			// the XML stays.
			if (FikVersionUtils.getInstance().hasENeschopenka()) {
				findPreference("feature_eneschopenka").setEnabled(true);
			}
		}
	}
}
