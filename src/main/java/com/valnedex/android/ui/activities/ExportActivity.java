/*
 * Backs up device data to uploaded files and builds accounting CSV exports for a chosen date
 * range; both paths end by e-mailing links to what was uploaded. The backup path turns each
 * selected source (the databases, the preference XML files, the certificate, the logo and the
 * current month's log) into an ApiBackupFilesEntity. Each entity is copied into the external
 * backup folder, uploaded, and added with its URL to one shared ApiBackupEntity, which is then
 * uploaded as JSON and linked in the mail. The accounting path merges up to four static export
 * Observables; each writes a semicolon CSV into the exports folder and emits the URL of its
 * upload. The date range lives in the start and end fields' tags as Calendar objects: the date
 * pickers set them and the accounting click reads them. onStart can start the backup on its own
 * when the intent carries either boolean extra.
 */
package com.valnedex.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valnedex.android.CSVWriter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.modelsbase.FiscalBase;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.rest.models.ApiBackupEntity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.DateClassSerializer;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.Nullable;

import rx.Notification;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ExportActivity extends AbstractExportActivity {
    /**
     * Intent extra: when true, onStart fills the stored user e-mail, ticks the database and
     * preferences boxes and starts the backup once.
     */
    public static final String ARG_USER_EXPORT_AUTO = "arg_user_export";
    /**
     * Intent extra: when true, onStart runs the backup to the built-in support recipient with all
     * three boxes ticked, including the hidden one.
     */
    public static final String ARG_DEV_EXPORT_AUTO = "arg_dev_export";
    /**
     * Shared formatter for the date cells of both receipt CSVs. Locale.ENGLISH keeps the output of
     * the numeric pattern the same whatever the device language is.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Temporary copies of the certificate, logo, logs and preferences go here, each with a random
     * or time-based suffix, and so does the backup JSON. Set to getCacheDir() in onCreate, so it
     * is ready before any export starts, including automatic ones from onStart.
     */
    public File cacheFolder;
    public EditText emailField;
    public EditText dateStartField;
    public EditText dateEndField;
    public ImageButton dateStartButton;
    public ImageButton dateEndButton;
    public Button accountingButton;
    public String dateStamp;

    /**
     * Only formats the text shown in the date fields. The exports read the Calendar stored in each
     * field's tag, never this text.
     */
    public SimpleDateFormat pickerFormat;

    /**
     * Cleared when a backup starts, then replaced by the full list of upload URLs once every file
     * is uploaded. The e-mail body is built from this list.
     */
    public List<String> exportedUrls = new ArrayList<String>();
    public String logTag = ExportActivity.class.getSimpleName();

    /**
     * Null dates become null CSV cells, which keeps blank "closed", "canceled" or "fiscalized"
     * columns empty instead of failing.
     */
    public static String formatDateOrNull(Date date) {
        if (date == null) return null;
        return dateTimeFormat.format(date);
    }

    /**
     * Posts to the UI thread, so the Rx workers on any thread may call it. value is added to the
     * current progress, not set as the progress. A null message keeps the text already shown.
     */
    public final void updateProgress(final ProgressDialog progressDialog, final int value, @Nullable final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.incrementProgressBy(value);
                if (message != null)
                    progressDialog.setMessage(message);
            }
        });
    }

    /**
     * An empty e-mail field sends the result to the fixed support address. The same empty field
     * also forces the preferences, certificate and logo into the backup (see the check in
     * onButtonClick).
     */
    public final String getRecipientEmail() {
        return !hasUserEmail() ? "podpora@pos.example" : emailField.getText().toString();
    }

    /**
     * True when the e-mail field holds at least one character. Whitespace counts as an address
     * here.
     */
    public final boolean hasUserEmail() {
        return !TextUtils.isEmpty(emailField.getText().toString());
    }

    /**
     * Deferred: nothing is read until something subscribes. Emits null when the current cash
     * register has no certificate file, and the upload chain turns null into an empty stream.
     */
    public final Observable<ApiBackupEntity.ApiBackupFilesEntity> createCertificateBackup() {
        return Observable.fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
            @Override
            public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                final File certFile = FileUtils.getCertificateFile(ExportActivity.this, null, PreferencesUtils.getInstance().getCashRegisterId());
                if (!certFile.exists()) return null;

                // The copy name joins getEETDic() with 12 random characters, so repeated exports
                // do not overwrite one another in the cache folder.
                File cacheFile = new File(cacheFolder, String.format("eet_cert_%s_%s.p12",
                        PreferencesUtils.getInstance().getEETDic(), SimpleUtils.getRandomString(12)));
                FileUtils.copy(certFile, cacheFile);
                Timber.d("Certificate copied to %s", cacheFile);

                return ApiBackupEntity.ApiBackupFilesEntity.fromFile(ApiBackupEntity.ApiBackupType.CERTIFICATE_EET, cacheFile);
            }
        });
    }

    public final Observable<ApiBackupEntity.ApiBackupFilesEntity> createTransactionDbBackup() {
        return Observable.fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
            @Override
            public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                // Closes the transactional helper before its path is taken. The entity points at
                // the live database file and nothing is copied here; the copy happens later in the
                // per-file step of onButtonClick.
                final DBHelper db = DBHelper.getInstanceTransactional();
                db.close();
                // getReadableDatabase() is called on the closed helper only to learn the file
                // path.
                File original = new File(DBHelper.getInstanceTransactional().getReadableDatabase().getPath());
                return ApiBackupEntity.ApiBackupFilesEntity.fromFile(ApiBackupEntity.ApiBackupType.DB_TRANS, original);
            }
        });
    }

    public final Observable<ApiBackupEntity.ApiBackupFilesEntity> createFactsDbBackup() {
        return Observable.fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
            @Override
            public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                // Same pattern as the transactional backup, for the helper returned by
                // DBHelper.getInstance(). Both helpers stay closed until DevModeActivity.reInitDB
                // runs when the export finishes.
                final DBHelper db = DBHelper.getInstance();
                db.close();
                File original = new File(DBHelper.getInstance().getReadableDatabase().getPath());
                return ApiBackupEntity.ApiBackupFilesEntity.fromFile(ApiBackupEntity.ApiBackupType.DB_FACTS, original);
            }
        });
    }

    public final Observable<ApiBackupEntity.ApiBackupFilesEntity> createLogoBackup() {
        return Observable.fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
            @Override
            public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                // Fixed name of the print logo in internal storage. When there is no such file the
                // callable emits null and the logo is skipped.
                final File logoFile = new File(getFilesDir().getAbsolutePath() + "/print_logo_bw.png");
                if (!logoFile.exists()) return null;

                File cacheFile = new File(cacheFolder, String.format("logo_%s.png", SimpleUtils.getRandomString(12)));
                FileUtils.copy(logoFile, cacheFile);
                Timber.d("Logo copied to %s", cacheFile);

                return ApiBackupEntity.ApiBackupFilesEntity.fromFile(ApiBackupEntity.ApiBackupType.LOGO, cacheFile);
            }
        });
    }

    public final Observable<ApiBackupEntity.ApiBackupFilesEntity> createLogsBackup() {
        return Observable.fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
            @Override
            public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                // Picks only the current month's log. The file name is "app." plus the year-month
                // plus ".log", so older months' logs are never included.
                final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
                final File extStore = getExternalFilesDir(getString(R.string.path_LOGS));
                final File logFile = new File(extStore, String.format("app.%s.log", dateFormat2.format(new Date())));

                // No log for the current month means null, which the upload chain drops.
                if (!logFile.exists()) return null;

                File cacheFile = new File(cacheFolder, String.format("logs_%s.txt", SimpleUtils.getRandomString(12)));
                FileUtils.copy(logFile, cacheFile);
                Timber.d("Logs copied to %s", cacheFile);

                return ApiBackupEntity.ApiBackupFilesEntity.fromFile(ApiBackupEntity.ApiBackupType.LOGS, cacheFile);
            }
        });
    }

    public final Observable<ApiBackupEntity.ApiBackupFilesEntity> createGlobalPrefsBackup() {
        return Observable.fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
            @Override
            public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                // Default SharedPreferences file, built from the package name under the app's data
                // directory. Unlike the certificate, logo and log backups, this one does not check
                // that the file exists before copying it.
                final File shared = new File("/data/data/" + getPackageName() + "/shared_prefs/" + getPackageName() + "_preferences.xml");

                File cacheFile = new File(cacheFolder,
                        "preferences_" + SimpleUtils.getRandomString(12) + ".xml");
                FileUtils.copy(shared, cacheFile);

                return ApiBackupEntity.ApiBackupFilesEntity.fromFile(ApiBackupEntity.ApiBackupType.PREF_GLOBAL, cacheFile);
            }
        });
    }

    public final Observable<ApiBackupEntity.ApiBackupFilesEntity> createCashRegisterPrefsBackup() {
        return Observable.fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
            @Override
            public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                // Per-register preferences file, named after the package and the current cash
                // register id.
                final File shared = new File("/data/data/" + getPackageName() + "/shared_prefs/" + getPackageName() + "_" + PreferencesUtils.getInstance().getCashRegisterId() + ".xml");

                // The name uses the current time in milliseconds rather than a random string, so
                // two copies made in the same millisecond would collide.
                File cacheFile = new File(cacheFolder,
                        "preferences_" + PreferencesUtils.getInstance().getCashRegisterId() + "_" + new Date().getTime() + ".xml");
                FileUtils.copy(shared, cacheFile);

                return ApiBackupEntity.ApiBackupFilesEntity.fromFile(ApiBackupEntity.ApiBackupType.PREF_CASH_REGISTER, cacheFile);
            }
        });
    }

    /**
     * Click handler for both export buttons. The backup button builds a chain of per-source
     * Observables, copies and uploads each file, writes and uploads the manifest, and finally
     * mails the links. The accounting button needs a paid edition; it merges the chosen CSV
     * exports and mails their URLs.
     */
    public void onButtonClick(final View view) {
        AbstractActivity.trackEvent("export", "click", "export-button");
        if (view.getId() == R.id.export_button) {
            // The button stays disabled until the final forEach action re-enables it, which blocks
            // a second backup while one is running.
            findViewById(R.id.export_button).setEnabled(false);
            exportedUrls.clear();

            // Horizontal bar on a 0–100 scale. The later steps only add to it through
            // updateProgress until the final action sets it to 100.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setTitle("Export");
            progressDialog.setMessage("Start");
            progressDialog.setProgress(0);
            progressDialog.show();

            progressDialog.setMessage("Exportuji");

            // Every source starts as an empty Observable, so unchecked options simply add nothing
            // to the merges below.
            Observable<ApiBackupEntity.ApiBackupFilesEntity> obsTransactionDb = Observable.empty();
            Observable<ApiBackupEntity.ApiBackupFilesEntity> obsFactsDb = Observable.empty();
            Observable<ApiBackupEntity.ApiBackupFilesEntity> obsGlobalPrefs = Observable.empty();
            Observable<ApiBackupEntity.ApiBackupFilesEntity> obsCashRegisterPrefs = Observable.empty();
            Observable<ApiBackupEntity.ApiBackupFilesEntity> obsCertificates = Observable.empty();
            Observable<ApiBackupEntity.ApiBackupFilesEntity> obsLogo = Observable.empty();
            Observable<ApiBackupEntity.ApiBackupFilesEntity> obsPhotos = Observable.empty();

            // The transactional database is left out in SQL-client mode. The facts database is
            // included whenever the box is checked.
            if (((CheckBox) findViewById(R.id.db_checkbox)).isChecked()) {
                if (!PreferencesUtils.getInstance().isSQLClientMode()) {
                    obsTransactionDb = createTransactionDbBackup().subscribeOn(Schedulers.io());
                }

                obsFactsDb = createFactsDbBackup().subscribeOn(Schedulers.io());
            }

            // An empty e-mail field forces preferences, certificate and logo into the backup even
            // when the preferences box is unchecked.
            if (((CheckBox) findViewById(R.id.preferences_checkbox)).isChecked() || !hasUserEmail()) {
                obsGlobalPrefs = createGlobalPrefsBackup().subscribeOn(Schedulers.io());
                obsCashRegisterPrefs = createCashRegisterPrefsBackup().subscribeOn(Schedulers.io());

                // Unlike the other sources, these two get no subscribeOn of their own. They run on
                // whatever thread the outer merge subscribes on.
                obsCertificates = createCertificateBackup();
                obsLogo = createLogoBackup();
            }

            // Groups the file-based sources. The current log backup is added here without any
            // condition, so every backup tries to include it.
            Observable obsFiles = Observable.merge(
                    obsCertificates,
                    obsPhotos,
                    obsLogo,
                    createLogsBackup(),
                    obsPhotos);

            // Key for this backup: "BK-", the global customer id, and six random characters in
            // upper case, for example "BK-42-X7Q2MA". It names the manifest JSON and appears in
            // the mail and in the completion message.
            final String backupKey = String.format("BK-%s-%s",
                    PreferencesUtils.getInstance().getGlobalCustomerIdAsString(),
                    SimpleUtils.getRandomStringEasy(6).toUpperCase());

            // Manifest filled while uploads finish (addFile) and uploaded as JSON at the end. Only
            // files that were uploaded are listed in it.
            final ApiBackupEntity backupEntity = new ApiBackupEntity();
            // Fixed app version number. The mail footer prints the same value as "1.185".
            backupEntity.setAppVersion(185);
            backupEntity.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
            backupEntity.setIdC(PreferencesUtils.getInstance().getGlobalCustomerId());
            backupEntity.setIdShop(PreferencesUtils.getInstance().getShopId());
            backupEntity.setIdDevice(PreferencesUtils.getInstance().getShopId());
            backupEntity.setDateCreated(new Date());
            backupEntity.setBackupKey(backupKey);
            Timber.d("Export A");

            // Merges every source. Sources with their own io scheduler run at the same time, so
            // files may arrive in any order; the empty entries contribute nothing.
            Observable.merge(
                    Observable.<ApiBackupEntity.ApiBackupFilesEntity>empty(),
                    obsTransactionDb,
                    obsFactsDb,
                    Observable.<ApiBackupEntity.ApiBackupFilesEntity>empty(),
                    obsGlobalPrefs,
                    obsCashRegisterPrefs,
                    obsPhotos,
                    Observable.<ApiBackupEntity.ApiBackupFilesEntity>empty(),
                    obsFiles
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<ApiBackupEntity.ApiBackupFilesEntity, Observable<ApiBackupEntity.ApiBackupFilesEntity>>() {
                        @Override
                        public Observable<ApiBackupEntity.ApiBackupFilesEntity> call(final ApiBackupEntity.ApiBackupFilesEntity entity) {
                            // Sources emit null when their file is missing. Dropping null here
                            // keeps the steps below from ever seeing a null entity.
                            if (entity == null) return Observable.empty();

                            Timber.d("Export B %s", entity.getName());
                            return Observable
                                    .fromCallable(new Callable<ApiBackupEntity.ApiBackupFilesEntity>() {
                                        @Override
                                        public ApiBackupEntity.ApiBackupFilesEntity call() throws Exception {
                                            // Each entity adds 4 when copying starts, 1 when the
                                            // copy succeeds, 5 before upload, 1 after upload and 5
                                            // when its URL passes through, so 16 per file. With
                                            // three files that is 48, before the final 10 from the
                                            // manifest steps.
                                            updateProgress(progressDialog, 4, null);
                                            // Copies go to the external backup folder, whose path
                                            // is shown on screen in onCreate.
                                            final File extStorageDirectory = getExternalFilesDir(getString(R.string.path_BACKUP));

                                            final File dbFile1 = new File(entity.getOriginal());
                                            // files over 1 MB are stored gzipped
                                            final boolean shouldGzip = dbFile1.length() > 1024 * 1024;
                                            // The copy name is the current time formatted with the
                                            // inherited sd formatter, an underscore, the source
                                            // name, and ".gz" when the file is over 1048576 bytes.
                                            final File newFile1 = new File(extStorageDirectory, String.format("%s_%s%s", sd.format(new Date()), dbFile1.getName(), shouldGzip ? ".gz" : ""));
                                            try {
                                                // Creates only the last folder level. If mkdir
                                                // fails, the copy below throws and ends up in the
                                                // catch block.
                                                if (!extStorageDirectory.isDirectory()) {
                                                    extStorageDirectory.mkdir();
                                                }
                                                if (shouldGzip) {
                                                    FileUtils.copyAndCompress(dbFile1, newFile1);
                                                } else {
                                                    FileUtils.copy(dbFile1, newFile1);
                                                }
                                                updateProgress(progressDialog, 1, null);
                                            } catch (IOException e) {
                                                // A failed copy is only logged. The entity still
                                                // goes on to be uploaded, because the upload reads
                                                // the source file and not this copy.
                                                Timber.e(e, "Error with file");
                                            }
                                            // The entity keeps pointing at the source file, not at
                                            // the (possibly gzipped) copy. Size and name also come
                                            // from the source, so the uploaded file is always
                                            // uncompressed.
                                            entity.setOriginal(dbFile1.getAbsoluteFile().toString());
                                            entity.setSize(dbFile1.length());
                                            entity.setName(dbFile1.getName());

                                            return entity;
                                        }
                                    });
                        }
                    })
                    .flatMap(
                            new Func1<ApiBackupEntity.ApiBackupFilesEntity, Observable<String>>() {
                                @Override
                                public Observable<String> call(final ApiBackupEntity.ApiBackupFilesEntity entity) {
                                    Timber.d("Export C %s", entity.getName());
                                    // The message shows the file name and "uploading..." on two
                                    // lines, set before the dismissed-dialog check below.
                                    updateProgress(progressDialog, 5, entity.getName() + "\nuploading...");

                                    // A dialog that is no longer showing stops the export: this
                                    // file is skipped and, through the later checks, so are the
                                    // manifest and the mail.
                                    if (!progressDialog.isShowing()) return Observable.empty();
                                    Timber.d("Export Cx %s", entity.getName());

                                    return PdfEmailUtils
                                            .uploadFile(new File(entity.getOriginal()))
                                            .map(new Func1<String, String>() {
                                                @Override
                                                public String call(String s) {
                                                    // The URL is recorded on the entity before it joins
                                                    // the manifest, so every manifest entry carries its
                                                    // download link.
                                                    entity.setUrl(s);
                                                    backupEntity.addFile(entity);
                                                    updateProgress(progressDialog, 1, "Uploaded " + entity.getName());
                                                    return s;
                                                }
                                            });
                                }
                            }
                    )
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            Timber.d("Export C %s", s);
                            // Adds 5 for each uploaded URL as it passes toward toList.
                            updateProgress(progressDialog, 5, "Uploading files (C)...");
                            return s;
                        }
                    })
                    .toList()
                    .flatMap(new Func1<List<String>, Observable<List<String>>>() {
                        @Override
                        public Observable<List<String>> call(List<String> urls) {
                            // Stores the URLs for the mail body built two steps later.
                            exportedUrls = urls;
                            updateProgress(progressDialog, 5, "D (" + urls.size() + ")");

                            Timber.d("Got %s", urls);

                            // If the dialog was dismissed, the chain ends empty here and
                            // defaultIfEmpty turns that into a single null.
                            if (!progressDialog.isShowing())
                                return Observable.empty();
                            return Observable.just(urls);
                        }
                    })
                    .flatMap(new Func1<Object, Observable<String>>() {
                        @Override
                        public Observable<String> call(Object o) {
                            // Pretty-printed output with DateClassSerializer registered for Date,
                            // so the manifest dates use that serializer's format.
                            final Gson gsonFV = new GsonBuilder()
                                    .setPrettyPrinting()
                                    .setDateFormat(DateFormat.FULL)
                                    .registerTypeAdapter(Date.class, new DateClassSerializer())
                                    .create();

                            String json = gsonFV.toJson(backupEntity);
                            // File name is the backup key plus ".json", for example
                            // "BK-42-X7Q2MA.json".
                            final File cacheFile = new File(cacheFolder, backupKey + ".json");
                            BufferedWriter writer = null;
                            try {
                                writer = new BufferedWriter(new FileWriter(cacheFile));
                                writer.write(json);
                            } catch (IOException e) {
                                Timber.e(e, "JSON Write Error");
                            } finally {
                                if (writer != null) {
                                    try {
                                        writer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Emits the manifest's download URL, which the next step uses as the
                            // footer link.
                            return PdfEmailUtils.uploadFile(cacheFile);
                        }
                    })
                    .flatMap(
                            new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(final String s) {
                                    Timber.d("Export O %s", s);
                                    // Adds 5 directly instead of through updateProgress.
                                    progressDialog.setProgress(progressDialog.getProgress() + 5);
                                    final StringBuilder stringBuilder = new StringBuilder();
                                    // HTML body: an intro paragraph, then one list item per
                                    // uploaded file, with the last path segment of its URL as the
                                    // link text.
                                    stringBuilder.append("<p>" + getString(R.string.export_email_content) + "</p>");
                                    stringBuilder.append("<ul>");
                                    for (String exportedUrl : exportedUrls) {
                                        stringBuilder.append(String.format("<li><a href='%s'>%s</a></li>", exportedUrl, Uri.parse(exportedUrl).getLastPathSegment()));
                                    }
                                    Uri.parse(s);
                                    // Footer with the fixed version label and a link to the
                                    // manifest whose text is the backup key.
                                    stringBuilder.append("</ul>")
                                            .append(String.format("<p style='font-family: monospace;'>Ver: %s <a href='%s'>%s</a></p>", "1.185", s, backupEntity.getBackupKey()));

                                    // A dismissed dialog stops the mail from being sent.
                                    if (!progressDialog.isShowing())
                                        return Observable.empty();

                                    // The subject is the export title plus the cash register name.
                                    // The recipient falls back to the support address when the
                                    // field is empty.
                                    return PdfEmailUtils.sendEmail(getRecipientEmail(), getString(R.string.export_email_title) + " - " + PreferencesUtils.getInstance().getCashRegisterName(), stringBuilder.toString(), null);
                                }
                            })
                    .onErrorReturn(
                            new Func1<Throwable, Object>() {
                                // Any error from a copy, an upload or the mail is logged, tracked
                                // and shown in the dialog message, then becomes a null item, so
                                // the chain still ends normally.
                                @Override
                                public Object call(Throwable throwable) {
                                    Timber.e(throwable, "Error while export");
                                    EETApp.getInstance().trackException(throwable);
                                    updateProgress(progressDialog, 1, "Export error " + throwable.getMessage());
                                    return null;
                                }
                            })
                    .defaultIfEmpty(null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(
                            new Action1<Object>() {
                                // Runs once per item. The null from onErrorReturn or from
                                // defaultIfEmpty still reaches it, so the button and dialog are
                                // always reset.
                                @Override
                                public void call(Object o) {
                                    // Logs the current employee id for each finished backup,
                                    // errors included.
                                    Timber.i("Export data completed. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A non-null item is the e-mail result and marks a
                                                    // finished export. Null comes from onErrorReturn or a stopped export.
                                                    if (o != null) {
                                                        // Czech editions add the spelling of the backup key
                                                        // in parentheses on a new line.
                                                        String spelling = FikVersionUtils.getInstance().isCzechEdition() ?
                                                                "\n (" + FileUploadActivity.generateSpelling(backupKey) + ")" : "";
                                                        progressDialog.setMessage(ExportActivity.this.getString(R.string.export_complete, backupKey + spelling));
                                                    }
                                                    // Fills the bar whatever the outcome. Only a
                                                    // successful run has its message replaced with the
                                                    // completion text.
                                                    progressDialog.setProgress(100);
                                                    // Adds a close button. The empty listener relies on
                                                    // the dialog's default dismiss on click.
                                                    progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "close", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    // Called on every finish, including errors, after
                                                    // the database backup steps have closed their
                                                    // helpers.
                                                    DevModeActivity.reInitDB(ExportActivity.this);
                                                }
                                            });
                                    // Re-enables the button that was disabled when the backup
                                    // started.
                                    findViewById(R.id.export_button).setEnabled(true);

                                    // The last-backup time is stored only when the database was
                                    // selected and the export finished. Errors arrive here as null
                                    // and store nothing.
                                    if (o != null && ((CheckBox) findViewById(R.id.db_checkbox)).isChecked()) {
                                        // The time is stored in epoch milliseconds under the
                                        // DATE_LAST_BACKUP preference key.
                                        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
                                        editor.putLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), (new Date()).getTime());
                                        editor.apply();
                                    }
                                }
                            });

        } else if (view.getId() == R.id.export_button_accounting && !FikVersionUtils.getInstance().isFree()) {
            // The four boxes choose which CSV exports are merged. Each one reads the Calendar tags
            // set by the date pickers, so both dates must have been picked.
            final CheckBox exportReceiptsCheckBox = (CheckBox) findViewById(R.id.export_receipts_checkbox);
            final CheckBox exportReceiptsItemsCheckBox = (CheckBox) findViewById(R.id.export_receipts_items_checkbox);
            final CheckBox exportStockHistoryCheckBox = (CheckBox) findViewById(R.id.export_stocklog_checkbox);
            final CheckBox exportProductSalesCheckBox = (CheckBox) findViewById(R.id.export_product_sales_checkbox);

            // Unchecked exports stay empty. With all four unchecked, toList still emits an empty
            // list and a mail with no links is sent.
            Observable<String> obsExportReceiptSummary = Observable.empty();
            Observable<String> obsExportReceiptItems = Observable.empty();
            Observable<String> obsExportStockHistory = Observable.empty();
            Observable<String> obsExportProductSales = Observable.empty();

            // The receipt exports open their file as soon as they are called, so they can throw
            // here. If one throws, the exports after it stay empty and the others still run.
            try {

                if (exportReceiptsCheckBox.isChecked()) {
                    obsExportReceiptSummary = exportReceiptSummary(ExportActivity.this, (Calendar) dateStartField.getTag(), (Calendar) dateEndField.getTag());
                }

                if (exportReceiptsItemsCheckBox.isChecked()) {
                    obsExportReceiptItems = exportReceiptItems(ExportActivity.this, (Calendar) dateStartField.getTag(), (Calendar) dateEndField.getTag());
                }

                if (exportStockHistoryCheckBox.isChecked()) {
                    obsExportStockHistory = exportStockHistory(ExportActivity.this, (Calendar) dateStartField.getTag(), (Calendar) dateEndField.getTag());
                }

                if (exportProductSalesCheckBox.isChecked()) {
                    obsExportProductSales = exportProductSales(ExportActivity.this, (Calendar) dateStartField.getTag(), (Calendar) dateEndField.getTag());
                }

            } catch (IOException e) {
                Timber.e(e);
                EETApp.getInstance().trackException(e);
            }

            // Spinner-style dialog whose message follows the stream notifications. It is dismissed
            // in doOnTerminate.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Export...");
            progressDialog.setMessage("");
            progressDialog.show();

            // Shows each notification's text (next value, completion or error) of every export in
            // the dialog, posted to the UI thread.
            final Action1<Notification<? super String>> notification = new Action1<Notification<? super String>>() {
                @Override
                public void call(final Notification<? super String> notification) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage(notification.toString());
                        }
                    });
                }
            };

            obsExportReceiptSummary = obsExportReceiptSummary.doOnEach(notification);
            obsExportReceiptItems = obsExportReceiptItems.doOnEach(notification);
            obsExportStockHistory = obsExportStockHistory.doOnEach(notification);
            obsExportProductSales = obsExportProductSales.doOnEach(notification);

            Observable.merge(
                    obsExportReceiptSummary,
                    obsExportReceiptItems,
                    obsExportStockHistory,
                    obsExportProductSales)
                    .toList()
                    .flatMap(
                            new Func1<List<String>, Observable<?>>() {
                                // Builds one mail from every export URL, using the same list
                                // format as the backup mail plus a tip paragraph.
                                @Override
                                public Observable<?> call(final List<String> urlList) {
                                    Timber.d("Exported URLs %s", urlList);
                                    final StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append("<p>");
                                    stringBuilder.append(getString(R.string.export_email_content));
                                    stringBuilder.append("</p>");
                                    stringBuilder.append("<ul>");
                                    // Link text is the last path segment of each URL, normally the
                                    // CSV file name.
                                    for (String url : urlList) {
                                        stringBuilder.append(String.format("<li><a href='%s'>%s</a></li>", url, Uri.parse(url).getLastPathSegment()));
                                    }
                                    stringBuilder.append("</ul>");
                                    stringBuilder.append("<p><em>").append(getString(R.string.export_pro_tip_profit)).append("</em></p>");
                                    // Same subject and recipient rule as the backup mail.
                                    return PdfEmailUtils.sendEmail(getRecipientEmail(), getString(R.string.export_email_title) + " - " + PreferencesUtils.getInstance().getCashRegisterName(), stringBuilder.toString(), null);
                                }
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        // Sits after observeOn, so the dialog is dismissed on the main thread on
                        // both completion and error.
                        @Override
                        public void call() {
                            // The progress dialog is dismissed when the chain completes or
                            // fails.
                            progressDialog.dismiss();
                        }
                    })
                    .onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
                        // Errors show the network error dialog and then complete the stream, so
                        // forEach never receives onError.
                        @Override
                        public Observable<?> call(Throwable throwable) {
                            Timber.e(throwable, "Export error");
                            GenericMessageFragmentDialog.showNetworkErrorDialog(ExportActivity.this, throwable);
                            return Observable.empty();
                        }
                    })
                    .forEach(
                            new Action1<Object>() {
                                // Nothing happens per item; forEach only subscribes, and the work
                                // lives in the chain's side effects.
                                @Override
                                public void call(Object o) {
                                }
                            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView with true.
        hideIcon(true);

        setContentView(R.layout.activity_export);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // A leftover backup.txt in the external backup folder is deleted each time the screen
        // opens.
        File deleteThis = new File(getExternalFilesDir(getString(R.string.path_BACKUP)), "backup.txt");
        if (deleteThis.exists()) {
            deleteThis.delete();
        }

        emailField = (EditText) findViewById(R.id.field_email);
        dateStartField = (EditText) findViewById(R.id.field_date_start);
        dateEndField = (EditText) findViewById(R.id.field_date_end);
        dateStartButton = (ImageButton) findViewById(R.id.button_date_start);
        dateEndButton = (ImageButton) findViewById(R.id.button_date_end);
        accountingButton = (Button) findViewById(R.id.export_button_accounting);

        // Minute precision for the date fields; only display uses it.
        pickerFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        // Paid editions hide the free-edition text and keep the accounting button disabled until
        // both date tags are set. onButtonClick ignores that button in the free edition.
        if (!FikVersionUtils.getInstance().isFree()) {
            findViewById(R.id.export_free_text).setVisibility(View.GONE);
            findViewById(R.id.export_button_accounting).setEnabled(false);
        }

        // Starts at midnight on the first day of the current month. The start picker mutates this
        // same object, and both pickers open on its date, so the end picker opens on the picked
        // start day.
        final Calendar today = Calendar.getInstance();
        today.set(Calendar.DAY_OF_MONTH, 1);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        dateStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the chosen day at midnight in the shared calendar.
                final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                        today.set(Calendar.YEAR, selectedYear);
                        today.set(Calendar.MONTH, selectedMonth);
                        today.set(Calendar.DAY_OF_MONTH, selectedDay);
                        today.set(Calendar.HOUR_OF_DAY, 0);
                        today.set(Calendar.MINUTE, 0);
                        today.set(Calendar.SECOND, 0);
                        today.set(Calendar.MILLISECOND, 0);

                        dateStartField.setText(pickerFormat.format(today.getTime()));
                        // Stores a clone so later picks, which mutate the shared calendar, cannot
                        // change the saved start.
                        dateStartField.setTag(today.clone());

                        // Enables accounting only once both tags are set. Picking the start first
                        // leaves the button disabled until an end is picked.
                        if (!FikVersionUtils.getInstance().isFree()) {
                            findViewById(R.id.export_button_accounting).setEnabled(
                                    dateStartField.getTag() != null && dateEndField.getTag() != null);
                        }
                    }
                };

                DatePickerDialog dialog = new DatePickerDialog(ExportActivity.this,
                        datePickerListener,
                        today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH),
                        today.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();
            }
        });

        dateEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                        // A fresh Calendar, so picking the end never changes the shared start
                        // calendar.
                        final Calendar endDateFinal = Calendar.getInstance();
                        endDateFinal.set(Calendar.YEAR, selectedYear);
                        endDateFinal.set(Calendar.MONTH, selectedMonth);
                        endDateFinal.set(Calendar.DAY_OF_MONTH, selectedDay);
                        endDateFinal.set(Calendar.HOUR_OF_DAY, 0);
                        endDateFinal.set(Calendar.MINUTE, 0);
                        endDateFinal.set(Calendar.SECOND, 0);
                        endDateFinal.set(Calendar.MILLISECOND, 0);

                        // last second of the selected day
                        endDateFinal.add(Calendar.DAY_OF_MONTH, 1);
                        endDateFinal.add(Calendar.SECOND, -1);

                        // Picking day D stores D at 23:59:59, so exports filtering between start
                        // and end include the whole of that day.
                        dateEndField.setText(pickerFormat.format(endDateFinal.getTime()));
                        dateEndField.setTag(endDateFinal.clone());

                        if (!FikVersionUtils.getInstance().isFree()) {
                            // Same enable rule as the start picker, through the stored button
                            // field.
                            accountingButton.setEnabled(
                                    dateStartField.getTag() != null && dateEndField.getTag() != null);
                        }
                    }
                };

                final DatePickerDialog dialog = new DatePickerDialog(
                        ExportActivity.this,
                        datePickerListener,
                        today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH),
                        today.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();
            }

        });

        // Pre-fills the address saved in preferences. Clearing it sends the export to the support
        // address and forces the preferences backup.
        emailField.setText(PreferencesUtils.getInstance().getUserEmail());

        cacheFolder = getCacheDir();
        // Formatted with the inherited sd formatter at the time the screen opens.
        dateStamp = sd.format(new Date());

        ((TextView) findViewById(R.id.db_export_path)).setText(getExternalFilesDir(getString(R.string.path_BACKUP)).getPath());

        // Hidden, yet the admin and developer exports still tick it.
        findViewById(R.id.patients_checkbox).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export_data, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen. The admin item sets up a full backup to the support address and
     * starts it at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_admin_export:
                emailField.setText("podpora@pos.example");
                ((CheckBox) findViewById(R.id.db_checkbox)).setChecked(true);
                ((CheckBox) findViewById(R.id.preferences_checkbox)).setChecked(true);
                ((CheckBox) findViewById(R.id.patients_checkbox)).setChecked(true);
                // Runs the same path as the export button, including the check on the preferences
                // box.
                onButtonClick(findViewById(R.id.export_button));
                break;
        }

        // Reached after the admin export through the break, so the superclass also sees that item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs again each time the activity becomes visible, so the extra is removed
        // once the automatic export starts.
        if (getIntent().getBooleanExtra(ARG_DEV_EXPORT_AUTO, false)) {
            getIntent().removeExtra(ARG_DEV_EXPORT_AUTO);
            // Developer export: support address and all three boxes.
            emailField.setText("podpora@pos.example");
            ((CheckBox) findViewById(R.id.db_checkbox)).setChecked(true);
            ((CheckBox) findViewById(R.id.preferences_checkbox)).setChecked(true);
            ((CheckBox) findViewById(R.id.patients_checkbox)).setChecked(true);
            onButtonClick(findViewById(R.id.export_button));
        } else if (getIntent().getBooleanExtra(ARG_USER_EXPORT_AUTO, false)) {
            getIntent().removeExtra(ARG_USER_EXPORT_AUTO);
            // User export: the stored user e-mail, so the preferences are included only because
            // the box is ticked here.
            emailField.setText(PreferencesUtils.getInstance().getUserEmail());
            ((CheckBox) findViewById(R.id.db_checkbox)).setChecked(true);
            ((CheckBox) findViewById(R.id.preferences_checkbox)).setChecked(true);
            onButtonClick(findViewById(R.id.export_button));
        }
    }

    /**
     * Lazy query of paid, non-deleted, non-canceled order lines whose order was paid in the range,
     * totalled per product, currency and tax rate. The rows are written as a semicolon CSV in the
     * exports folder, and the Observable emits the URL of its upload.
     */
    public static Observable<String> exportProductSales(final Context context, final Calendar startDate, final Calendar endDate) {

        Callable<GenericRawResults<String[]>> observableCallable = new Callable<GenericRawResults<String[]>>() {
            @Override
            public GenericRawResults<String[]> call() throws Exception {

                final QueryBuilder<OrderDetailsModel, Long> detailsQb = OrderDetailsModel.getQueryBuilder();

                // The column order here fixes the rawRow indexes below (0 currency through 11
                // category). printf returns the id as integer text and the quantity as decimal
                // text, so the parse calls accept them.
                detailsQb.selectRaw(
                        "currency",
                        "printf(\"%d\",id_product)",
                        "printf(\"%f\", sum(product_quantity)) as quantity",
                        "sum(product_price_billed_tax_incl * product_quantity) as total_tax_incl",
                        "sum(product_price_billed_tax_excl * product_quantity) as total_tax_excl",
                        "tax_pst_rate as tax_pst_rate",
                        "group_concat(DISTINCT product_name) as product_name",
                        "group_concat(DISTINCT product_barcode) as product_barcode",
                        "group_concat(DISTINCT product_upc) as product_upc",
                        "group_concat(DISTINCT product_ean13) as product_ean13",
                        "group_concat(DISTINCT product_unit) as product_unit",
                        "MAX(id_category) as id_category"
                );

                // Keeps lines with a paid date, not deleted and not canceled.
                final Where<OrderDetailsModel, Long> where = detailsQb.where();
                where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                where.and().isNull(OrderDetailsBase._Fields.DATE_CANCELED.getFieldName());

                // ids of orders paid within the range
                final QueryBuilder<OrdersModel, Long> ordersQb = OrdersModel.getDao().queryBuilder();
                // Subquery of order ids paid within the range. between includes both ends, and the
                // end is the last second of the picked day.
                ordersQb.selectColumns(OrdersBase._Fields.ID.getFieldName());
                ordersQb.where().between(
                        OrderDetailsBase._Fields.DATE_PAID.getFieldName(),
                        startDate.getTime(),
                        endDate.getTime()
                );

                where.and().in(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), ordersQb);

                // Grouping by product, currency and tax rate means a product sold at two rates
                // gives two rows.
                detailsQb.groupBy(OrderDetailsBase._Fields.ID_PRODUCT.getFieldName());
                detailsQb.groupBy(OrderDetailsBase._Fields.CURRENCY.getFieldName());
                detailsQb.groupBy(OrderDetailsBase._Fields.TAX_PST_RATE.getFieldName());

                // Raw results give each row as a String array in the select order.
                return detailsQb.queryRaw();
            }
        };

        return Observable
                .fromCallable(observableCallable)
                .flatMap(new Func1<GenericRawResults<String[]>, Observable<File>>() {
                    @Override
                    public Observable<File> call(GenericRawResults<String[]> rawResults) {

                        // Name is "products_", the formatted start, an underscore, the formatted
                        // end and ".csv". The same range overwrites the earlier file.
                        final String fileName = String.format("products_%s_%s.%s",
                                sd.format(startDate.getTime()),
                                sd.format(endDate.getTime()),
                                "csv");

                        final File targetFile = new File(context.getExternalFilesDir(context.getResources().getString(R.string.path_EXPORTS)), fileName);

                        FileWriter fileWriter = null;

                        try {
                            // Failing to open the file turns into an error of the returned
                            // Observable.
                            fileWriter = new FileWriter(targetFile);
                        } catch (IOException e) {
                            Timber.e(e);
                            return Observable.error(e);
                        }

                        final UnitNameLookuper unitNameLookuper = new UnitNameLookuper(context);

                        // The semicolon separator matches the other CSV exports.
                        final CSVWriter csvWriter = new CSVWriter(fileWriter, ";");

                        csvWriter.writeNext(new Object[]{
                                "currency",
                                "id_product",
                                "qty",
                                "total_tax_incl",
                                "total_tax_excl",
                                "vat_rate",
                                "product_name",
                                "product_barcode",
                                "product_upc",
                                "product_ean13",
                                "product_unit",
                                "id_category",
                        });

                        for (String[] rawRow : rawResults) {

                            // Amounts are divided by 1000 and rounded to two places, so a sum of
                            // 123456 becomes 123.46. The rate column turns a stored 1.21 into 21.0
                            // through (1.21 - 1.0) * 100.
                            csvWriter.writeNext(new Object[]{
                                    rawRow[0],
                                    Long.parseLong(rawRow[1]),
                                    Double.parseDouble(rawRow[2]),
                                    SimpleUtils.round(Double.parseDouble(rawRow[3]) / 1000, 2),
                                    SimpleUtils.round(Double.parseDouble(rawRow[4]) / 1000, 2),
                                    (Double.parseDouble(rawRow[5]) - 1.0) * 100.0,
                                    rawRow[6],
                                    rawRow[7],
                                    rawRow[8],
                                    rawRow[9],
                                    unitNameLookuper.getNameForUnit(Short.valueOf(rawRow[10]).shortValue()),
                                    Long.valueOf(rawRow[11])
                            });
                        }

                        // Closed before the file is emitted, so the upload reads a complete file.
                        csvWriter.close();

                        return Observable.just(targetFile);
                    }
                })
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File targetFile) {
                        Timber.d("Uploading file %s", targetFile);
                        // Uploads on the io scheduler and emits the URL the upload returns.
                        return PdfEmailUtils.uploadFile(targetFile).subscribeOn(Schedulers.io());
                    }
                });

    }

    /**
     * Writes every cursor row into a semicolon CSV in the cache folder. Date-like columns get an
     * extra formatted cell. Closes both the writer and the cursor, so callers must not use the
     * cursor afterwards.
     */
    public static File exportCursorToCsv(Context context, Cursor cursor, String fileName) throws IOException {

        final File newFile = new File(context.getCacheDir(), fileName);
        final FileWriter writer = new FileWriter(newFile);

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // A column whose name starts with "quanity" is written as "qty" and gets no extra
            // column.
            if (cursor.getColumnName(i).startsWith("quanity")) {
                writer.write(String.format("%s;", "qty"));
            } else {
                // For date_ columns, _id and _version, a "<name>_ext" column comes first and holds
                // the readable date; the raw column follows it.
                if (cursor.getColumnName(i).startsWith("date_")) {
                    writer.write(String.format("%s_ext;", cursor.getColumnName(i)));
                } else if (cursor.getColumnName(i).equals("_id")) {
                    writer.write(String.format("%s_ext;", "_id"));
                } else if (cursor.getColumnName(i).equals("_version")) {
                    writer.write(String.format("%s_ext;", "_version"));
                }

                writer.write(String.format("%s;", cursor.getColumnName(i)));
            }
        }

        // Readable form used for the _ext cells.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        writer.write("\n");
        if (cursor.moveToFirst()) {
            do {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A null cell writes an empty value, plus one more for date_ and _version
                    // columns so the row stays aligned with their two header columns.
                    if (cursor.isNull(i)) {
                        writer.write(";"); // empty value, plus the empty extra column for date columns
                        if (cursor.getColumnName(i).startsWith("date_")
                                || cursor.getColumnName(i).equals("_version")) {
                            writer.write(";");
                        }
                    } else {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_FLOAT:
                                // Floats use "%f" in English, so 2.5 becomes "2.500000" with a dot
                                // whatever the device locale.
                                writer.write(String.format(Locale.ENGLISH, "%f;", cursor.getFloat(i)));
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                if (cursor.getColumnName(i).equals("_id")) {
                                    // _id values encode a date, which
                                    // SimpleUtils.extractDateFromId recovers and writes as the
                                    // quoted _ext cell.
                                    writer.write("\"" + dateFormat.format(SimpleUtils.extractDateFromId(cursor.getLong(i)).getTime()) + "\";");
                                } else if (cursor.getColumnName(i).startsWith("date_")
                                        || cursor.getColumnName(i).equals("_version")) {
                                    // date_ and _version hold epoch milliseconds, written first as
                                    // a quoted readable date and then, in the next line, as the
                                    // raw number.
                                    writer.write("\"" + dateFormat.format(new Date(cursor.getLong(i))) + "\";");
                                }
                                // Every integer cell ends with its raw value.
                                writer.write(String.format(Locale.ENGLISH, "%d;", cursor.getLong(i)));
                                break;
                            default:
                                // Everything else is quoted as-is; quotes inside the text are not
                                // escaped.
                                writer.write(String.format("\"%s\";", cursor.getString(i)));
                                break;
                        }
                    }
                }
                writer.write("\n");
                // Flushed after each row.
                writer.flush();
            } while (cursor.moveToNext());
        }

        writer.close();
        cursor.close();

        return newFile;
    }

    /**
     * Lazily dumps stock_history rows whose _version falls strictly between start and end, in
     * epoch milliseconds, newest _id first. They go from the transactional database through
     * exportCursorToCsv, and the file is copied to the exports folder and uploaded.
     */
    public static Observable<String> exportStockHistory(final Context context, final Calendar startDate, final Calendar endDate) {
        return Observable
                .fromCallable(new Callable<File>() {
                    @Override
                    public File call() throws Exception {

                        // Both bounds are exclusive, unlike the between filters of the other
                        // exports; rows stamped exactly at the start are left out.
                        final String sql = String.format(Locale.ENGLISH,
                                "SELECT * FROM stock_history WHERE _version > %d AND _version < %d ORDER BY _id DESC",
                                startDate.getTime().getTime(),
                                endDate.getTime().getTime());

                        Timber.d("SQL %s", sql);

                        final Cursor cursor = DBHelper.getInstanceTransactional()
                                .getReadableDatabase()
                                .rawQuery(sql, new String[]{});

                        final String fileName = String.format("stock_history_%s_%s.%s",
                                sd.format(startDate.getTime()),
                                sd.format(endDate.getTime()),
                                "csv");

                        // Writes into the cache folder and closes the cursor.
                        final File newFile = exportCursorToCsv(context, cursor, fileName);

                        final File targetFile = new File(context.getExternalFilesDir(context.getResources().getString(R.string.path_EXPORTS)), fileName);

                        // The cache copy stays behind; only the copy in the exports folder is
                        // uploaded.
                        FileUtils.copy(newFile, targetFile);

                        return targetFile;
                    }
                })
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File fileObs) {
                        Timber.d("Uploading file %s", fileObs);
                        return PdfEmailUtils.uploadFile(fileObs).subscribeOn(Schedulers.io());
                    }
                });
    }

    /**
     * Opens the CSV and writes its header at call time, which is why it can throw IOException
     * before anything subscribes. Subscribing queries closed orders in the range, writes one row
     * per order, closes the CSV and emits the upload URL.
     */
    public static Observable<String> exportReceiptSummary(final Context context, final Calendar startDate, final Calendar endDate) throws IOException {

        final String filename = String.format("uctenky.%s_%s.%s",
                sd.format(startDate.getTime()),
                sd.format(endDate.getTime()),
                "csv");

        // Named "uctenky." followed by the formatted start and end. The same range overwrites the
        // earlier file.
        final File targetFile = new File(context.getExternalFilesDir(context.getResources().getString(R.string.path_EXPORTS)), filename);
        final FileWriter writer = new FileWriter(targetFile);
        final CSVWriter csvWriter = new CSVWriter(writer, ";");

        // The header order must match the value array in the per-order row below; the trailing
        // null adds one empty column.
        csvWriter.writeNext(new Object[]{
                "id_cash_register",
                "id",
                "cislo uctenky",
                "cislo objednavky",

                "uzavreno",
                "stornovano",
                "fiskalizovano",

                "mena",

                "zakl1",
                "zakl2",
                "zakl3",

                "bez dph",
                "s dph",
                "dph",

                "zisk bez dph",

                "produktu",
                "poznamka",
                "mapa",

                "zak.",
                "zak. email",

                "fik",
                "bkp",

                "summary",
                "tags",
                null
        });

        // Read once at call time and written into every row.
        final long cashRegisterId = PreferencesUtils.getInstance().getCashRegisterId();

        return Observable.fromCallable(
                new Callable<List<OrdersModel>>() {
                    @Override
                    public List<OrdersModel> call() throws Exception {
                        // Closed, non-deleted orders whose close time is within the inclusive
                        // range, newest first; id breaks ties.
                        final QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
                        final Where<OrdersModel, Long> where = qb.where();
                        where.isNotNull(OrdersBase._Fields.DATE_CLOSED.getFieldName());
                        where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                        where.and().between(OrdersBase._Fields.DATE_CLOSED.getFieldName(),
                                startDate.getTime(), endDate.getTime());
                        qb.orderBy(OrdersBase._Fields.DATE_CLOSED.getFieldName(), false);
                        qb.orderBy(OrdersBase._Fields.ID.getFieldName(), false);

                        return qb.query();
                    }
                })
                .flatMap(new Func1<List<OrdersModel>, Observable<OrdersModel>>() {
                    @Override
                    public Observable<OrdersModel> call(List<OrdersModel> ordersModels) {
                        // Splits the list so that each order is written by its own callable.
                        return Observable.from(ordersModels);
                    }
                })
                .flatMap(new Func1<OrdersModel, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final OrdersModel order) {
                        // Runs synchronously when flatMap subscribes to it, so rows are written
                        // one at a time on the subscribing thread; the logged thread shows which
                        // one.
                        return Observable.fromCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                Timber.d("Running on thread %s", Thread.currentThread());
                                // Loads the order's lines before the row is built.
                                order.__details = OrderDetailsModel.findItemsforOrderIdBlocking(order.getId());

                                // Blocking lookups: the customer only when the order has one, and
                                // the fiscal record only when the fiscalized date is after
                                // SimpleUtils.EPOCH.
                                final CustomersModel customer = order.getIdCustomer() != null
                                        ? CustomersModel.getByIdFromCacheOrDB(order.getIdCustomer()).toBlocking().single()
                                        : null;
                                final FiscalBase fiscal = (order.getDateFiscalized() != null && order.getDateFiscalized().getTime() > SimpleUtils.EPOCH)
                                        ? FiscalModel.findForOrderId(order.getId()).toBlocking().single()
                                        : null;

                                // Canceled records get an "S" before the invoice number, so
                                // invoice 15 becomes "S15". Editions other than Czech and Slovak
                                // write 0 in the three getZaklDan columns, and every amount is
                                // divided by 1000.
                                csvWriter.writeNext(new Object[]{
                                        cashRegisterId,
                                        order.getId(),
                                        (order.isCancelationRecord() ? "S" : "") + order.getInvoiceNumber(),
                                        order.getOrderSerialNumber(),

                                        formatDateOrNull(order.getDateClosed()),
                                        formatDateOrNull(order.getDateCanceled()),
                                        (order.getDateFiscalized() != null && order.getDateFiscalized().getTime() >= SimpleUtils.EPOCH) ? formatDateOrNull(order.getDateFiscalized()) : null,

                                        order.getCurrency(),

                                        FikVersionUtils.getInstance().isCzechEdition() ? order.getZaklDan(1.21) : FikVersionUtils.getInstance().isSlovakEdition() ? order.getZaklDan(1.20) : (Object) 0,
                                        FikVersionUtils.getInstance().isCzechEdition() ? order.getZaklDan(1.15) : FikVersionUtils.getInstance().isSlovakEdition() ? order.getZaklDan(1.15) : (Object) 0,
                                        FikVersionUtils.getInstance().isCzechEdition() ? order.getZaklDan(1.10) : FikVersionUtils.getInstance().isSlovakEdition() ? order.getZaklDan(1.10) : (Object) 0,

                                        SimpleUtils.round(order.getTotalPaidTaxExcl().intValue() / 1000.0, 2),
                                        SimpleUtils.round(order.getTotalPaidTaxIncl() / 1000.0, 2),
                                        SimpleUtils.round(order.getTotalTaxPst() / 1000.0, 2),

                                        SimpleUtils.round(order.getProfitWithoutVat() / 1000.0, 2),

                                        order.getTotalProducts(),
                                        order.hasNote() ? order.getNote() : null,
                                        order.hasGeohash() ? order.getGeohash() : null,

                                        customer != null ? customer.getName() : null,
                                        customer != null ? customer.getEmail() : null,

                                        fiscal != null ? fiscal.getFik() : null,
                                        fiscal != null ? fiscal.getBkp() : null,

                                        order.getSummary(),
                                        order.getTags(),
                                        null
                                });

                                // clear details cache
                                order.__details = null;
                                // Also drops the __fiscal and __transaction references.
                                order.__fiscal = null;
                                order.__transaction = null;

                                // Only the count matters; toList waits for every order to be
                                // written.
                                return true;
                            }
                        });
                    }
                })
                .toList()
                .flatMap(new Func1<List<Boolean>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<Boolean> booleanList) {
                        // Closing here, after all rows, completes the file before it is uploaded.
                        csvWriter.close();
                        return PdfEmailUtils.uploadFile(targetFile).subscribeOn(Schedulers.io());
                    }
                })
                .doOnUnsubscribe(() -> {
                    // Also closes the underlying writer when the subscriber unsubscribes.
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                });
    }

    /**
     * Same layout as the receipt summary but one row per order line, with the order-level columns
     * repeated on each line. The file and header are created at call time and the rows when
     * subscribed.
     */
    public static Observable<String> exportReceiptItems(final Context context, final Calendar startDate, final Calendar endDate) throws IOException {

        final String filename = String.format("uctenky_polozky.%s_%s.%s",
                sd.format(startDate.getTime()),
                sd.format(endDate.getTime()),
                "csv");

        // Named "uctenky_polozky." followed by the formatted range; it goes to the same exports
        // folder.
        final File targetFile = new File(context.getExternalFilesDir(context.getResources().getString(R.string.path_EXPORTS)), filename);
        final FileWriter writer = new FileWriter(targetFile);
        final CSVWriter csvWriter = new CSVWriter(writer, ";");

        // The value array below follows this header order, with two trailing empty columns.
        csvWriter.writeNext(
                new Object[]{
                        "id_cash_register",

                        "id",
                        "cislo uctenky",
                        "cislo objednavky",

                        "uzavreno",
                        "stornovano",
                        "fiskalizovano",

                        "mena",

                        "plu",
                        "ean",

                        "nazev pol.",
                        "bez dph",
                        "s dph",
                        "mnozstvi",

                        "zakl1",
                        "zakl2",
                        "zakl3",
                        "sazba",

                        "spot.dan",

                        "bez dph",
                        "s dph",
                        "dph",

                        "produktu",
                        "poznamka",
                        "mapa",
                        "tags",
                        "platba",

                        "skupina",

                        "s sebou",

                        "zak.",
                        "zak. email",

                        "fik",
                        "bkp",
                        null,
                        null
                });

        final long cashRegisterId = PreferencesUtils.getInstance().getCashRegisterId();

        return Observable.fromCallable(
                new Callable<List<OrdersModel>>() {
                    @Override
                    public List<OrdersModel> call() throws Exception {
                        // Non-deleted orders with a paid date inside the inclusive range, with no
                        // sort order.
                        final QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
                        final Where<OrdersModel, Long> where = qb.where();
                        where.isNotNull(OrderDetailsBase._Fields.DATE_PAID.getFieldName());
                        where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
                        where.and().between(OrderDetailsBase._Fields.DATE_PAID.getFieldName(),
                                startDate.getTime(), endDate.getTime());

                        return qb.query();
                    }
                })
                .flatMap(new Func1<List<OrdersModel>, Observable<OrdersModel>>() {
                    @Override
                    public Observable<OrdersModel> call(List<OrdersModel> ordersModels) {
                        return Observable.from(ordersModels);
                    }
                })
                .flatMap(
                        order -> Observable.fromCallable(
                                new Callable<Object>() {
                                    @Override
                                    public Object call() {
                                        // Loads the order's lines; each line becomes one CSV row.
                                        order.__details = OrderDetailsModel.findItemsforOrderIdBlocking(order.getId());

                                        for (OrderDetailsModel details : order.__details) {
                                            // The getZaklDan cells default to 0 for editions other
                                            // than Czech and Slovak.
                                            Object zaklDan1 = 0;
                                            Object zaklDan2 = 0;
                                            Object zaklDan3 = 0;
                                            if (FikVersionUtils.getInstance().isCzechEdition()) {
                                                try {
                                                    zaklDan1 = order.getZaklDan(1.21);
                                                    zaklDan2 = order.getZaklDan(1.15);
                                                    zaklDan3 = order.getZaklDan(1.10);
                                                } catch (Exception ex) {
                                                    // In the Czech edition a failing getZaklDan blanks
                                                    // all three cells.
                                                    zaklDan1 = null;
                                                    zaklDan2 = null;
                                                    zaklDan3 = null;
                                                    Timber.e(ex);
                                                }
                                            } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
                                                try {
                                                    zaklDan1 = order.getZaklDan(1.20);
                                                    zaklDan2 = order.getZaklDan(1.15);
                                                    zaklDan3 = order.getZaklDan(1.10);
                                                } catch (Exception ex) {
                                                    // In the Slovak edition a failure leaves the cells
                                                    // that were already assigned and keeps 0 for the
                                                    // rest.
                                                    Timber.e(ex);
                                                }
                                            }

                                            // Looked up again for each line, so an order with five
                                            // lines does five customer and fiscal lookups.
                                            final CustomersModel customer = order.getIdCustomer() != null
                                                    ? CustomersModel.getByIdFromCacheOrDB(order.getIdCustomer()).toBlocking().single()
                                                    : null;
                                            final FiscalBase fiscal = (order.getDateFiscalized() != null && order.getDateFiscalized().getTime() > SimpleUtils.EPOCH)
                                                    ? FiscalModel.findForOrderId(order.getId()).toBlocking().single()
                                                    : null;

                                            // Line columns come from the detail. The rate is
                                            // rounded from (rate - 1), so a stored 1.21 becomes
                                            // 0.21, a fraction unlike the 21.0 in the product
                                            // sales export. Take-away is written as "A" or "N".
                                            csvWriter.writeNext(new Object[]{
                                                    cashRegisterId,

                                                    order.getId(),
                                                    (order.isCancelationRecord() ? "S" : "") + order.getInvoiceNumber(),
                                                    order.getOrderSerialNumber(),

                                                    formatDateOrNull(order.getDateClosed()),
                                                    formatDateOrNull(order.getDateCanceled()),
                                                    (order.getDateFiscalized() != null && order.getDateFiscalized().getTime() >= SimpleUtils.EPOCH) ? formatDateOrNull(order.getDateFiscalized()) : null,

                                                    order.getCurrency(),
                                                    details.getProductBarcode(),
                                                    details.getProductEan13(),
                                                    details.getProductName(),
                                                    details.getProductPriceBilledTotalTaxExcl(),
                                                    details.getProductPriceBilledTotalTaxIncl(),
                                                    details.getProductQuantity(),

                                                    zaklDan1,
                                                    zaklDan2,
                                                    zaklDan3,

                                                    SimpleUtils.round((details.getTaxPstRate() - 1), 2),

                                                    details.getTotalWeight() != null ? SimpleUtils.round(details.getTotalWeight(), 3) : null,

                                                    SimpleUtils.round(order.getTotalPaidTaxExcl().intValue() / 1000.0, 2),
                                                    SimpleUtils.round(order.getTotalPaidTaxIncl() / 1000.0, 2),
                                                    SimpleUtils.round(order.getTotalTaxPst() / 1000.0, 2),

                                                    order.getTotalProducts(),
                                                    order.hasNote() ? order.getNote() : null,
                                                    order.hasGeohash() ? order.getGeohash() : null,
                                                    details.getTags(),
                                                    order.getIdPayment() != null ? PrintStringBuilder.getPaymentName(context, order.getIdPayment().intValue()) : null,

                                                    details.getProductUpc(),

                                                    order.isTakeAway() ? "A" : "N",

                                                    customer != null ? customer.getName() : null,
                                                    customer != null ? customer.getEmail() : null,

                                                    fiscal != null ? fiscal.getFik() : null,
                                                    fiscal != null ? fiscal.getBkp() : null,
                                                    null,
                                                    null
                                            });

                                            // clear cache
                                            order.__details = null;
                                        }

                                        // Only the count of finished orders matters to toList.
                                        return null;
                                    }
                                }))
                .toList()
                .flatMap(new Func1<List<Object>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<Object> booleanList) {
                        // The file is complete once every order has been written, so it is closed
                        // and then uploaded.
                        csvWriter.close();
                        return PdfEmailUtils.uploadFile(targetFile).subscribeOn(Schedulers.io());
                    }
                })
                .doOnUnsubscribe(() -> {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                });
    }
}
