package com.valnedex.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.rest.models.ApiBankAccount;
import com.valnedex.android.ui.dialogs.BankAccountDialog;
import com.valnedex.android.ui.dialogs.MonetMaintananceDialog;
import com.valnedex.android.ui.views.CustomSwitchPreference;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.gson.Gson;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Settings screen, built in code from XML resources. Options are enabled, disabled or marked with
 * the upgrade icon according to the licence edition reported by FikVersionUtils.
 */
public class SettingsActivity extends AppCompatPreferenceActivity implements Toolbar.OnMenuItemClickListener {
	/**
	 * This must be assigned before populateScreenPreferences runs, because every sub-screen sets
	 * its title on it.
	 */
	public Toolbar toolbar;


	// Builds the preference tree for the screen requested by "arg_screen_type",
	// or the list of sub-screen entries when no screen type is given.
	public final void populateScreenPreferences() {

		// Multi-pane layouts do not build anything here; the whole tree is built only in
		// single-pane mode.
		if (!isSinglePane(SettingsActivity.this)) {
			return;
		}

		// With no "arg_screen_type" extra, the root list of sub-screen links is built. Each
		// section below then adds its own entry. With the extra, only the section whose name
		// matches builds its screen.
		if (!getIntent().hasExtra("arg_screen_type")) {
			addPreferencesFromResource(R.xml.pref_empty);

			// The last argument is a summary string resource. Entries that pass -1 set their
			// summary text right after.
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

			// This runs after updatePreferenceSummary for "country_code", so the raw stored code
			// wins. "--" is shown when no code is set.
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

			// Free and Lite editions cannot set an accountant e-mail address. It stays visible
			// with the upgrade icon.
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

			// The shop list is filled only for non-Free editions. Free gets the option disabled
			// instead.
			if (FikVersionUtils.getInstance().isFree()) {
				findPreference("pref_shop").setIcon(R.drawable.upgrade);
				findPreference("pref_shop").setEnabled(false);
			} else {
				populateShopList((ListPreference) findPreference("pref_shop"));
			}

			// Warehouses are loaded only when warehouse management is licensed.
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
			// Below the 2019 edition the root list gets a plain, non-navigating entry carrying the
			// upgrade notice instead of a sub-screen link.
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

			// The sub-screen repeats the edition check, so opening it directly still shows only
			// the notice, here naming 2018.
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
				// Every SharedPreferences key starting with "gbank_" holds one bank account
				// serialized as JSON. Entries appear in the iteration order of the map that getAll
				// returns.
				for (String key : PreferencesUtils.getInstance().getPrefManager().getAll().keySet()) {
					if (key.startsWith("gbank_"))  {
						ApiBankAccount apiBankAccount = gson.fromJson(PreferencesUtils.getInstance().getPrefManager().getString(key, null), ApiBankAccount.class);

						DialogPreference pref = new BankAccountDialog(this, null);
						pref.setKey(key);
						// The title comes from the parsed JSON, so the stored value under each
						// "gbank_" key must deserialize to an ApiBankAccount.
						pref.setTitle(apiBankAccount.getFormatted());

						prefCategory.addPreference(pref);
					}
				}

				// Preference for adding a new bank account
				long id = SimpleUtils.getRandomId((short) 0);
				// Locale.ENGLISH keeps the id in ASCII digits, so the key still matches the
				// "gbank_" prefix scan above. For example, id 42 gives "gbank_42".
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

			// The summary shows the stored address, or an empty string when none is saved.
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

					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();
							edit.putString("payment_option_litecoin_address", editText.getText().toString());
							edit.apply();

							// The summary is set from the text field directly. The switch does not
							// show the address key, so the summary would otherwise keep the old
							// text.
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

			// Lite disables every payment option except cash-type ones listed elsewhere, including
			// the invoicing-only ones already handled by the 2019 check above.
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

			// Without a Bluetooth adapter, SumUp is left disabled with a fixed summary and gets no
			// change listener.
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				findPreference("payment_option_sumup").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// A switch preference supplies a Boolean, which is why this cast is used.
						if ((boolean) newValue) {
							SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
							SumUpAPI.openLoginActivity(SettingsActivity.this, sumupLogin, 0x124);

							// Returning false rejects the change, so the stored switch value stays
							// off while the SumUp login screen opens. Request code 0x124
							// identifies that login's result.
							return false;
						}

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
						// Returning true turns the switch off at once, whichever dialog button is
						// pressed. SumUp logout happens only through the negative "logout" button.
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
			// The e-recept option in the sync XML is always removed here.
			category.removePreference(findPreference("erecept_auto_add_patients"));

			findPreference("manual_sync").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					showManualSyncDialog(SettingsActivity.this);
					return false;
				}
			});

			// Lite cannot use cloud sync or its tag filter. Free only loses cloud sync, a few
			// lines above.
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
		// The "print_header" check stops pref_printers and pref_print_settings from being added a
		// second time if this method runs again on a screen that already holds them.
		if ("printer".equals(getIntent().getStringExtra("arg_screen_type")) && findPreference("print_header") == null) {
			PreferenceCategory fakeHub = new PreferenceCategory(this);

			addPreferencesFromResource(R.xml.pref_printers);
			toolbar.setTitle(R.string.pref_header_printers);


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
					// Request code 278 is how the result handler recognises a logo file pick; the
					// certificate picker uses 279.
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

			// Demo builds keep automatic payment even when they report as Free.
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

			populatePrinterList(SettingsActivity.this, (PreferenceCategory) findPreference("printer_list"));
		}
		//</editor-fold>

		// <editor-fold desc="Czech EET">
		if (!getIntent().hasExtra("arg_screen_type") && FikVersionUtils.getInstance().isCzechEdition()) {
			Preference pref = addSubscreenPreference(this, R.string.pref_header_eet,
					R.drawable.ic_backup_black_24dp, "eet", -1);
			pref.setSummary(PreferencesUtils.getInstance().getEETDic());
		}
		// The "eet" check keeps pref_eet from being added twice if this method runs again.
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
			// The certificate summary is delivered through a callback. Each emitted value
			// overwrites the "sign_certificate_path" summary.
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
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Not available in DEMO");
				builder.show();
				return;
			}

			if (Loader.isV1SSatomar()) {
				// Settings is in V1SS
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage("sk.singularisdev.androidekasa.client");
				// getLaunchIntentForPackage returns null when the package is absent. The empty
				// Intent then gets an explicit class, startActivity throws, and the catch shows
				// the toast.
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
				// The activity finishes whether or not the launch worked, because this screen has
				// no preferences of its own.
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
					// Request code 293 is how the result handler recognises the reply from this
					// launch; keep them in step.
					startActivityForResult(launchIntent, 293);
				} catch (Exception ex) {
					Timber.e(ex, "Unable to launch activity");
					Toast.makeText(SettingsActivity.this, "PPEKK není nainstalován (#849)", Toast.LENGTH_SHORT).show();
				}
				// As in the other branch, the screen closes in both outcomes.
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

			findPreference("feature_multi_ico").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							boolean newVal = ((boolean) newValue);

							// Multi-ICO can only be switched on when the multi-licence flag is
							// already set. Otherwise a dialog explains why and returning false
							// keeps the switch off.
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
							// The licence flag is written along with the switch value, in both
							// directions.
							PreferencesUtils.setMultiLicenseEnabled(newVal);
							return true;
						}
					}
			);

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

				// Free-trial and demo users see the upgrade icon but keep these options usable.
				// Only other Free or Lite users get them disabled.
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

				// As above, trial and demo users keep the table map enabled despite the icon.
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
				// The Klasik edition only marks these options with the upgrade icon. Nothing here
				// disables them.
				findPreference("price_groups").setIcon(R.drawable.upgrade);
				findPreference("feature_table_map").setIcon(R.drawable.upgrade);
				findPreference("feature_customer_management").setIcon(R.drawable.upgrade);
				findPreference("feature_employee_management").setIcon(R.drawable.upgrade);
				findPreference("feature_attendance").setIcon(R.drawable.upgrade);
				findPreference("online_warehouse").setIcon(R.drawable.upgrade);
				findPreference("pref_auto_logout_seconds").setIcon(R.drawable.upgrade);
			}

			// Attendance needs the 2019 edition whatever the other licence checks decided above.
			// Here it is always disabled, even for trials.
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
			// The default of -1 means no backup has been recorded, and only values above 1 are
			// shown. The value is then read again with a default of 0.
			if (lastBackup > 1) {
				// No locale is given, so the pattern is applied with the device's default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				findPreference("export_data").setSummary(getString(R.string.export_date_last_backup) + ": " + sdf.format(new Date(PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), 0))));
			}


			findPreference("pref_ingenico_maintanance").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String newVal = (String) newValue;

					// Returning false means the chosen value is never stored. The list acts only
					// as a trigger for the maintenance dialog.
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

			Preference testBarcodesPref = findPreference("reset_old_data");
			if (testBarcodesPref != null) {
				testBarcodesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference preference) {
						// The reset is offered only while the device clock lies inside this fixed
						// epoch-millisecond window; outside it the click shows a toast and does
						// nothing else.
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
									// Soft-deletes records older than this fixed epoch-millisecond
									// cutoff. A failure is only logged, so the user gets no toast
									// in that case.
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
			// The drug database update option from pref_dev is always removed.
			category.removePreference(findPreference("update_drug_database"));
			updatePreferenceSummary(findPreference("customer_display_address"));
			updatePreferenceSummary(findPreference("ext_url_api"));
			updatePreferenceSummary(findPreference("ext_sql_type"));
			updatePreferenceSummary(findPreference("ext_sql_api"));
			updatePreferenceSummary(findPreference("ext_queue_channel"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				findPreference("ext_hulahop_channel").setIcon(R.drawable.ic_hulahop_h_logo);
			}

			// The Hulahop integration stays hidden until the device clock passes this fixed
			// epoch-millisecond instant, so a device with a wrong clock can show or hide it
			// wrongly.
			if ((new Date()).getTime() < 1620952807000L) {
				PreferenceCategory integrationCategory = (PreferenceCategory) findPreference("integrations");
				integrationCategory.removePreference(findPreference("ext_hulahop_channel"));
			}


			if (!FikVersionUtils.getInstance().is2019Edition()) {
				findPreference("ext_sql_type").setIcon(R.drawable.upgrade);
				findPreference("ext_sql_type").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("ext_sql_api").setIcon(R.drawable.upgrade);
				findPreference("ext_sql_api").setSummary(getString(R.string.feature_available_edition, 2019));
				findPreference("ext_queue_channel").setIcon(R.drawable.upgrade);
				findPreference("ext_queue_channel").setSummary(getString(R.string.feature_available_edition, 2019));
			}

			// The external URL API stays usable only in demo or premium editions.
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

			// Without the SQL Server feature, both SQL settings are disabled. This overrides the
			// 2019-edition notice set on them above.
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
			populateBluetoothDevices(prefCategory);

			// The Ingenico maintenance entry is shown only when a Bluetooth address is stored for
			// it; an empty or missing address removes it.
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
}
