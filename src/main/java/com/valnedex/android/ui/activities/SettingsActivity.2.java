package com.valnedex.android.ui.activities;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.valnedex.android.app.DBDrugHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.Loader;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.print.SatomarPrintBuilder;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiEReceptCiselnikResponse;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sk.solnevik.communicationservice.api.LdmClient;

import timber.log.Timber;

/**
 * Main application settings.
 */
public class SettingsActivity extends AppCompatPreferenceActivity implements Toolbar.OnMenuItemClickListener {

    public static final String TAG = SettingsActivity.class.getSimpleName();
    public Toolbar toolbar;

    public ProgressDialog progressDialog;
    public static int devPinAttempts = 0;

    /**
     * Updates location info via CHDU on the connected device
     *
     * @param context
     * @param updateType
     * @param location
     */
    public static void sendLocationToPrinter(final Context context, final int updateType, final String location) {
        // Only the V1S Satomar device supports CHDU location updates. Any other device gets an
        // exception before a dialog or client is created.
        if (!Loader.isV1SSatomar()) {
            throw new IllegalArgumentException("Not a proper device");
        }

        final ProgressDialog loaderDialog =  new ProgressDialog(context);
        loaderDialog.show();

        final LdmClient ldmClient = new LdmClient(context);
        final SatomarPrintBuilder satomarPrintBuilder = new SatomarPrintBuilder(context, ldmClient);


        // An updateType other than 1 or 2 leaves this empty. The stream completes at once, so the
        // client is disconnected and the dialog dismissed without sending anything.
        Observable observable = Observable.empty();
        if (updateType == 2) { // car location update
            observable = satomarPrintBuilder.updateCarLocation(location);

        } else if (updateType == 1) { //GPS location update
            observable = satomarPrintBuilder.updateGPSLocation(location);

        }


        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    ldmClient.disconnect();
                    loaderDialog.dismiss();
                    Timber.d("Done CHDU - Disconnected");
                }
            })
            .forEach(o -> {
                Timber.d("Done CHDU - Proceeded");
            });
    }


    public static void onCertFileSelected(SettingsActivity activity, Intent data) {
        setPrintLogo(activity, data);
    }

    public static void onOtherFileSelected(final Context context, final Intent data, final int requestCode, final long eetPrinterId) {
        handleCertificateFile(context, data, requestCode, eetPrinterId);
    }

    public static void applyActivityPreference(Activity activity, Preference preference, String value) {
        setupActivityPreference(activity, preference, value);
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
        return createFileObservable(ctx);
    }

    public static String getTag(){
        return TAG;
    }


    public static void applyBooleanSetting(SettingsActivity activity, boolean containDemo) {
        activity.setSyncProgressVisible(containDemo);
    }

    public static void applyStringSetting(SettingsActivity activity, String msg) {
        activity.setProgressMessage(msg);
    }

    public static void refreshShopList(ListPreference shop) {
        populateShopList(shop);
    }

    public static void downloadLekyDb(final Activity activity, final ProgressDialog progressDialog, @Nullable final Preference lekyUpdatedPreference) {
        // The archive is downloaded into the app cache directory under a fixed name, so each run
        // overwrites the previous download.
        final File filePath = new File(activity.getCacheDir(), "cha.sqlite3.gz");

        if (progressDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setTitle("Kontroluji dostupnost ...");
                }
            });
        }
        // One editor is shared by the whole chain. The version name and code written below are
        // only committed by apply() in the final forEach, so they persist only when download,
        // unpack and the cached-file step all emit.
        final SharedPreferences.Editor prefs = PreferencesUtils.getInstance().getEditor();

        RestClient.get().getExternalApiService().getEReceptCiselnik("https://s3-eu-west-1.amazonaws.com/fikupdates/cha.json")
                .flatMap(new Func1<Response<ApiEReceptCiselnikResponse>, Observable<File>>() {
                    @Override
                    public Observable<File> call(final Response<ApiEReceptCiselnikResponse> response) {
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
                        // This deletes the downloaded archive from the outer parameter, not the
                        // unpacked result passed in. It runs only after unpacking succeeded. If
                        // unpacking fails, the stream ends empty above, so the archive stays in
                        // the cache and the later steps are skipped.
                        if (file.exists()) {
                            file.delete();
                        }
                        return Observable.just(file1);
                    }
                })
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file2) {
                        // The drug database helper is initialized only after the new file has been
                        // unpacked.
                        DBDrugHelper.initialize(activity);
                        final SharedPreferences.Editor prefs = PreferencesUtils.getInstance().getEditor();
                        // The update time is stored as epoch milliseconds, committed independently
                        // of the caller's editor.
                        prefs.putLong("erecept_lekydb_updated", new Date().getTime());
                        prefs.apply();

                        if (lekyUpdatedPreference != null && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The summary shows today's date as day.month.four-digit year.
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
                        // Downstream receives whatever getCachedFileObservable emits, not the
                        // unpacked file. If that emits nothing, the caller's final forEach in
                        // downloadLekyDb never runs. That leaves the dialog open and the version
                        // preferences unapplied.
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

    public static void setupShopPreference(ListPreference shop) {
        loadWarehouses(shop);
    }

    /**
     * List paired bluetooth devices
     *
     * @param ingenicoBTMPOSPreference
     */
    public static void setupBluetoothPrinters(PreferenceCategory ingenicoBTMPOSPreference) {
        populateBluetoothDevices(ingenicoBTMPOSPreference);
    }

    public static void populateBluetoothDevices(PreferenceCategory category) {
        final ListPreference bluetoothDevices = new ListPreference(category.getContext());
        // Whatever is selected is stored under the Ingenico Bluetooth address key.
        bluetoothDevices.setKey(PreferencesUtils._Fields.INGENICO_BT_ADDRESS.getKey());

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without a Bluetooth adapter no preference is added at all. With no bonded devices the
        // list is added with no entries.
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            String[] entries = new String[pairedDevices.size()];
            String[] entryValues = new String[pairedDevices.size()];

            int i = 0;
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                // Both the label and the stored value are the device address.
                entries[i] = device.getAddress();
                entryValues[i] = device.getAddress();
                i++;
            }

            bluetoothDevices.setEntries(entries);
            bluetoothDevices.setEntryValues(entryValues);

            bluetoothDevices.setTitle(R.string.pref_ingenico_mpos);

            updatePreferenceSummary(bluetoothDevices);

            category.addPreference(bluetoothDevices);
        }
    }

    /**
     * Binds the change listener to the preference and sets its summary
     * to the current value.
     */
    public static void updatePreferenceSummary(Preference preference) {
        if (preference == null) {
            Timber.e("Preference does not exists - is null");
            return;
        }

        // This replaces any change listener previously set on the preference with the shared
        // summary listener.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            // A null value leaves the summary untouched. A value not among the entries gives index
            // -1 and clears the summary.
            String value = listPreference.getValue();
            if (value != null) {
                int index = listPreference.findIndexOfValue(value);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            }
        } else if (preference instanceof EditTextPreference) {
            // Preferences that are neither list nor edit-text only get the listener. Their summary
            // is not changed.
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
        if (category != null) {
            // The iterator is taken before the category is cleared. The list is rebuilt from
            // scratch on every call, so repeated calls do not duplicate rows.
            final Iterator<PrinterSettingsObject> printerSettingsObjectIterator = PreferencesUtils.getInstance().getAllPrinters().iterator();

            category.removeAll();

            // An empty printer list shows a single non-clickable placeholder row.
            if(!printerSettingsObjectIterator.hasNext()) {
                Preference first = new Preference(category.getContext());
                first.setTitle(R.string.pref_title_noprinter);
                category.addPreference(first);
            }

            while (printerSettingsObjectIterator.hasNext()) {
                final PrinterSettingsObject printerSettingsObject = printerSettingsObjectIterator.next();
                Preference eachPrinter = new Preference(category.getContext());

                // A printer without an id wipes all stored printers and stops. Rows already added
                // for earlier printers stay in the category, and the rest are not shown.
                if (printerSettingsObject.id == null) {
                    //Null Pointer Exception for invalid settings - should not happen
                    PreferencesUtils.getInstance().deleteAllPrinters();
                    return;
                }

                // The id is kept in the row's extras because the click listener reads it back from
                // the clicked preference.
                eachPrinter.getExtras().putLong("printer_id", printerSettingsObject.id);

                eachPrinter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Request code 208 identifies the printer config result.
                        PrinterConfigActivity.startActivityForResult(activity, 208, preference.getExtras().getLong("printer_id"));

                        return true;
                    }
                });


                eachPrinter.setTitle((printerSettingsObject.printer_name != null && printerSettingsObject.printer_name.length() > 0) ? printerSettingsObject.printer_name : "Printer");
                // The summary is the address, followed by the tag collection in parentheses when
                // tags are set, e.g. "addr (tags)".
                eachPrinter.setSummary(printerSettingsObject.address + (!TextUtils.isEmpty(printerSettingsObject.tags) ? " (" + printerSettingsObject.getTagsCollection().toString() + ")" : ""));

                // Icons are only set from Lollipop on. Below that, and for printer types not
                // listed, the row has no icon and the tint below is skipped. Types 1, 5 and 6
                // share the antenna icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!printerSettingsObject.printer_enabled) {
                        // mutate() gives this row its own drawable state, so the color filter
                        // below does not tint other users of the same resource.
                        eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_cancel_white_24dp, null).mutate());
                    } else {
                        switch (printerSettingsObject.printer_type) {
                            case 0:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_bluetooth_audio_white_24dp, null).mutate());
                                break;
                            case 2:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_usb_white, null).mutate());
                                break;
                            case 3:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_mf_sk_black, null).mutate());
                                break;
                            case 1:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_settings_wifi_input_antenna_white_24dp, null).mutate());
                                break;
                            case 4:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_print_white, null).mutate());
                                break;
                            case 5:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_settings_wifi_input_antenna_white_24dp, null).mutate());
                                break;
                            case 6:
                                eachPrinter.setIcon(ResourcesCompat.getDrawable(category.getContext().getResources(), R.drawable.ic_settings_wifi_input_antenna_white_24dp, null).mutate());
                                break;
                        }
                    }
                }

                if (eachPrinter.getIcon() != null) {
                    // Opaque black with SRC_IN keeps the icon's shape and replaces all of its
                    // colors with black.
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
        userEmail.setSummary(PreferencesUtils.getInstance().getUserEmail());

        userEmail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The login screen receives the inverse of the demo flag.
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

                                long selectedShopId = PreferencesUtils.getInstance().getShopId();

                                String[] shopsArray = new String[shopsModels.size()];
                                String[] shopsIds = new String[shopsModels.size()];

                                for (int i = 0; i < shopsModels.size(); i++) {
                                    ShopsModel shopsModel = shopsModels.get(i);
                                    shopsArray[i] = String.format("%s (%s)", shopsModel.name, shopsModel.currency);
                                    shopsIds[i] = shopsModel.getId().toString();


                                    // A shop whose id matches the stored shop id becomes the
                                    // selected value. If none match, the selection and summary are
                                    // left as they were.
                                    if (shopsModel.getId().equals(selectedShopId)) {
                                        shop.setValueIndex(i);
                                        shop.setSummary(shopsModel.name);
                                    }

                                }

                                shop.setEntries(shopsArray);
                                shop.setEntryValues(shopsIds);

                                // This overwrites the summary set in the loop with the matching
                                // entry text, such as "Main (CZK)". It also binds the shared
                                // change listener.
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

        if (activity == null) {
            return;
        }

        // The permission prompt uses request code 282, and the picker is not opened on that path.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                ) {

            Timber.d("No permissions");
            Toast.makeText(activity, "No Permissions", Toast.LENGTH_SHORT).show();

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
        // In this file picker library, 0 and 0 mean single selection of files, not directories.
        properties.selection_mode = 0;
        properties.selection_type = 0;
        properties.root = new File("/sdcard");
        properties.error_dir = new File("/sdcard");
        properties.extensions = extensions;

        FilePickerDialog dialog = new FilePickerDialog(activity, properties);

        // Codes 279 and 283 to 285 get specific titles. All others, including 278, get the image
        // title.
        if (requestCode == 279) {
            dialog.setTitle(R.string.dialog_file_picker_select_cert_file);

        } else if (requestCode == 283) {
            dialog.setTitle("Vyberte .p12 nebo .pfx (SUKL)"); // TODO:: to strings

        } else if (requestCode == 284) {
            dialog.setTitle("Vyberte .pxf (Kvalif.)"); // TODO:: to strings

        } else if (requestCode == 285) {
            dialog.setTitle("Vyberte .csv"); // TODO:: to strings

        } else {
            dialog.setTitle(R.string.dialog_file_picker_image);
        }

        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                //files is the array of the paths of files selected by the Application User.

                if (files != null && files.length > 0) {
                    // Only the first selected path is used. A null or empty selection does nothing
                    // and fires no callback.
                    File selectedCertFile = new File(files[0]);
                    Intent selectedFileIntent = new Intent();
                    selectedFileIntent.setData(Uri.fromFile(selectedCertFile));


                    // Code 278 casts the activity to SettingsActivity, so callers passing 278 must
                    // pass a SettingsActivity. Every other code, including 279, is routed to the
                    // certificate handler along with the printer id.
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
        ctx.startActivity(new Intent(ctx, SettingsActivity.class));
    }

}
