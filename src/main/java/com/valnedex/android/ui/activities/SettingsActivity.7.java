package com.valnedex.android.ui.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.CustomerDisplayUSBPL2303Service;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.ui.dialogs.MonetMaintananceDialog;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.NetworkPortScanner;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import rx.functions.Action1;

import timber.log.Timber;

@SuppressWarnings("ALL")
public class SettingsActivity extends AppCompatPreferenceActivity implements Toolbar.OnMenuItemClickListener {

    public static final String TAG = SettingsActivity.class.getSimpleName();
    public Toolbar toolbar;
    public ProgressDialog progressDialog;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class EETPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The name is set before the XML is inflated, so every preference below reads and
            // writes the per-profile file rather than the default shared preferences.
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
                            // Request code 279 is passed with the p12 filter, and 278 is used for
                            // the logo chooser, so the two results can be told apart.
                            showFileChooser(((SettingsActivity) getActivity()), new String[]{"p12"}, 279, PreferencesUtils.getInstance().getCurrentEmployeeId());
                        }
                    });
                    builder.show();
                    // Returning false leaves the click to the preference's own default handling as
                    // well.
                    return false;
                }
            });

            // The summary is set for each text the certificate summary emits. It is null-safe only
            // as far as the key exists in pref_eet.
            FileUtils
                    .getCertificateSummary(getActivity(), null, PreferencesUtils._Fields.EET_PASSWORD)
                    .forEach(new Action1<String>() {
                        @Override
                        public void call(String text) {
                            findPreference("sign_certificate_path").setSummary(text);
                        }
                    });

            // In the free edition these entries are shown with the upgrade icon and disabled, and
            // they are not hidden.
            if (FikVersionUtils.getInstance().isFree()) {
                findPreference("eet_allow_no_eet_mode").setIcon(R.drawable.upgrade);
                findPreference("eet_allow_deputy_items").setIcon(R.drawable.upgrade);
                findPreference("eet_limit_before").setIcon(R.drawable.upgrade);

                findPreference("eet_allow_no_eet_mode").setEnabled(false);
                findPreference("eet_allow_deputy_items").setEnabled(false);
                findPreference("eet_limit_before").setEnabled(false);
            }

            // Bind the preference summaries to their values.
            bindPreferenceSummaryToValue(findPreference("eet_mode"));
            bindPreferenceSummaryToValue(findPreference("eet_pos_id"));
            bindPreferenceSummaryToValue(findPreference("eet_shop_id"));
            bindPreferenceSummaryToValue(findPreference("eet_rezim"));
            bindPreferenceSummaryToValue(findPreference("eet_timeout"));
            bindPreferenceSummaryToValue(findPreference("sign_certificate_path"));
            bindPreferenceSummaryToValue(findPreference("eet_limit_before"));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PrinterSettingsPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
            addPreferencesFromResource(R.xml.pref_print_settings);

            // Bind the preference summaries to their values.
            bindPreferenceSummaryToValue(findPreference("print_header"));
            bindPreferenceSummaryToValue(findPreference("print_footer"));
            bindPreferenceSummaryToValue(findPreference("print_footer_qr"));

            // In the Slovak edition automatic receipt printing cannot be changed from here.
            if (FikVersionUtils.getInstance().isSlovakEdition()) {
                findPreference("print_receipt_automatic").setEnabled(false);
            }

            findPreference("print_logo_file_path").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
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

            // The automatic payment option is blocked only for a free edition that is not the
            // demo. The demo keeps it.
            if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isDemo()) {
                findPreference("feature_payment_auto").setIcon(R.drawable.upgrade);
                findPreference("feature_payment_auto").setEnabled(false);
            }

            if (!FikVersionUtils.getInstance().hasPrintQrCodeFeature()) {
                findPreference("print_footer_qr").setIcon(R.drawable.upgrade);
                findPreference("print_footer_qr").setEnabled(false);
            }

            // Keep this removal after the icon and enable calls above. Once these entries leave
            // the category, findPreference returns null for them and those earlier calls would
            // throw.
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
            getPreferenceManager().setSharedPreferencesName(PreferencesUtils.getInstance().getPreferenceFName(getActivity()));
            addPreferencesFromResource(R.xml.pref_printers);

            findPreference("printer_add").setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference.getKey().equals("printer_add")) {
                // The printer setup screen is opened with request code 208.
                PrinterConfigActivity.startActivityForResult(getActivity(), 208);
                // Returning true marks the click as handled, so no default handling follows.
                return true;
            }
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            PreferenceCategory prefCat = (PreferenceCategory) findPreference("printer_list");
            showPrinterList(getActivity(), prefCat);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DevPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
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
            // -1 is the default for "no backup yet". A summary is shown only for stored values
            // above 1, formatted in the device's default time zone.
            if (PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), -1L) > 1L) {
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                findPreference("export_data").setSummary(getString(R.string.export_date_last_backup) + ": " + format.format(new Date(PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), 0L))));
            }

            // The screen is kept so conditional entries below can be removed from it.
            PreferenceScreen placeholder = (PreferenceScreen) findPreference("screen_placeholder");
            // Bind the preference summaries to their values.
            bindPreferenceSummaryToValue(findPreference("pref_plus_display_mode"));

            bindPreferenceSummaryToValue(findPreference("customer_display_address"));

            bindPreferenceSummaryToValue(findPreference("ext_url_api"));
            bindPreferenceSummaryToValue(findPreference("ext_sql_type"));
            bindPreferenceSummaryToValue(findPreference("ext_sql_api"));
            bindPreferenceSummaryToValue(findPreference("ext_queue_channel"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findPreference("ext_hulahop_channel").setIcon(R.drawable.ic_hulahop_h_logo);
            }

            // Before this fixed instant the entry is removed from its category altogether, so the
            // icon set just above only shows after that time.
            if (new Date().getTime() < 1620952807000L) {
                PreferenceCategory category = (PreferenceCategory) findPreference("integrations");
                category.removePreference(findPreference("ext_hulahop_channel"));
            }

            // Without the 2019 edition these entries are only marked and explained. They stay
            // enabled unless the SQL server check below disables them.
            if (!FikVersionUtils.getInstance().is2019Edition()) {
                findPreference("ext_sql_type").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_type").setSummary(getString(R.string.feature_available_edition, 2019));

                findPreference("ext_sql_api").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_api").setSummary(getString(R.string.feature_available_edition, 2019));

                findPreference("ext_queue_channel").setIcon(R.drawable.upgrade);
                findPreference("ext_queue_channel").setSummary(getString(R.string.feature_available_edition, 2019));
            }

            // URL API access needs either the demo or the premium edition.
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

            // This block runs after the 2019 edition block, so its summary replaces the edition
            // summary, and only this check disables the SQL entries.
            if (!FikVersionUtils.getInstance().hasSQLServerFeature()) {
                findPreference("ext_sql_type").setEnabled(false);
                findPreference("ext_sql_type").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_type").setSummary(getString(R.string.feature_requires_premium));

                findPreference("ext_sql_api").setEnabled(false);
                findPreference("ext_sql_api").setIcon(R.drawable.upgrade);
                findPreference("ext_sql_api").setSummary(getString(R.string.feature_requires_premium));
            }

            // The "accessories" category is passed for the Bluetooth printer entries to be set up
            // in.
            PreferenceCategory bluetoothPrinters = (PreferenceCategory) findPreference("accessories");
            setupBluetoothPrinters(bluetoothPrinters);

            // With no stored or an empty Ingenico Bluetooth address, the maintenance entry is
            // removed rather than left as a dead option.
            if (TextUtils.isEmpty(getPreferenceManager().getSharedPreferences().getString(PreferencesUtils._Fields.INGENICO_BT_ADDRESS.getKey(), null))) {
                placeholder.removePreference(findPreference("pref_ingenico_maintanance"));
            } else {
                findPreference("pref_ingenico_maintanance").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String ingenicoSn = (String) newValue;

                        new MonetMaintananceDialog(getActivity(), ingenicoSn).show(getActivity());
                        // Returning false keeps the entered serial from being saved. The value
                        // only serves to open the maintenance dialog.
                        return false;
                    }
                });
            }

            // Opens a chooser with three fixed options (disabled, network scan, manual IP)
            // followed by one row per attached USB device.
            findPreference("customer_display_address").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    final UniversalAdapter adapter = new UniversalAdapter(preference.getContext());
                    adapter.addItemSingleLineItem(getString(R.string.customer_display_disabled), null);
                    adapter.addItemSingleLineItem(getString(R.string.customer_display_network), null);
                    adapter.addItemSingleLineItem(getString(R.string.customer_display_network_ip), null);
                    // Only devices attached at the moment the dialog opens are listed. The list is
                    // not refreshed while it is shown.
                    UsbManager usbManager = (UsbManager) preference.getContext().getSystemService(Context.USB_SERVICE);
                    for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
                        String deviceName = entry.getValue().getDeviceName();
                        String productName = "";
                        // getProductName exists only from API 21 (Lollipop), so older devices list
                        // just the device name.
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

                            // Any running USB display service is stopped before every choice, so
                            // switching away from a USB display, even to "OFF", leaves no service
                            // driving the old device.
                            getActivity().stopService(new Intent(getActivity(), CustomerDisplayUSBPL2303Service.class));

                            // The branches depend on the order of the adapter rows. Indexes 0 to 2
                            // are the three fixed entries added first, and any index from 3 up is
                            // a USB device row.
                            if (which == 0) {
                                SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
                                editor.putString("customer_display_address", "OFF");
                                editor.apply();

                                // The summary is set by hand here, because "OFF" is written
                                // straight to the editor and no change listener runs.
                                findPreference("customer_display_address").setSummary(getString(R.string.customer_display_disabled));
                            } else if (which == 1) {
                                // The scan probes port 55769, and each address it reports is saved
                                // through attachPreferenceTo.
                                NetworkPortScanner.performNetworkScan(getActivity(), 55769,
                                        address -> attachPreferenceTo(getActivity(), preference, address));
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
                                        // check. An empty field still goes to attachPreferenceTo.
                                        attachPreferenceTo(getActivity(), preference, input.getText().toString());
                                    }
                                });
                                inputBuilder.show();
                            } else {
                                UsbDevice device = (UsbDevice) item.getObj();
                                // The stored address is "USB:" followed by vendor, device and
                                // product ids, the same triple the list row shows. For example,
                                // 1659:1003:8963 is stored as "USB:1659:1003:8963".
                                String usbAddress = String.format(Locale.ENGLISH, "USB:%d:%d:%d", device.getVendorId(), device.getDeviceId(), device.getProductId());
                                // The address is written through the editor, which fires no
                                // preference change event. The listener is called by hand so the
                                // preference reacts the same way as a user edit.
                                getChangeListener().onPreferenceChange(findPreference("customer_display_address"), usbAddress);
                                SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
                                editor.putString("customer_display_address", usbAddress);
                                editor.apply();
                                // The service is started only for addresses whose vendor id is
                                // 1659. Other USB devices are stored but get no service.
                                if (usbAddress.startsWith("USB:1659:")) {
                                    getActivity().startService(new Intent(getActivity(), CustomerDisplayUSBPL2303Service.class));
                                }
                            }
                        }
                    });
                    builder.show();

                    // Returning false lets the preference's default click handling run after the
                    // dialog is shown.
                    return false;
                }
            });

            Preference updateDrugDatabase = findPreference("update_drug_database");
            // This entry is always removed, whatever the edition or settings.
            placeholder.removePreference(updateDrugDatabase);

            Preference p = findPreference("reset_old_data");
            // The entry may be absent from the XML, so it is looked up and checked for null before
            // use.
            if (p != null) {
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        // Outside this fixed time window the action only shows a toast, and no
                        // data is touched.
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
                                    // The soft delete uses a fixed cutoff, not the current time.
                                    // On failure the error is only logged and the "done" toast is
                                    // skipped.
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

            bindPreferenceSummaryToValue(findPreference("dev_pin_code"));
            bindPreferenceSummaryToValue(findPreference("partner_code"));
        }
    }
}
