package com.valnedex.android.ui.activities;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.valnedex.android.PreferencesUtilsUser;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiCustomerDisplayNetworkConfig;
import com.valnedex.android.ui.views.LogoDialogPreference;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SettingsActivity extends AppCompatPreferenceActivity
        implements Toolbar.OnMenuItemClickListener {
    public Toolbar toolbar;

    public static void loadWarehouses(
            final ListPreference preference
    ) {

        QueryBuilder<WarehousesModel, Long> warehouseQuery =
                WarehousesModel.getDao().queryBuilder();

        try {
            // If building the filter throws, the exception is only printed and the local query
            // runs with no filter, returning hidden warehouses too.
            warehouseQuery.where().eq("visible", true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The placeholder summary stays until the list arrives or the error handler below replaces
        // it.
        preference.setSummary("...loading");

        // Remote and local warehouses are merged; merge interleaves them, so for an id present in
        // both, whichever source emits it first is the one distinct keeps.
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
                        if (o.getName() == null) return 0;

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

                        // entries and entryValues are parallel: index i holds the display name and
                        // the id string of the same warehouse.
                        final String[] entries = new String[data.size()];
                        final String[] entryValues = new String[data.size()];

                        for (int i = 0; i < data.size(); i++) {
                            // A shared warehouse named "Main" shows as "Main (shared)"; the stored
                            // value is still just its id.
                            entries[i] = String.format("%s%s",
                                    data.get(i).name,
                                    data.get(i).isShared() ? " (shared)" : "");
                            entryValues[i] = data.get(i).getId().toString();

                            // No match, including an unset warehouse id, leaves the selection and
                            // summary untouched.
                            if (data.get(i).getId().equals(warehouseId)) {
                                preference.setValueIndex(i);
                                preference.setSummary(data.get(i).name);
                            }
                        }

                        preference.setEntries(entries);
                        preference.setEntryValues(entryValues);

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
                        // A display without a token is treated as not enabled and the stored
                        // address is left unchanged.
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

    public static void handleCertificateFile(
            final Context context,
            Intent result,
            final int requestType,
            final long employeeId
    ) {
        final Uri uri = result.getData();
        final String filename = uri.getPath();

        String fileExtension = "";

        // The extension keeps its dot: /x/cert.p12 gives ".p12". The last dot anywhere in the path
        // counts, so /a.b/cert gives ".b/cert" and is rejected below.
        if (filename.contains(".")) {
            fileExtension = filename.substring(filename.lastIndexOf("."));
        }

        // 284 = qualified certificate request
        if (requestType == 284) {
            if (fileExtension.equals("bmp") || fileExtension.equals("png")) {
                return;
            }
        }

        // Only .p12 and .pfx reach the password dialog; everything else gets the
        // invalid-certificate toast.
        if (fileExtension.equals(".p12") || fileExtension.equals(".pfx")) {
            // EET CERTIFICATE
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(R.string.dialog_title_enter_password);
            alert.setMessage(R.string.dialog_message_enter_certificate_password);
            // Set an EditText view to get user input
            final EditText input = new EditText(context);
            // Margins set below are raw pixels, not dp.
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

                        // Keeps the file name and only the first password character with a fixed
                        // seven asterisks, e.g. /sdcard/cert.p12 and "secret" give "cert.p12
                        // (s*******)". An empty password throws here and lands in the catch below.
                        String certificateNote = String.format("%s (%s*******)",
                                uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1),
                                password.substring(0, 1));

                        // Request types 279, 284 and 283 select the EET, qualified and SUKL
                        // stores; any other type opens the keystore and then does nothing more.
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

                                // DIC and expiry are read from the picked file, not the stored
                                // copy. If either read throws, the certificate and note are
                                // already saved but the password is not.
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

                        } else if (requestType == 284) {
                            //Qualified
                            File storedCert = FileUtils.saveCertificateForEmployee(context,
                                    PreferencesUtils.getInstance().getCashRegisterId(), "qualified", employeeId, password, new File(filename));

                            Timber.d("Qualified Certificate Saved to " + storedCert.getAbsoluteFile() + " Exists: " + storedCert.exists());

                            // When the stored copy is missing, the return skips the per-employee
                            // note, the password and tracking.
                            if (storedCert.exists()) {
                                Toast.makeText(context, context.getString(R.string.eet_certificate_saved) + " (Qualified)",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "ERROR (Qualified)", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Qualified certificates are kept per cash register and employee, so
                            // the note and password go to that employee's preferences, not the
                            // shared ones.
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

                            // Same missing-file check as the qualified branch: nothing is recorded
                            // unless the copy exists.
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
            // The preference is written only after conversion succeeds; on any exception nothing
            // is stored and the error is shown and tracked.
            FileUtils.saveAndConvertLogo(context, uri);

            SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
            // Always the fixed name print_logo.png, whatever file was picked.
            editor.putString("print_logo_file_path", "print_logo.png");
            editor.apply();

            // Same key as the preference entry, so the logo preview can be refreshed after the new
            // file is written.
            LogoDialogPreference logoDialog = (LogoDialogPreference) context.findPreference("print_logo_file_path");

            if (logoDialog != null) {
                logoDialog.notifyLogoUpdated();
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Setting image error " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();

            Timber.e(ex, "Setting image error");

            EETApp.getInstance().trackException(ex);
        }
    }

    public static Observable<File> createFileObservable(final Context context) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return null;
            }
        });
    }
}
