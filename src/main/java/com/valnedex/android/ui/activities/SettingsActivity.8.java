package com.valnedex.android.ui.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.rest.models.ApiBankAccount;
import com.valnedex.android.ui.dialogs.BankAccountDialog;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.gson.Gson;
import java.util.Locale;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Hosts the settings screens. Every fragment points its PreferenceManager at the file named by
 * PreferencesUtils, so all screens share one preferences file.
 */
public class SettingsActivity extends AppCompatPreferenceActivity implements Toolbar.OnMenuItemClickListener
{

	/**
	 * PreferenceFragment exists only from API 11, hence the target annotation on each fragment.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class GeneralPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// Set file name to have shared preferences for all fragments in one file
			getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));

			// The shared file name is set first so that the preferences inflated here read and
			// write the same file as every other fragment; inflating first would bind them to the
			// default preferences file.
			addPreferencesFromResource(R.xml.pref_general);

			// Shows "--" when no country code is stored.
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

			// Features the edition lacks stay visible but are disabled and marked with the upgrade
			// icon.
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
				// Only non-free editions reach this, so the shop list is filled only when shop
				// management is available.
				refreshShopList((ListPreference) findPreference("pref_shop"));
			}

			if (!FikVersionUtils.getInstance().hasWarehouseManagement())
			{
				findPreference("pref_warehouses").setIcon(R.drawable.upgrade);
				findPreference("pref_warehouses").setEnabled(false);
			} else
			{
				// The warehouse list is filled by setupShopPreference, not by refreshShopList.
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
			// Each stored "gbank_" entry holds an ApiBankAccount as JSON and becomes one
			// BankAccountDialog row, titled with the formatted account.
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
			// Appends an "add" row under a fresh key of the form "gbank_<id>", e.g. id 123456
			// gives "gbank_123456". It is added after the loop, so it follows the saved accounts.
			long random = SimpleUtils.getRandomId((short) 0);
			String key = String.format(Locale.ENGLISH, "gbank_%d", random);
			ApiBankAccount acc = new ApiBankAccount();
			acc.id = random;

			BankAccountDialog pref = new BankAccountDialog(getActivity(), null);
			pref.setKey(key);

			// The icon is set only from API 21. mutate() gives this row its own drawable state, so
			// changes to it do not reach other users of the same resource.
			if (Build.VERSION.SDK_INT >= 21) pref.setIcon(AppCompatResources.getDrawable(getActivity(),R.drawable.ic_plus_black_24).mutate());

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

			// The free edition cannot enable cloud sync.
			if (FikVersionUtils.getInstance().isFree())
				findPreference("cloud_sync").setEnabled(false);

			// Returning false leaves the default click handling in place after the dialog is
			// shown. The cast assumes the host is SettingsActivity.
			findPreference("manual_sync").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					showManualSyncDialog((SettingsActivity) DataSyncPreferenceFragment.this.getActivity());
					return false;
				}
			});

			PreferenceScreen preferencesScreen = (PreferenceScreen) findPreference("pref_category_data_sync");
			// Automatic patient adding is always removed from this screen, whatever the edition.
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
			addPreferencesFromResource(R.xml.pref_users);
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class EReceptPreferenceFragment extends PreferenceFragment
	{

		/**
		 * Writes the given text as the summary of the SUKL certificate path entry; the entry must
		 * exist in pref_erecept.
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
			addPreferencesFromResource(R.xml.pref_erecept);

			refreshPreferenceSummary(findPreference("erecept_kod_pracoviste"));
			refreshPreferenceSummary(findPreference("erecept_icp"));
			refreshPreferenceSummary(findPreference("erecept_icz"));
			refreshPreferenceSummary(findPreference(PreferencesUtils._Fields.SUKL_CERT_NOTE.getKey()));

			String passQuery = PreferencesUtils.getInstance().getPrefManager().getString("erecept_keystore_pass_query", null);
			TextUtils.isEmpty(passQuery);

			// Each summary that is delivered becomes the summary of the certificate path entry.
			FileUtils.getCertificateSummary(getActivity(), "sukl", PreferencesUtils._Fields.SUKL_PASSWORD)
					.forEach(this::setCertificatePathSummary);


			// The current user is loaded on the IO scheduler and applied on the main thread. Null
			// users are filtered out, and the preference is looked up again because the screen may
			// no longer hold it.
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
					// The editor always opens for the employee currently signed in.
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
					// Offers two ways to supply the certificate: online upload from a computer, or
					// picking a file already on the device.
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
							// The chooser is limited to .p12 and .pfx files and carries the
							// current employee id.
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
			addPreferencesFromResource(R.xml.pref_eneschopenka);

			refreshPreferenceSummary(findPreference("eneschopenka_icpe"));
			refreshPreferenceSummary(findPreference("eneschopenka_ossz"));
			refreshPreferenceSummary(findPreference("datova_schranka"));
		}
	}

}
