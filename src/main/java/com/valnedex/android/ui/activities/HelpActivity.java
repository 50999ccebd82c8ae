/*
 * Builds the help screen, which shows account and device details, opens support channels and runs
 * a self-diagnostic, and also downloads and installs application updates. onCreate fills a
 * settings list with copy-on-click info rows and, when asked through intent extras, starts an
 * update. onPerformCheck builds one check row per diagnostic through createCheckRow, adds the rows
 * to the check layout and posts their state to the server 200 ms later through postCheckResults.
 * Some checks settle at once and others finish later on the main thread through RxJava chains.
 * Every check records its outcome only in the visibility of its row's views, and that is the state
 * the report reads back. The update path runs getLatestApk or a given URL, then
 * downloadApkToTempFile, then a signature comparison, then the system installer.
 */
package com.valnedex.android.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ch.hsr.geohash.GeoHash;

import com.valnedex.android.OrderService;
import com.valnedex.android.PreferencesUtilsUser;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.CloseAppEvent;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.rest.EETResponseEnvelope;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiCompanyLookupResponse;
import com.valnedex.android.rest.models.ApiUploadTokenResponse;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.fragments.HelpCenterFragment;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import calnovan.lite.EetRegisterRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HelpActivity extends AbstractActivity {
    /**
     * Class simple name, usable as a log or fragment tag by callers.
     */
    public static final String TAG = HelpActivity.class.getSimpleName();

    /**
     * Request code used by the permissions check's fix button when it asks for location, storage
     * and phone-state permissions together.
     */
    private static final int REQUEST_CODE_LOCATION = 282;
    /**
     * Request code for the phone-state permission asked for in onCreate when it is not yet
     * granted.
     */
    private static final int REQUEST_CODE_PHONE_PERMISSION = 285;
    /**
     * Result code that onActivityResult answers with the remote-access dialog showing the last
     * four digits of the device id.
     */
    private static final int REQUEST_CODE_CHECK_ACTIVITY = 284;
    /**
     * Boolean intent extra; when true, onCreate looks up the newest package on the download page
     * and installs it.
     */
    public static final String ARG_AUTO_UPDATE = "arg_auto_update";
    /**
     * String intent extra holding a package URL for onCreate to download and install; ignored when
     * ARG_AUTO_UPDATE is true.
     */
    public static final String ARG_APK_INSTALL_URL = "arg_install_apk";
    public static final String ARG_TOPIC = "topic";

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";


    /**
     * Maps the chooser built in onQsClick to an app: index 0 is the first listed remote-access app
     * and index 1 the second, in the order of the items array there. Any other index does nothing.
     */
    private void onRemoteAccessChoice(View view, DialogInterface dialog, int which) {
        if (which == 0) {
            launchTeamViewer(view.getContext());
        } else if (which == 1) {
            launchAnyDesk(view.getContext());
        }
    }

    /**
     * Purges the cache directory on an IO thread and reports on the main thread. A toast appears
     * only when at least one file was removed; a zero count is only logged. Fire-and-forget:
     * nothing is returned and no error handler is attached.
     */
    public static void clearAppCache(final Context context) {
        FileUtils.purgeCacheDir(context.getCacheDir())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Integer>() {
                    @Override
                    public void call(final Integer fileCnt) {
                        if (fileCnt > 0) {
                            Toast.makeText(context, String.format(Locale.ENGLISH, "Purged files %d", fileCnt),   Toast.LENGTH_SHORT).show();
                        }
                        Timber.d("Cache Purge Done files cnt=%d", fileCnt);
                    }
                });
    }


    /**
     * Static bridge to createInfoRow so anonymous callbacks can build an info row for a given
     * activity.
     */
    public static View createRowView(@NonNull final HelpActivity activity, @StringRes final int textId, @Nullable final String content) {
        return activity.createInfoRow(textId, content);
    }

    /**
     * Static alias for downloadApkToTempFile; the result and exceptions pass through unchanged.
     */
    public static boolean downloadApk(final @Nullable AbstractActivity activity, final URL apkFile, final ProgressDialog progressDialog) throws Exception {
        return downloadApkToTempFile(activity, apkFile, progressDialog);
    }

    /**
     * Reruns the whole diagnostic with the original view rather than the clicked button, because
     * onPerformCheck looks up the version text and repeat button inside the view it is given.
     */
    private void onRepeatCheckClick(final View view, final View view1) {
        onPerformCheck(view);
    }

    /**
     * Static bridge that lets the delayed runnable in onPerformCheck call postCheckResults.
     */
    public static void sendCheckResults(final HelpActivity activity, final List<ViewHolder> holders) throws JSONException {
        activity.postCheckResults(holders);
    }

    /**
     * Streams the URL into the temp install file, which is replaced on each call, and returns true
     * only after every byte is written and flushed. Any failure, including a non-200 status,
     * propagates as an exception. The activity may be null, in which case the download still runs
     * but no progress is shown.
     */
    public static boolean downloadApkToTempFile(final @Nullable AbstractActivity activity, final URL apkFile, final ProgressDialog progressDialog) throws Exception {
        HttpURLConnection httpConnection = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            final URL url = apkFile;
            // The connection is wrapped by the Firebase Performance instrumenter so the request is
            // measured; it still behaves as a normal HttpURLConnection.
            httpConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            httpConnection.connect();

            // Only 200 counts as success; redirects and other 2xx codes also throw, with the code
            // and message in the text.
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("Server returned HTTP " + httpConnection.getResponseCode()
                        + " " + httpConnection.getResponseMessage());
            }

            // getContentLength is -1 when the server sends no length, which switches off the
            // progress updates below.
            final int contentLength = httpConnection.getContentLength();

            is = httpConnection.getInputStream();
            fos = new FileOutputStream(getTempInstallFile(activity));

            int count;
            byte[] buf = new byte[4096];
            long downloaded = 0;
            final long startTime = new Date().getTime();

            // Reads in 4 KB chunks until read returns -1 at end of stream; count can be less than
            // the buffer size, so only count bytes are written.
            while ((count = is.read(buf)) != -1) {
                downloaded += count;

                // Progress goes to the dialog only when the total is known and there is an
                // activity to run UI work on; each chunk posts one runnable to the main thread.
                if (contentLength > 0 && activity != null) {
                    // Copies into final locals because the anonymous runnable can only capture
                    // effectively final values.
                    final int length = contentLength;
                    final long downloadedFinal = downloaded;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Percent is computed in long arithmetic so large files cannot
                            // overflow int: 250000 of 1000000 bytes gives 250000*100/1000000 = 25.
                            progressDialog.setProgress((int) (downloadedFinal * 100 / length));
                            long duration = (new Date().getTime() - startTime) / 1000;
                            // duration is in whole seconds, so the speed text first appears after
                            // more than one full second has passed, which also keeps the divisions
                            // below away from zero.
                            if (duration > 1) {
                                String kBytePerSec = NumberFormat.getInstance().format(length / duration / 1024);
                                NumberFormat format = NumberFormat.getInstance();
                                format.setMinimumFractionDigits(2);
                                format.setMaximumFractionDigits(2);
                                String mbitsPerSec = format.format((double) length / duration / 1024 / 1024 * 8);
                                progressDialog.setMessage(String.format(Locale.ENGLISH, "Speed %s kB/s (%s Mbps)", kBytePerSec, mbitsPerSec));
                            }
                        }
                    });
                }
                fos.write(buf, 0, count);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            // Rethrows unchanged so callers such as updateApk's error handler see the original
            // cause.
            throw e;
        } finally {
            // Close failures are ignored so that a failed close can neither hide the download's
            // own exception nor turn a finished download into a failure.
            try {
                if (fos != null) {
                    fos.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }

            // Disconnect runs outside the inner try so it happens even if closing a stream threw.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

    /**
     * Downloads the HTML of the download page, collects every substring matching the package-name
     * pattern and emits the one that sorts last as a string, as a one-item Observable. It emits
     * null when nothing matches or when any step fails, so subscribers receive a null value rather
     * than an error. The work runs on whatever scheduler the caller subscribes on.
     */
    public static Observable<String> getLatestApk() {
        return Observable.fromCallable(new Callable<String>() {
            @Override public String call() throws Exception {
                final URL url = new URL("https://www.vendor-one.example/d");
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                byte[] buffer = new byte[1024];
                int len;
                final StringBuffer html = new StringBuffer();
                // Bytes are decoded chunk by chunk with the platform default charset; a multibyte
                // character split across two 1 KB reads would decode wrongly, but the pattern
                // sought is plain ASCII.
                while ((len = in.read(buffer)) != -1) {
                    html.append(new String(buffer, 0, len));
                }
                final String htmlText = html.toString();


                final List<String> matches = new ArrayList<>();
                // Matches the prefix up to the next double quote and requires a .apk ending, so an
                // href attribute value yields just the file name.
                final String regex = "(" + "app-fik-" + "[^\"]+\\.apk)";
                final Matcher matcher = Pattern.compile(regex).matcher(htmlText);
                while (matcher.find()) {
                    Timber.d("Group: %s", matcher.group(0));
                    matches.add(matcher.group(0));
                }

                // Sorting is plain lexicographic string order; the last element after sorting is
                // the one returned.
                Collections.sort(matches);
                if (matches.size() > 0) {
                    Timber.d("Last: %s", matches.get(matches.size() - 1));
                    return matches.get(matches.size() - 1);
                } else {
                    return null;
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
            @Override public Observable<? extends String> call(Throwable e) {
                Timber.e(e, "Error A");
                // Converting the error into a null value keeps the chain alive, so updateLatestApk
                // always gets one callback.
                return Observable.just(null);
            }
        });
    }

    /**
     * Fixed file name in the app's external downloads directory; each download overwrites it, and
     * the signature check and installer read the same path.
     */
    public static File getTempInstallFile(Context context) {
        return new File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "app.apk");
    }

    @SuppressWarnings("deprecation")
    private static boolean hasInstalledAppSignature(Context context, File apkFile) {
        final PackageManager pm = context.getPackageManager();
        final PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            final PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as HashSets ignores order and duplicates, so the same signatures listed in
            // a different order still count as equal.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the license type followed by a space and a bracketed tag list, for example "TYPE
     * [MULTI, 5USERS]". The users tag is always added, so the bracketed part is always present.
     * The tags sit in a HashSet, so their order in the text is not fixed.
     */
    public static String getProductEditionInfo() {
        final StringBuilder sb = new StringBuilder();
        sb.append(FikVersionUtils.getInstance().getLicenseType());

        final HashSet<String> extra = new HashSet<>();
        if (FikVersionUtils.getInstance().isFreeTrial()) {
            extra.add("TRIAL");
        }

        if (PreferencesUtils.isMultiLicenceEnabled()) {
            extra.add("MULTI");
        }

        if (FikVersionUtils.getInstance().hasEETTLSSupport()) {
            extra.add("TLS1.2");
        }

        if (FikVersionUtils.getInstance().hasENeschopenka()) {
            extra.add(" ENESCHOPENKA");
        }

        extra.add(String.format(Locale.ENGLISH, "%dUSERS", FikVersionUtils.getInstance().getMaxUsers()));
        if (extra.size() > 0) {
            sb.append(" ");
            sb.append(extra.toString());
        }
        return sb.toString();
    }

    /**
     * Records a help-center event and opens the support page of the current edition, choosing the
     * host by edition with a fallback for any other edition. The topic is inserted into the query
     * string as is.
     */
    public static void startActivity(Context context, String topic) {
        EETApp.getInstance().trackEvent("help-center", "topic", "topic-" + topic);

        if (FikVersionUtils.getInstance().isCzechEdition()) {
            SimpleUtils.openLink(context, String.format("https://www.vendor-one.example/podpora/?topic=%s", topic));
        } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
            SimpleUtils.openLink(context, String.format("https://www.vendor-two.example/podpora/?topic=%s", topic));
        } else if (FikVersionUtils.getInstance().isPolishEdition()) {
            SimpleUtils.openLink(context, String.format("https://www.vendor-three.example/wsparcie/?topic=%s", topic));
        } else {
            SimpleUtils.openLink(context, String.format("https://www.vendor-four.example/support/?topic=%s", topic));
        }
    }

    /**
     * Shows a horizontal progress dialog, downloads the package on an IO thread, then on the main
     * thread checks that its signature matches the installed app before handing it to the
     * installer. A null URL or any download error yields false, which leaves the dialog open with
     * the no-connection text. Install or signature failures close the dialog and show an error
     * alert with the exception text.
     */
    public static void updateApk(final @Nullable AbstractActivity activity, final @Nullable String apkFile) {
        Timber.d("Downloading %s", apkFile);

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(apkFile);
        progressDialog.setTitle("Downloading...");
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.show();

        // Wrapping the URL in just plus flatMap defers the blocking download into fromCallable, so
        // it runs on the IO scheduler set below instead of on the caller's thread.
        Observable.just(apkFile)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String apkFile) {
                        return Observable.fromCallable(new Callable<Boolean>() {
                            @Override public Boolean call() throws Exception {
                                if (apkFile != null) {
                                    return downloadApk(activity, new URL(apkFile), progressDialog);
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override public Observable<? extends Boolean> call(Throwable e) {
                Timber.e(e, "Error B");
                return Observable.just(false);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isDownloaded) {
                        // Returns early before any access to activity resources because the
                        // activity parameter is declared nullable.
                        if (activity == null) {
                            return;
                        }

                        if (!isDownloaded) {
                            progressDialog.setMessage(activity.getString(R.string.no_connection));
                            return;
                        }

                        final File apkFile = getTempInstallFile(activity);
                        // The dialog closes before the signature check, so a mismatch is shown
                        // only through the alert below.
                        progressDialog.dismiss();

                        try {
                            // Refuses to install a package whose signing certificates differ from
                            // those of the running app; the SecurityException is caught below like
                            // any other install error.
                            if (!hasInstalledAppSignature(activity, apkFile)) {
                                throw new SecurityException("APK signature does not match the installed application");
                            }
                            FileUtils.startInstallActivity(activity, apkFile);
                        } catch (final Exception e) {
                            Timber.e(e, "Unable to install");
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.dialog_title_error);
                            builder.setMessage("Error #372 - " + e.toString());
                            builder.show();
                        }
                    }
                });
    }

    /**
     * Looks up the newest package name on the download page and starts updateApk with a URL built
     * from it. The name is appended even when the lookup emitted null.
     */
    public static void updateLatestApk(final AbstractActivity activity) {
        getLatestApk()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<String>() {
                    @Override
                    public void call(String latestApk) {
                        String url = "https://www.vendor-one.example/d/" + latestApk;
                        updateApk(activity, url);
                    }
                });
    }


    /**
     * Starts the remote-access app through SimpleUtils and then again through its launcher intent.
     * getLaunchIntentForPackage returns null when the package has no launcher activity, in which
     * case the addCategory call throws.
     */
    public final void launchAnyDesk(Context context) {
        SimpleUtils.launchAnotherApp(context, "com.anydesk.anydeskandroid");

        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.anydesk.anydeskandroid");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    /**
     * Same launch sequence as launchAnyDesk, for the other remote-access package.
     */
    public final void launchTeamViewer(Context context) {
        SimpleUtils.launchAnotherApp(context, "com.teamviewer.quicksupport.market");

        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.teamviewer.quicksupport.market");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    /**
     * Builds a JSON report of device and account identifiers plus one entry per check row and
     * posts it to the API. Each entry records whether the row, its error, OK and warning icons are
     * visible and the suggestion and title text at the moment of the call. The response is
     * discarded, and errors are logged and turned into an empty completion so nothing reaches the
     * UI.
     */
    public final void postCheckResults(List<ViewHolder> mViewHolders) throws JSONException {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id_c", PreferencesUtils.getInstance().getGlobalCustomerId());
        jsonObject.addProperty("id_cash_register", PreferencesUtils.getInstance().getCashRegisterId());
        jsonObject.addProperty("id_device", PreferencesUtils.getInstance().getDeviceId());
        jsonObject.addProperty("user_email", PreferencesUtils.getInstance().getUserEmail());
        jsonObject.addProperty("partner_code", PreferencesUtils.getInstance().getPartnerCode());
        // Version code, version name and flavor are fixed literals here and are not read from the
        // package manager.
        jsonObject.addProperty("app_version_code", 185);
        jsonObject.addProperty("app_version_name", "1.185");
        jsonObject.addProperty("app_flavor", "fik");
        jsonObject.addProperty("geohash", PreferencesUtils.getInstance().getGeoHashAsString());
        jsonObject.addProperty("pushy_token", PreferencesUtils.getInstance().getPushyToken());
        jsonObject.addProperty("source", "app-helpactivity");

        final JsonArray list = new JsonArray();
        for (ViewHolder holder : mViewHolders) {
            final JsonObject resultHolder = new JsonObject();
            // A row hidden with GONE reports visible=false; most checks hide their row once they
            // pass, so a hidden OK row reads as a passed check.
            resultHolder.addProperty("visible", ViewHolder.getRootView(holder).getVisibility() == View.VISIBLE);
            resultHolder.addProperty("image_error", ViewHolder.getErrorIcon(holder).getVisibility() == View.VISIBLE);
            resultHolder.addProperty("image_ok", ViewHolder.getOkIcon(holder).getVisibility() == View.VISIBLE);
            resultHolder.addProperty("image_warning", ViewHolder.getWarningIcon(holder).getVisibility() == View.VISIBLE);
            resultHolder.addProperty("suggestion", ViewHolder.getSuggestionView(holder).getText().toString());
            resultHolder.addProperty("title", ViewHolder.getTitleView(holder).getText().toString());
            list.add(resultHolder);
        }
        jsonObject.add("results", list);

        RestClient.get().getApiService().postCheckResults(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        Timber.e(throwable);
                        // An empty completion means the forEach below never runs and no
                        // OnErrorNotImplemented exception is raised.
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<String>() {
                    @Override
                    public void call(String response) {

                    }
                });
    }


    /**
     * Inflates a title and value row for the settings list. Tapping the row copies the value to
     * the clipboard with the label "pos-app" and shows a toast. It is inflated without a parent,
     * so layout parameters come from the container it is later added to.
     */
    public final View createInfoRow(@StringRes int id, final @Nullable String content) {
        final View view = getLayoutInflater().inflate(R.layout.row_erecept_text_row, null);
        ((TextView) view.findViewById(R.id.textTitle)).setText(id);
        ((TextView) view.findViewById(R.id.textContent)).setText(content);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("pos-app", content);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(v.getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }


    /**
     * Shows a warning only while OrderService reports it is in back-off; otherwise the row is
     * hidden with its icons still in their initial state.
     */
    public final ViewHolder getBackoffCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_backoff));
        final boolean isBackoff = OrderService.isBackoff();
        if (isBackoff) {
            viewHolder.showWarning();
        } else {
            ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
        }
        return viewHolder;
    }

    /**
     * Looks up the remote-access package and compares its version code with a fixed minimum. At or
     * above it, the row is marked OK and hidden; below it, a warning suggests upgrading. A missing
     * package throws NameNotFoundException, which the generic catch turns into an install
     * suggestion with a warning.
     */
    public ViewHolder getAnyDeskInstalledCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_anydesk));

        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo("com.anydesk.anydeskandroid", 0);
            final long versionCode;
            // From API 28 the long version code is used, since it includes the major part that the
            // deprecated int field drops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            Timber.d("Current AnyDesk Version %d (%s)", versionCode, packageInfo.versionName);
            if (versionCode >= 50102) {
                viewHolder.showOk();
                viewHolder.showSuggestion("Anydesk is up to date. Version: " + packageInfo.versionName);
                ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
            } else {
                viewHolder.showSuggestion(getString(R.string.help_check_anydesk_upgrade_desc));
                viewHolder.showWarning();
            }
        } catch (Exception e) {
            Timber.e(e, "Getting AnyDesk error");
            viewHolder.showSuggestion(getString(R.string.help_check_anydesk_install_desc));
            viewHolder.showWarning();
        }
        return viewHolder;
    }

    /**
     * Warns with a fix button opening the export screen when the last backup is more than 30 whole
     * days old; otherwise the row is marked OK and hidden. A missing timestamp defaults to -1,
     * which makes diffDays near the current epoch day count, so a device that never backed up
     * always gets the warning.
     */
    public ViewHolder getBackupCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_backup));
        final long dateLastBackup = PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), -1L);
        final long diffMs = System.currentTimeMillis() - dateLastBackup;
        // Integer division truncates, so 30 days and 23 hours counts as 30 and still passes; the
        // warning starts at 31 full days.
        final long diffDays = diffMs / 1000 / 60 / 60 / 24;
        if (diffDays > 30) {
            viewHolder.showSuggestion(getString(R.string.help_check_backup_desc));
            viewHolder.showWarning();
            viewHolder.showFixButton(R.string.help_fix_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ExportActivity.class);
                    Bundle bundle = new Bundle();
                    // Passed as the options Bundle of startActivity(Intent, Bundle), not as an
                    // intent extra.
                    bundle.putBoolean("arg_user_export", true);
                    startActivity(intent, bundle);
                }
            });
        } else {
            viewHolder.showOk();
            viewHolder.showSuggestion(String.format(Locale.ENGLISH, "Last backup performed %d days ago", diffDays));
            ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
        }
        return viewHolder;
    }

    /**
     * Grades the qualified certificate stored in the user preferences by days left: under 1 is an
     * error, under 45 a warning, otherwise OK. The row stays visible in every case. If the user
     * preferences are not initialized, only a warning icon is shown with no suggestion.
     */
    public ViewHolder getEreceptCertCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_erecept_qualified_cert));
        if (!PreferencesUtilsUser.isPreferencesInitialized()) {
            viewHolder.showWarning();
        } else {
            final long certExpires = PreferencesUtilsUser.getInstance().getCertQualifiedExpires();
            final long diffMs = certExpires - System.currentTimeMillis();
            // Division truncates toward zero, so anything from about -24 to +24 hours becomes 0
            // and falls into the expired branch; 36 hours left gives 1 and a warning.
            final long diffDays = diffMs / 1000 / 60 / 60 / 24;

            if (diffDays < 1) {
                viewHolder.showSuggestion(getString(R.string.help_check_cert_expired));
                viewHolder.showError();
            } else if (diffDays < 45) {
                viewHolder.showSuggestion(getString(R.string.help_check_cert_expire, diffDays));
                viewHolder.showWarning();
            } else {
                viewHolder.showOk();
            }
        }
        return viewHolder;
    }

    /**
     * Same day grading as getEreceptCertCheck, using the second certificate expiry from the app
     * preferences, with no initialization guard.
     */
    public ViewHolder getEreceptSuklCertCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_erecept_sukl_cert));
        final long certExpires = PreferencesUtils.getInstance().getCertSuklExpires();
        final long diffMs = certExpires - System.currentTimeMillis();
        final long diffDays = diffMs / 1000 / 60 / 60 / 24;

        if (diffDays < 1) {
            viewHolder.showSuggestion(getString(R.string.help_check_cert_expired));
            viewHolder.showError();
        } else if (diffDays < 45) {
            viewHolder.showSuggestion(getString(R.string.help_check_cert_expire, diffDays));
            viewHolder.showWarning();
        } else {
            viewHolder.showOk();
        }
        return viewHolder;
    }


    /**
     * Flags a serial number that is empty, "unknown", or contains either fixed test pattern with a
     * warning; any other value is marked OK and hidden. On API 26 and later it first requires the
     * phone-state permission and reports an error without one.
     */
    public ViewHolder getSerialNumberCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_serialnumber));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                viewHolder.showSuggestion("Unable to read serial number. Permission denied.");
                viewHolder.showError();
                return viewHolder;
            }

            //noinspection ConstantConditions,ConstantConditions
            final String serialNumber = Build.SERIAL;
            if (serialNumber.equals("") || serialNumber.equals("unknown") || serialNumber.contains("123456789") || serialNumber.contains("ABCDE")) {
                viewHolder.showSuggestion(String.format("Serial number %s is not valid for this device", serialNumber));
                viewHolder.showWarning();
                return viewHolder;
            } else {
                viewHolder.showOk();
                viewHolder.showSuggestion(String.format("Serial number %s is valid", serialNumber));
                ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
                return viewHolder;
            }
        } else {
            //noinspection deprecation
            String serialNumber = Build.SERIAL;
            if (serialNumber.equals("") || serialNumber.equals("unknown") || serialNumber.contains("123456789") || serialNumber.contains("ABCDE")) {
                viewHolder.showSuggestion(String.format("Serial number %s is not valid for this device", serialNumber));
                viewHolder.showWarning();
                return viewHolder;
            } else {
                viewHolder.showOk();
                viewHolder.showSuggestion(String.format("Serial number %s is valid", serialNumber));
                ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
                return viewHolder;
            }
        }
    }

    /**
     * Same logic as getAnyDeskInstalledCheck for the other remote-access package, with its own
     * minimum version code and texts for an outdated or missing app.
     */
    public ViewHolder getTeamviewerCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_teamviewer));
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo("com.teamviewer.quicksupport.market", 0);
            final long versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            Timber.d("Current TeamViewer Version %d (%s)", versionCode, packageInfo.versionName);
            if (versionCode >= 143180) {
                viewHolder.showOk();
                viewHolder.showSuggestion("Teamviewer is up to date. Version: " + packageInfo.versionName);
                ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
            } else {
                viewHolder.showSuggestion(getString(R.string.help_check_teamviewer_desc));
                viewHolder.showWarning();
            }
        } catch (final Exception e) {
            Timber.e(e, "Getting teamviewer error");
            viewHolder.showSuggestion(getString(R.string.help_check_teamviewer_missing));
            viewHolder.showWarning();
        }
        return viewHolder;
    }

    /**
     * Grades the fiscal certificate by edition and settings. Non-Czech editions pass but the row
     * stays visible with an explanation. Disabled fiscalization gives a warning and a missing
     * certificate file an error. Otherwise the expiry read from the PKCS#12 file is compared with
     * now.
     */
    public final ViewHolder getEetCertificateCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_eet_cert_expire));

        if (!FikVersionUtils.getInstance().isCzechEdition()) {
            viewHolder.showSuggestion("EET not checked - Not a Czech version.");
            viewHolder.showOk();
        } else if (!PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
            viewHolder.showSuggestion(getString(R.string.help_check_eet_disabled));
            viewHolder.showWarning();
        } else {
            final File pkcs12 = FileUtils.getCertificateFile(this, null, PreferencesUtils.getInstance().getCashRegisterId());
            if (!pkcs12.exists()) {
                viewHolder.showSuggestion(getString(R.string.help_check_eet_cert_expire_not_exists));
                viewHolder.showError();
            } else {
                try {
                    final String origPassword = PreferencesUtils.getInstance().getCertPassword(PreferencesUtils._Fields.EET_PASSWORD);
                    final Date expires = FileUploadActivity.getCertificateExpiry(pkcs12, origPassword);
                    if (expires != null) {
                        final long diffMs = expires.getTime() - System.currentTimeMillis();
                        final long diffDays = diffMs / 1000 / 60 / 60 / 24;

                        // Expiry is compared in milliseconds here rather than by diffDays, so a
                        // certificate expired by a few hours counts as expired even though
                        // diffDays truncates to 0.
                        if (expires.getTime() < System.currentTimeMillis()) {
                            viewHolder.showSuggestion(getString(R.string.help_check_eet_cert_expired));
                            viewHolder.showError();
                        } else if (diffDays < 120) {
                            viewHolder.showSuggestion(getString(R.string.help_check_eet_cert_expire_soon, diffDays));
                            viewHolder.showWarning();
                        } else {
                            viewHolder.showSuggestion(String.format("Check is OK. Certificate will expire on %s", expires));
                            viewHolder.showOk();
                            ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.showSuggestion("Cannot get expiry date");
                        viewHolder.showError();
                    }
                } catch (Exception e) {
                    // Any failure while reading the certificate, such as a wrong password, becomes
                    // an error whose suggestion is the exception message, which may be null.
                    viewHolder.showSuggestion(e.getMessage());
                    viewHolder.showError();
                }
            }
        }
        return viewHolder;
    }

    /**
     * Inflates one diagnostic row and wires every view into a new ViewHolder. The row starts
     * neutral: error and warning icons, suggestion and fix button are GONE, and the OK icon is
     * INVISIBLE so it keeps its space. The progress bar is left as the layout defines it and is
     * hidden by the first showOk, showError or showWarning call. All ViewHolder show methods rely
     * on these fields being set here.
     */
    public final ViewHolder createCheckRow(String text) {
        final View view = getLayoutInflater().inflate(R.layout.row_help_check, null);
        final ViewHolder viewHolder = new ViewHolder();

        ViewHolder.setRootView(viewHolder, view);
        ((TextView) view.findViewById(R.id.title)).setText(text);
        ViewHolder.setProgressBar(viewHolder, ((ProgressBar) view.findViewById(R.id.progress_bar)));
        ViewHolder.setErrorIcon(viewHolder, ((ImageView) view.findViewById(R.id.imageViewError)));
        ViewHolder.setOkIcon(viewHolder, ((ImageView) view.findViewById(R.id.imageViewOK)));
        ViewHolder.setWarningIcon(viewHolder, ((ImageView) view.findViewById(R.id.imageViewWarning)));
        ViewHolder.setSuggestionView(viewHolder, ((TextView) view.findViewById(R.id.suggestion)));
        ViewHolder.setTitleView(viewHolder, ((TextView) view.findViewById(R.id.title)));
        ViewHolder.setFixButton(viewHolder, ((Button) view.findViewById(R.id.fixButton)));
        ViewHolder.getErrorIcon(viewHolder).setVisibility(View.GONE);
        ViewHolder.getWarningIcon(viewHolder).setVisibility(View.GONE);
        ViewHolder.getOkIcon(viewHolder).setVisibility(View.INVISIBLE);
        ViewHolder.getSuggestionView(viewHolder).setVisibility(View.GONE);
        ViewHolder.getFixButton(viewHolder).setVisibility(View.GONE);

        return viewHolder;
    }

    /**
     * Times a round trip to the upload-token endpoint from the moment the check is built. More
     * than 1000 ms is a warning, otherwise OK. Disabled cloud sync then replaces the text and adds
     * a warning even on a fast reply. A failed request shows the error icon with no suggestion.
     * The row stays visible either way.
     */
    public final ViewHolder getConnectionCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_connection));

        final long currentTimeMillis = System.currentTimeMillis();
        RestClient.get().getApiService().getUploadToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiUploadTokenResponse>>() {
                    @Override public Observable<? extends ApiUploadTokenResponse> call(Throwable throwable) {
                        viewHolder.showError();
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<ApiUploadTokenResponse>() {
                    @Override
                    public void call(ApiUploadTokenResponse apiUploadTokenResponse) {
                        long duration = System.currentTimeMillis() - currentTimeMillis;
                        if (duration > 1000) {
                            viewHolder.showSuggestion(getString(R.string.help_check_connection_desc_slow, duration));
                            viewHolder.showWarning();
                        } else {
                            viewHolder.showSuggestion(getString(R.string.help_check_connection_desc_ok, duration));
                            viewHolder.showOk();
                        }

                        if (!PreferencesUtils.getInstance().isCloudSyncEnabled()) {
                            // Runs after showOk, and showWarning makes the OK icon invisible
                            // again, so a fast connection with sync disabled ends with only the
                            // warning icon.
                            viewHolder.showSuggestion(getString(R.string.help_check_connection_desc_ok, duration) + " - Online Sync is Disabled");
                            viewHolder.showWarning();
                        }
                    }
                });
        return viewHolder;
    }


    /**
     * Counts price-matrix rows whose tax-inclusive base price is lower than the tax-exclusive one,
     * on an IO thread. Any such row gives an error quoting the count; zero gives OK and a hidden
     * row.
     */
    public final ViewHolder getInvalidPricesCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_invalid_prices));
        Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor cursor = DBHelper.getInstance().getReadableDatabase().rawQuery(
                        "SELECT COUNT(*) FROM product_price_matrix WHERE unit_price_base_tax_incl < unit_price_base_tax_excl", new String[]{});
                // COUNT(*) always returns exactly one row, so moveToFirst succeeds even on an
                // empty table and the value is 0.
                cursor.moveToFirst();
                final Long unitsSold = cursor.getLong(0);
                cursor.close();
                return unitsSold;
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (aLong > 0) {
                            viewHolder.showSuggestion(getString(R.string.help_check_invalid_prices_desc, aLong));
                            viewHolder.showError();
                        } else {
                            viewHolder.showOk();
                            ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
                        }
                    }
                });
        return viewHolder;
    }

    /**
     * Counts saved orders synchronously; more than 20 gives a warning with a button opening the
     * saved orders list, otherwise OK and hidden. A SQLException is only logged and leaves the row
     * in its neutral initial state.
     */
    public final ViewHolder getOpenedOrdersCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_opened_orders));
        int cnt;
        try {
            cnt = (int) OrdersModel.getSavedOrdersQueryBuilder(-1).countOf();
            if (cnt > 20) {
                viewHolder.showSuggestion(getString(R.string.help_check_opened_orders_desc, cnt));
                viewHolder.showWarning();
                viewHolder.showFixButton(R.string.help_display_button, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        SavedOrdersActivity.startActivity(v.getContext());
                    }
                });
            } else {
                viewHolder.showOk();
                ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            Timber.e(e);
        }
        return viewHolder;
    }


    /**
     * Reads the CREATE statement of the customers table from sqlite_master and requires all four
     * column names to appear in it; any one missing gives an error with a fix hint. The query runs
     * on the calling thread, so it blocks the UI while it runs.
     */
    public final ViewHolder getDiskStructureCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_disk_structure));
        boolean problem = false;

        final SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor c = db.rawQuery("SELECT sql FROM sqlite_master where tbl_name = 'customers' AND type = 'table'", new String[]{});
        c.moveToFirst();
        String schema = c.getString(0);
        if (!schema.matches(".*company_ico.*") || !schema.matches(".*internal_json.*") || !schema.matches(".*bank_account.*") || !schema.matches(".*credit_account.*")) {
            problem = true;
            viewHolder.showSuggestion("Customers wrong DB structure. Apply fix 328!");
            viewHolder.showError();
        }
        c.close();
        if (!problem) {
            viewHolder.showOk();
            ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
        }
        return viewHolder;
    }


    /**
     * Reads free internal storage on an IO thread and grades it in whole megabytes: under 100 is
     * an error, under 300 a warning, otherwise OK and hidden. Example: 262144000 bytes is 250 MB,
     * which gives a warning. The free amount is always shown as the suggestion.
     */
    public final ViewHolder getDiskSpaceCheck() {
        final ViewHolder diskSpaceViewHolder = createCheckRow(getString(R.string.help_check_disk_space));
        SimpleUtils.getAvailableInternalMemorySize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Long>() {
                    @Override
                    public void call(Long availableMemory) {
                        final long availableMegs = availableMemory / 1024 / 1024;
                        diskSpaceViewHolder.showSuggestion(String.format("Free %d MB", availableMegs));

                        if (availableMegs < 100) {
                            diskSpaceViewHolder.showError();
                        } else if (availableMegs < 300) {
                            diskSpaceViewHolder.showWarning();
                        } else {
                            diskSpaceViewHolder.showOk();
                            ViewHolder.getRootView(diskSpaceViewHolder).setVisibility(View.GONE);
                        }
                    }
                });
        return diskSpaceViewHolder;
    }

    /**
     * Builds a fiscal registration request with fixed sample values (sequence "1", total 1.0,
     * current time, a fresh message id) signed with the device certificate and posts it to the
     * fiscal service. Success shows the elapsed time and OK. A failed or timed-out call shows the
     * error message and an error icon. The row stays visible either way.
     */
    public final ViewHolder getEetCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_eet_check));

        final long currentTimeMillis = System.currentTimeMillis();

        // Reading preferences, the certificate file and building the SOAP text happen inside
        // fromCallable so the work runs on the IO scheduler set further down.
        Observable.fromCallable(new Callable<RequestBody>() {
            @Override public RequestBody call() throws Exception {
                final File pkcs12 = FileUtils.getCertificateFile(HelpActivity.this, null,
                        PreferencesUtils.getInstance().getCashRegisterId());
                String soap = EetRegisterRequest.builder()
                        .dic_popl(PreferencesUtils.getInstance().getEETDic())
                        .id_provoz(PreferencesUtils.getInstance().getEETShopId())
                        .id_pokl(PreferencesUtils.getInstance().getEETPosId())
                        .porad_cis(String.format(Locale.ENGLISH, "%d", 1))
                        .dat_trzby(new Date())
                        .celk_trzba(1d)
                        .uuid_zpravy(SimpleUtils.generateUUIDwithAppVersion())
                        .overeni(true)
                        .rezim(0)
                        .pkcs12(pkcs12.getAbsolutePath())
                        .pkcs12password(PreferencesUtils.getInstance().getCertPassword(PreferencesUtils._Fields.EET_PASSWORD))
                        .build()
                        .generateSoapRequest();
                RestClient.init();
                return RequestBody.create(MediaType.parse("text/xml"), soap.getBytes(StandardCharsets.UTF_8));
            }
        }).flatMap(new Func1<RequestBody, Observable<?>>() {
            @Override
            public Observable<?> call(RequestBody soapRequest) {
                return RestClient.get()
                        .getEETService()
                        .fiscalize(soapRequest)
                        .timeout(20000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends Response<EETResponseEnvelope>>>() {
                            @Override public Observable<? extends Response<EETResponseEnvelope>> call(Throwable throwable) {
                                viewHolder.showSuggestion(throwable.getMessage());
                                viewHolder.showError();
                                // Completing empty after a failure means the final forEach never
                                // fires, so the OK branch cannot overwrite the error.
                                return Observable.empty();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        // Measured from when the check row was built, so it includes building and
                        // signing the request as well as the network time.
                        final long duration = System.currentTimeMillis() - currentTimeMillis;
                        viewHolder.showSuggestion(getString(R.string.help_check_eet_ok, duration));
                        viewHolder.showOk();
                    }
                });

        return viewHolder;
    }

    /**
     * Launch activity
     */
    public void onActivateClick(View view) {
        trackEvent("help-center", "click", "activate");
        // Request code 242 is also used by onFileUpload, so onActivityResult handles a successful
        // result from either screen the same way.
        startActivityForResult(new Intent(this, ActivationActivity.class), 242);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful activation recomputes the edition text, but the return value is not used
        // and no row is updated.
        if (requestCode == 242 && resultCode == RESULT_OK) {
            getProductEditionInfo();
        } else if (requestCode == REQUEST_CODE_CHECK_ACTIVITY && resultCode == RESULT_OK) {
            // Formats the numeric device id as decimal and keeps its last four characters; device
            // id 123456 shows as "3456". The id must have at least four digits or substring
            // throws.
            final String posId = String.format(Locale.ENGLISH, "%d", PreferencesUtils.getInstance().getDeviceId());
            final String trimmedPosId = posId.substring(posId.length() - 4);

            final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_remote_access_title);
            dialog.setMessage(getString(R.string.dialog_in_progress_message) + " " + trimmedPosId);
            dialog.show(getSupportFragmentManager(), "dialog-remote-control-started");
        }
    }

    /**
     * Opens the web back office login page of the current edition with customer and register ids,
     * campaign parameters and the UI language. The user id is added, encoded, only when one is
     * stored.
     */
    @SuppressWarnings("unused")
    public void onBackofficeClick(View view) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .appendPath("app")
                .appendPath("login")
                .appendQueryParameter("global_customer_id", String.format("%s", PreferencesUtils.getInstance().getGlobalCustomerIdAsString()))
                .appendQueryParameter("cash_register_id", String.format("%s", PreferencesUtils.getInstance().getCashRegisterIdAsString()))
                .appendQueryParameter("utm_source", "1.185")
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_campaign", "backoffice")
                .appendQueryParameter("app_lang", Locale.getDefault().getLanguage());

        // The authority can be set after the path and query because Uri.Builder assembles the
        // parts only in build().
        if (FikVersionUtils.getInstance().isCzechEdition()) {
            builder.authority("www.vendor-one.example");
        } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
            builder.authority("www.vendor-two.example");
        } else if (FikVersionUtils.getInstance().isPolishEdition()) {
            builder.authority("www.vendor-three.example");
        } else {
            builder.authority("www.vendor-four.example");
        }

        final long idUser = PreferencesUtils.getInstance().getPrefManager().getLong(PreferencesUtils._Fields.USER_ACCOUNT_ID.getKey(), -1L);
        // -1 is the default returned when no account id is stored, so only a real id is sent.
        if (idUser != -1) {
            builder.appendQueryParameter("id_user", SimpleUtils.baseStringEncoder(idUser));
        }

        trackEvent("help-center", "click", "backoffice");
        SimpleUtils.openLink(this, builder.build());
    }

    /**
     * Opens the accessories shop page with campaign parameters and the UI language. The Slovak
     * edition replaces the host, and every other edition keeps the initial one.
     */
    @SuppressWarnings("unused")
    public void onBuyAccessories(View view) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("www.vendor-one.example")
                .appendPath("web")
                .appendPath("accessories")
                .appendQueryParameter("utm_source", "app-com.valnedex.pos")
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_campaign", "buy-accessories")
                .appendQueryParameter("app_lang", Locale.getDefault().getLanguage());

        if (FikVersionUtils.getInstance().isSlovakEdition()) {
            builder.authority("www.vendor-two.example");
        }


        final long idUser = PreferencesUtils.getInstance().getPrefManager().getLong(PreferencesUtils._Fields.USER_ACCOUNT_ID.getKey(), -1L);
        // Requires a positive id, so both the -1 default and 0 leave the parameter out.
        if (idUser > 0) {
            builder.appendQueryParameter("id_user", SimpleUtils.baseStringEncoder(idUser));
        }


        trackEvent("help-center", "click", "buy-accessories");
        SimpleUtils.openLink(this, builder.build());
    }

    /**
     * Sets up the layout, the help-center fragment and the toolbar color, then fills the settings
     * list with info rows: account, device, register and shop ids, edition, trial end, license,
     * serial number, fiscal count, version, install date, signature hash, Wi-Fi address and
     * partner code. Finally it starts an update when the intent asks for one.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.help_center_container, HelpCenterFragment.newInstance(), HelpCenterFragment.TAG)
                    .commit();
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        final Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        final ViewGroup settingsLayout = (ViewGroup) findViewById(R.id.settingsLayout);
        settingsLayout.addView(createInfoRow(R.string.help_account_email, PreferencesUtils.getInstance().getUserEmail()));
        settingsLayout.addView(createInfoRow(R.string.help_device_id, PreferencesUtils.getInstance().getDeviceIdAsString()));
        settingsLayout.addView(createInfoRow(R.string.help_cash_register_id, PreferencesUtils.getInstance().getCashRegisterIdAsString()));
        settingsLayout.addView(createInfoRow(R.string.help_shop_id, PreferencesUtils.getInstance().getShopIdAsString()));
        settingsLayout.addView(createInfoRow(R.string.help_global_customer_id, PreferencesUtils.getInstance().getGlobalCustomerIdAsString()));
        settingsLayout.addView(createInfoRow(R.string.help_product_edition, getProductEditionInfo()));

        if (FikVersionUtils.getInstance().isFreeTrial()) {
            settingsLayout.addView(createInfoRow(R.string.help_trial_expire_date, SimpleDateFormat.getDateInstance().format(new Date(PreferencesUtils.getInstance().getTrialExpires()))));
        }

        if (!FikVersionUtils.getInstance().isFree()) {
            settingsLayout.addView(createInfoRow(R.string.help_software_edition, String.valueOf(PreferencesUtils.getInstance().getLicenseEdition())));
        }

        // Without the phone-state permission it asks for it and adds no serial number row in this
        // pass.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_CODE_PHONE_PERMISSION);
        } else {
            // From API 29 the row shows a placeholder and no serial is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settingsLayout.addView(createInfoRow(R.string.help_serial_number, "--"));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getSerial needs the phone-state permission, which the enclosing branch has just
                // confirmed.
                @SuppressLint("MissingPermission") final String serial = Build.getSerial();
                settingsLayout.addView(createInfoRow(R.string.help_serial_number, serial));
            } else {
                //noinspection deprecation
                settingsLayout.addView(createInfoRow(R.string.help_serial_number, Build.SERIAL));
            }
        }

        final long fiscalCount = PreferencesUtils.getInstance().getFiscalCount();
        FikVersionUtils.getInstance().getMaxFicalCount();
        // A negative fiscal count leaves the row out.
        if (fiscalCount >= 0) {
            settingsLayout.addView(createInfoRow(R.string.help_fiscalized_receipts, NumberFormat.getNumberInstance().format(fiscalCount)));
        }

        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            settingsLayout.addView(createInfoRow(R.string.help_product_version, packageInfo.versionName));
            settingsLayout.addView(createInfoRow(R.string.help_product_install_date, SimpleDateFormat.getDateInstance().format(new Date(packageInfo.firstInstallTime))));
        } catch (final Exception e) {
            Timber.e(e, "Getting version error");
        }

        // The signing key hash is computed on an IO thread and its row is appended when ready, so
        // it usually lands after the synchronous rows added below.
        SimpleUtils.getApplicationKeyHash(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<String>() {
                    @Override
                    public void call(String certHash) {
                        settingsLayout.addView(createRowView(HelpActivity.this, R.string.help_app_signature, certHash));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Logged where it arose; the signature row is left out.
                    }
                });


        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi service or its connection info can be null, for example on devices without
        // Wi-Fi, so the row is skipped then.
        if (wifiManager != null) {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // formatIpAddress reads the int as little-endian IPv4; with no Wi-Fi connection
                // the address is 0 and shows as 0.0.0.0.
                settingsLayout.addView(createInfoRow(R.string.help_wifi_ip, Formatter.formatIpAddress(wifiInfo.getIpAddress())));
            }
        }


        final String partnerCode = PreferencesUtils.getInstance().getPartnerCode();
        settingsLayout.addView(createInfoRow(R.string.help_partner_code, !TextUtils.isEmpty(partnerCode) ? partnerCode : "--"));

        // The auto-update flag takes precedence; an explicit install URL is used only when the
        // flag is absent or false.
        if (getIntent().getBooleanExtra(ARG_AUTO_UPDATE, false)) {
            updateLatestApk(this);
        } else if (getIntent().hasExtra(ARG_APK_INSTALL_URL)) {
            updateApk(this, getIntent().getStringExtra(ARG_APK_INSTALL_URL));
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CloseAppEvent event) {
        // Finishes with the forced-close result so the calling home screen can react to it.
        setResult(HomeScreenActivity.RESULT_FORCED_CLOSE);
        finish();
    }

    public void onFileUpload(final View view) {
        trackEvent("help-center", "click", "file-upload");
        startActivityForResult(new Intent(this, FileUploadActivity.class), 242);
    }

    /**
     * Open knowledge base in browser
     */
    @SuppressWarnings("unused")
    public void onKnowledgeClick(View view) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("www.vendor-one.example")
                .appendQueryParameter("global_customer_id", String.format("%s", PreferencesUtils.getInstance().getGlobalCustomerIdAsString()))
                .appendQueryParameter("cash_register_id", String.format("%s", PreferencesUtils.getInstance().getCashRegisterIdAsString()))
                .appendQueryParameter("utm_source", "app-com.valnedex.pos")
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_campaign", "knowledge")
                .appendQueryParameter("app_lang", Locale.getDefault().getLanguage());

        if (FikVersionUtils.getInstance().isCzechEdition()) {
            builder.authority("www.vendor-one.example");
            builder.appendPath("podpora");
        } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
            builder.authority("www.vendor-two.example");
            builder.appendPath("podpora");
        } else if (FikVersionUtils.getInstance().isPolishEdition()) {
            builder.authority("www.vendor-three.example");
            builder.appendPath("wsparcie");
        } else {
            builder.appendPath("support");
        }

        trackEvent("help-center", "click", "knowledge");
        SimpleUtils.openLink(this, builder.build());
    }

    @SuppressWarnings("unused")
    public void onMyTickets(View view) {
        trackEvent("help-center", "click", "tickets-mine");
        // Demo installs get a dialog asking to activate a license instead of the ticket list.
        if (PreferencesUtils.getInstance().isDemo()) {
            final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.title_activate_license);
            dialog.setMessage(R.string.dialog_tickets_license_message);
            dialog.show(getSupportFragmentManager(), "license-tickets");
        } else {
            HelpMyTicketsActivity.startActivity(this);
        }
    }

    @SuppressWarnings("unused")
    public void onOnlineChatClick(View view) {
        startActivity(new Intent(this, ChatbotActivity.class));
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button closes this screen rather than navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the full diagnostic: clears the cache, shows the version label and repeat button inside
     * the given view, then rebuilds the check layout from scratch. The checks run in a fixed order
     * and some depend on edition, fiscal setting, API level or license. Their rows are added in
     * that order and the results are reported 200 ms later.
     */
    @SuppressLint("InflateParams")
    public void onPerformCheck(final View view) {
        trackEvent("help-center", "click", "check");

        clearAppCache(view.getContext());

        // reset version view
        TextView versionView = view.findViewById(R.id.versionTextView);
        versionView.setText("1.185");
        versionView.setVisibility(View.VISIBLE);

        Button repeatCheckButton = view.findViewById(R.id.repeat_check_button);
        repeatCheckButton.setVisibility(View.VISIBLE);
        // The listener passes the original view so a repeated run finds the same version text and
        // repeat button.
        repeatCheckButton.setOnClickListener(v -> onRepeatCheckClick(view, v));

        final ViewGroup checkLayout = (ViewGroup) findViewById(R.id.checkLayout);
        checkLayout.setVisibility(View.VISIBLE);
        // The header is saved before removeAllViews and added back first, so a repeated run keeps
        // it while dropping the previous run's rows.
        final View titleView = checkLayout.findViewById(R.id.titleHeader);
        checkLayout.removeAllViews();
        checkLayout.addView(titleView);

        final List<ViewHolder> mViewHolders = new ArrayList<>();
        mViewHolders.add(getConnectionCheck());
        mViewHolders.add(getEetCertificateCheck());
        if (PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
            mViewHolders.add(getTlsCheck());
            mViewHolders.add(getEetCheck());
        }
        mViewHolders.add(getReceiptNumberCheck());
        if (FikVersionUtils.getInstance().isCzechEdition()) {
            mViewHolders.add(getIcoCheck());
        }
        mViewHolders.add(getPlaygroundCheck());
        mViewHolders.add(getPermissionsCheck());
        mViewHolders.add(getBackoffCheck());
        mViewHolders.add(getLocaleCheck());
        mViewHolders.add(getUnknownSourcesCheck());
        mViewHolders.add(getDiskSpaceCheck());
        mViewHolders.add(getBackupCheck());
        mViewHolders.add(getOverlayCheck());
        mViewHolders.add(getDiskStructureCheck());
        mViewHolders.add(getOpenedOrdersCheck());
        mViewHolders.add(getInvalidPricesCheck());
        mViewHolders.add(getTeamviewerCheck());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mViewHolders.add(getAnyDeskInstalledCheck());
        }

        if (!FikVersionUtils.getInstance().isFree()) {
            mViewHolders.add(getEditionCheck());
        }

        for (ViewHolder viewHolder : mViewHolders) {
            checkLayout.addView(ViewHolder.getRootView(viewHolder));
        }

        // The report reads row visibilities 200 ms after the rows are built; checks whose network
        // or IO work has not finished by then are reported in their neutral initial state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    sendCheckResults(HelpActivity.this, mViewHolders);
                } catch (final JSONException e) {
                    Timber.e(e);
                }
            }
        }, 200);
    }

    /**
     * Opens the dialer, not a direct call, with the number stored in the view's tag, or the
     * default number when the tag is empty. No call permission is needed because the user still
     * has to press call.
     */
    @SuppressWarnings("unused")
    public void onPhoneClick(final View view) {
        final String phoneTag = (String) view.getTag();
        String number = TextUtils.isEmpty(phoneTag) ? "+420000000000" : phoneTag;

        trackEvent("help-center", "click", "phone-help");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Uri.encode escapes characters such as '+' so the tel: URI keeps the whole number.
        intent.setData(Uri.parse("tel:" + Uri.encode(number)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (final Exception e) {
            Timber.e(e, "Unable to launch phone activity");
        }
    }

    /**
     * Opens remote support: with both remote-access apps installed it offers a chooser, with one
     * it launches that app, with neither it opens the store listing for one of them. The listing
     * uses the market scheme when the store app is present and a web address otherwise, and a
     * missing handler shows a toast.
     */
    public void onQsClick(View view) {
        final boolean hasTeamviewer = SimpleUtils.isPackageInstalled(view.getContext(), "com.teamviewer.quicksupport.market");
        // The second app counts as installed only on API 21 and later, the same condition under
        // which onPerformCheck runs its version check.
        final boolean hasAnydesk = SimpleUtils.isPackageInstalled(view.getContext(), "com.anydesk.anydeskandroid") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        final StringBuilder msg = new StringBuilder();
        msg.append(String.format("id_c: %s ", PreferencesUtils.getInstance().getGlobalCustomerIdAsString())).append(String.format("id_device: %s ", PreferencesUtils.getInstance().getDeviceIdAsString()))
                .append(String.format("id_shop: %s ", PreferencesUtils.getInstance().getShopIdAsString()))
                .append(String.format("email: %s", PreferencesUtils.getInstance().getUserEmail()));

        if (hasTeamviewer && hasAnydesk) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_remote_access_title);
            builder.setItems(new CharSequence[]{"TeamViewer QuickSupport", "AnyDesk"},
                    (dialog, which) -> onRemoteAccessChoice(view, dialog, which));
            builder.show();
        } else {
            if (hasAnydesk) {
                launchAnyDesk(view.getContext());
            } else if (hasTeamviewer) {
                launchTeamViewer(view.getContext());
            } else {
                if (SimpleUtils.isPackageInstalled(view.getContext(), "com.android.vending")) {
                    try {
                        view.getContext()
                                .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.anydesk.anydeskandroid")));
                    } catch (final ActivityNotFoundException e) {
                        Timber.e(e, "ActivityNotFoundException");
                        EETApp.getInstance().trackException(e);
                        Toast.makeText(this, "Cannot start activity", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        view.getContext()
                                .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.anydesk.anydeskandroid")));
                    } catch (final ActivityNotFoundException e) {
                        Timber.e(e, "ActivityNotFoundException");
                        EETApp.getInstance().trackException(e);
                        Toast.makeText(this, "Cannot start activity", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    public void onQuickLinksClick(View view) {
        // Resolves the target activity class by name at runtime through SimpleUtils rather than by
        // a direct class reference.
        startActivity(new Intent(this, SimpleUtils.getIntentActivityByClass("QuickLinksActivity")));
    }

    @SuppressWarnings("unused")
    public void onSubmitTicket(View view) {
        trackEvent("help-center", "click", "tickets-submit");
        HelpSubmitTicketActivity.startActivity(this);
    }

    @SuppressWarnings("unused")
    public void onSubscribeClick(View view) {
        trackEvent("help-center", "click", "subscribe");
        final Intent intent = new Intent(this, SubscribeActivity.class);
        intent.putExtra("arg_tag_source", "help-subscribe-button");
        startActivityForResult(intent, 243);
    }

    /**
     * Passes and hides itself when the edition reports TLS support for the fiscal service;
     * otherwise shows an error. Its title uses the same string as the fiscal service check row.
     */
    public final ViewHolder getTlsCheck() {
        final ViewHolder receiptNumberViewHolder = createCheckRow(getString(R.string.help_check_eet_check));

        if (!FikVersionUtils.getInstance().hasEETTLSSupport()) {
            receiptNumberViewHolder.showError();
            receiptNumberViewHolder.showSuggestion("Chybí podpora nového TLS šifrování");
        } else {
            receiptNumberViewHolder.showOk();
            ViewHolder.getRootView(receiptNumberViewHolder).setVisibility(View.GONE);
        }
        return receiptNumberViewHolder;
    }

    /**
     * Compares the licensed edition number with the current calendar year, as it appears in the
     * title. With edition equal to year Y, weeks 45 and later give a warning suggesting edition
     * Y+1, and earlier weeks give OK and a hidden row. A later edition is OK, and an earlier one
     * is an error suggesting edition Y.
     */
    public final ViewHolder getEditionCheck() {
        final int currentEdition = PreferencesUtils.getInstance().getLicenseEdition();
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_edition));
        ViewHolder.getTitleView(viewHolder).setText(getString(R.string.help_check_edition, currentEdition));

        final Calendar now = Calendar.getInstance();

        final int currentWeek = now.get(Calendar.WEEK_OF_YEAR);
        final int currentYear = now.get(Calendar.YEAR);

        if (currentEdition == currentYear && currentWeek >= 45) {
            viewHolder.showSuggestion(getString(R.string.help_check_edition_old, currentYear + 1));
            viewHolder.showWarning();
        } else if (currentEdition >= currentYear) {
            viewHolder.showOk();
            ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
        } else if (currentEdition < currentYear) {
            viewHolder.showSuggestion(getString(R.string.help_check_edition_old, currentYear));
            viewHolder.showError();
        }
        return viewHolder;
    }

    /**
     * Checks the company id stored for fiscal use. An empty or locally invalid id is an error.
     * Otherwise a registry lookup runs asynchronously: an unknown id gives a warning, and a
     * VAT-payer status that disagrees with the register's VAT setting gives an error. On a match,
     * the register's ZIP code and geohash are filled from the lookup only when they are still
     * empty locally, and the row turns OK.
     */
    public final ViewHolder getIcoCheck() {
        final ViewHolder viewHolder = createCheckRow(getString(R.string.help_check_ico));

        final String ico = PreferencesUtils.getInstance().getEETIco();
        if (TextUtils.isEmpty(ico)) {
            viewHolder.showError();
            viewHolder.showSuggestion(getString(R.string.help_check_eet_ico_error));
        } else {
            if (!SimpleUtils.isValidICO(ico)) {
                viewHolder.showError();
                viewHolder.showSuggestion(getString(R.string.help_check_eet_ico_error));
            } else {
                // The lookup reads the id from preferences again rather than using the local
                // variable; both hold the same value unless preferences change in between.
                RestClient.get().getApiService().getAresLookup(PreferencesUtils.getInstance().getEETIco(), false).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiCompanyLookupResponse>>() {
                            @Override public Observable<? extends ApiCompanyLookupResponse> call(Throwable throwable) {
                                Timber.e(throwable);
                                viewHolder.showWarning();
                                viewHolder.showSuggestion("Unable to get ICO details");
                                // A network failure is only a warning, because the id itself
                                // already passed local validation.
                                return Observable.empty();
                            }
                        }).forEach(new Action1<ApiCompanyLookupResponse>() {
                            @Override public void call(ApiCompanyLookupResponse apiCompanyLookupResponse) {
                                Timber.d("Got %s", apiCompanyLookupResponse);
                                if (apiCompanyLookupResponse.not_exists) {
                                    viewHolder.showWarning();
                                    viewHolder.showSuggestion("IČ: `" + ico + "` nebylo nalezeno v rejstříku");
                                } else {
                                    if (apiCompanyLookupResponse.summary.registr_platcu_dph && !PreferencesUtils.getInstance().isVatTaxPayer()) {
                                        viewHolder.showError();
                                        viewHolder.showSuggestion("IČ: `" + ico + "` nalezeno v rejsříku plátců DPH, ale nastavení pokladny je pro neplátce");
                                    } else if (!apiCompanyLookupResponse.summary.registr_platcu_dph && PreferencesUtils.getInstance().isVatTaxPayer()) {
                                        viewHolder.showError();
                                        viewHolder.showSuggestion("IČ: `" + ico + "` nenalezeno v rejsříku plátců DPH, ale nastavení pokladny je neplátce DPH");
                                    } else {
                                        // Fills the ZIP code only when the register has none, so a
                                        // value entered by the user is never overwritten.
                                        if (!TextUtils.isEmpty(apiCompanyLookupResponse.summary.addr_zip)
                                                && TextUtils.isEmpty(PreferencesUtils.getInstance().getCashRegisterZip())) {
                                            PreferencesUtils.getInstance().setCashRegisterZip(apiCompanyLookupResponse.summary.addr_zip);
                                        }

                                        if (apiCompanyLookupResponse.summary.addr_zip_lookup != null
                                                && !TextUtils.isEmpty(apiCompanyLookupResponse.summary.addr_zip_lookup.geohash)
                                                && TextUtils.isEmpty(PreferencesUtils.getInstance().getGeoHashAsString())) {
                                            PreferencesUtils.getInstance()
                                                    .setGeoHash(GeoHash.fromGeohashString(apiCompanyLookupResponse.summary.addr_zip_lookup.geohash));
                                        }
                                        viewHolder.showSuggestion("Nastavení IČ je správné");
                                        viewHolder.showOk();
                                    }
                                }
                            }
                        });
            }
        }
        return viewHolder;
    }

    /**
     * Checks that the currency fits the edition. A Slovak edition without EUR is an error and a
     * Czech edition without CZK a warning, each with a fix button that stores the right code and
     * marks the row OK. A Czech edition whose default locale's ISO3 country equals "cs" gets a
     * language warning. Anything else is OK and hidden.
     */
    public final ViewHolder getLocaleCheck() {
        final ViewHolder receiptNumberViewHolder = createCheckRow(getString(R.string.help_check_locale));


        if (FikVersionUtils.getInstance().isSlovakEdition() && !PreferencesUtils.getInstance().getCurrencyCode().equals("EUR")) {
            receiptNumberViewHolder.showSuggestion("Chybne nastavena mena " + PreferencesUtils.getInstance().getCurrencyCode());
            receiptNumberViewHolder.showFixButton(R.string.help_fix_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesUtils.getInstance().setCurrencyCode("EUR");
                    // The suggestion text stays visible after the fix because showOk changes only
                    // icons, the progress bar and the button.
                    receiptNumberViewHolder.showOk();
                }
            });
            receiptNumberViewHolder.showError();
        } else if (FikVersionUtils.getInstance().isCzechEdition() && !PreferencesUtils.getInstance().getCurrencyCode().equals("CZK")) {
            receiptNumberViewHolder.showSuggestion("Chybně nastavena měna " + PreferencesUtils.getInstance().getCurrencyCode());
            receiptNumberViewHolder.showFixButton(R.string.help_fix_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesUtils.getInstance().setCurrencyCode("CZK");
                    receiptNumberViewHolder.showOk();
                }
            });
            receiptNumberViewHolder.showWarning();
        } else if (FikVersionUtils.getInstance().isCzechEdition() && Locale.getDefault().getISO3Country().equals("cs")) {
            receiptNumberViewHolder.showSuggestion(String.format("Chybne nastaveny jazyk %s", Locale.getDefault().getISO3Country()));
            receiptNumberViewHolder.showWarning();
        } else {
            receiptNumberViewHolder.showOk();
            ViewHolder.getRootView(receiptNumberViewHolder).setVisibility(View.GONE);
        }

        return receiptNumberViewHolder;
    }


    /**
     * Below API 23 overlay permission is granted at install, so the check passes there; from 23 it
     * needs Settings.canDrawOverlays. When missing, the fix button opens this package's overlay
     * settings screen.
     */
    public final ViewHolder getOverlayCheck() {
        final ViewHolder overlayViewHolder = createCheckRow(getString(R.string.help_overlay_check));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            overlayViewHolder.showOk();
            ViewHolder.getRootView(overlayViewHolder).setVisibility(View.GONE);
        } else {
            overlayViewHolder.showSuggestion(getString(R.string.help_overlay_check_desc));
            overlayViewHolder.showWarning();
            overlayViewHolder.showFixButton(R.string.help_fix_button, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    final Intent serviceIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivity(serviceIntent);
                }
            });
        }

        return overlayViewHolder;
    }

    /**
     * Lists each missing permission out of fine and coarse location, external storage and phone
     * state as a comma-separated suggestion with an error. The fix button requests all four again,
     * granted or not, under REQUEST_CODE_LOCATION.
     */
    public final ViewHolder getPermissionsCheck() {
        final ViewHolder permissionsViewHolder = createCheckRow(getString(R.string.help_check_permissions));
        boolean error = false;
        StringBuilder perms = new StringBuilder();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            error = true;
            perms.append("Fine location, ");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            error = true;
            perms.append("Coarse location, ");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            error = true;
            perms.append("External storage, ");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            error = true;
            perms.append("Phone state, ");
        }

        if (error) {
            permissionsViewHolder.showSuggestion(perms.toString());
            permissionsViewHolder.showError();
            permissionsViewHolder.showFixButton(R.string.help_fix_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(HelpActivity.this,
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE},
                            REQUEST_CODE_LOCATION);
                }
            });
        } else {
            permissionsViewHolder.showSuggestion("All permissions are set correctly");
            permissionsViewHolder.showOk();
            ViewHolder.getRootView(permissionsViewHolder).setVisibility(View.GONE);
        }

        return permissionsViewHolder;
    }

    /**
     * Hidden and OK unless fiscalization is on and the test server is selected; in that case it
     * shows an error and a fix button.
     */
    public final ViewHolder getPlaygroundCheck() {
        final ViewHolder viewHolder = createCheckRow("EET Playground");

        if (!PreferencesUtils.getInstance().isFiscalCzechEnabled() || !PreferencesUtils.getInstance().isEETPlayground()) {
            viewHolder.showOk();
            ViewHolder.getRootView(viewHolder).setVisibility(View.GONE);
        } else {
            viewHolder.showError();
            viewHolder.showSuggestion("Je zapnutý server EET pro testování (playground). EET účtenky nebudou odeslány.");
            viewHolder.showFixButton(R.string.help_fix_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
                    // Writes the preference key directly through the editor; apply stores it
                    // asynchronously, and the row is marked OK at once without waiting.
                    editor.putBoolean("eet_playground", false);
                    editor.apply();
                    Toast.makeText(v.getContext(), "Disabled", Toast.LENGTH_SHORT).show();
                    viewHolder.showOk();
                }
            });
        }

        return viewHolder;
    }

    /**
     * Warns when the decimal text of the next invoice number, read without incrementing it, does
     * not contain the current year's digits. With year Y, a number such as Y followed by 0042
     * passes; the year may appear anywhere in the text.
     */
    public final ViewHolder getReceiptNumberCheck() {
        final ViewHolder receiptNumberViewHolder = createCheckRow(getString(R.string.help_check_receipt_number));
        final Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        final String receiptNumber = String.format(Locale.ENGLISH, "%d", PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc());
        if (!receiptNumber.contains(String.valueOf(currentYear))) {
            receiptNumberViewHolder.showSuggestion(getString(R.string.help_check_receipt_number_missing_year, receiptNumber));
            receiptNumberViewHolder.showWarning();
        } else {
            receiptNumberViewHolder.showOk();
            ViewHolder.getRootView(receiptNumberViewHolder).setVisibility(View.GONE);
        }
        return receiptNumberViewHolder;
    }

    /**
     * Reads the deprecated secure setting for installing from unknown sources: 1 passes and is
     * hidden, any other value is an error. A missing setting throws SettingNotFoundException,
     * which becomes a warning.
     */
    public final ViewHolder getUnknownSourcesCheck() {
        final ViewHolder unknownSourcesViewHolder = createCheckRow(getString(R.string.help_check_unknown_sources));
        try {
            //noinspection deprecation
            final boolean unknownSourcesEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;

            if (!unknownSourcesEnabled) {
                unknownSourcesViewHolder.showSuggestion("Nejsou povoleny aktualizace z neznámých zdrojů");
                unknownSourcesViewHolder.showError();
            } else {
                unknownSourcesViewHolder.showOk();
                ViewHolder.getRootView(unknownSourcesViewHolder).setVisibility(View.GONE);
            }
        } catch (Settings.SettingNotFoundException e) {
            unknownSourcesViewHolder.showSuggestion("Security settings could not be found");
            unknownSourcesViewHolder.showWarning();
        }

        return unknownSourcesViewHolder;
    }


    /**
     * Plain launch with no extras, so neither update path in onCreate runs.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    /**
     * Holds the views of one check row built by createCheckRow. The accessors are static and take
     * the holder as an argument. Status is expressed only through view visibility, and
     * postCheckResults reads those visibilities back as the reported result.
     */
    public class ViewHolder {

        /**
         * The inflated row; hiding it with GONE is how passed checks disappear, and
         * postCheckResults reports its visibility as the row's visible flag.
         */
        public View rootView;
        public ImageView errorIcon;
        /**
         * Kept INVISIBLE rather than GONE in neutral, error and warning states so the row layout
         * does not shift when it appears.
         */
        public ImageView okIcon;
        public ImageView warningIcon;
        public TextView suggestionView;
        public TextView titleView;
        /**
         * Has a setter but no getter; only the show methods hide it.
         */
        public ProgressBar progressBar;
        public Button fixButton;

        public static View getRootView(final ViewHolder viewHolder) {
            return viewHolder.rootView;
        }

        /**
         * Each setter returns the value it stored.
         */
        public static View setRootView(final ViewHolder viewHolder, final View argInfo) {
            viewHolder.rootView = argInfo;
            return argInfo;
        }

        public static ImageView getErrorIcon(final ViewHolder viewHolder) {
            return viewHolder.errorIcon;
        }

        public static ImageView setErrorIcon(final ViewHolder viewHolder, final ImageView argErrorIcon) {
            viewHolder.errorIcon = argErrorIcon;
            return argErrorIcon;
        }

        public static ImageView getOkIcon(final ViewHolder viewHolder) {
            return viewHolder.okIcon;
        }

        public static ImageView setOkIcon(final ViewHolder viewHolder, final ImageView argOkIcon) {
            viewHolder.okIcon = argOkIcon;
            return argOkIcon;
        }

        public static ImageView getWarningIcon(final ViewHolder viewHolder) {
            return viewHolder.warningIcon;
        }

        public static ImageView setWarningIcon(final ViewHolder viewHolder, final ImageView argWarningIcon) {
            viewHolder.warningIcon = argWarningIcon;
            return argWarningIcon;
        }

        public static TextView getSuggestionView(final ViewHolder viewHolder) {
            return viewHolder.suggestionView;
        }

        public static TextView setSuggestionView(final ViewHolder viewHolder, final TextView argSuggestionView) {
            viewHolder.suggestionView = argSuggestionView;
            return argSuggestionView;
        }

        public static TextView getTitleView(final ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        public static TextView setTitleView(final ViewHolder viewHolder, final TextView argInfoTitle) {
            viewHolder.titleView = argInfoTitle;
            return argInfoTitle;
        }

        public static ProgressBar setProgressBar(final ViewHolder viewHolder, final ProgressBar argProgressBar) {
            viewHolder.progressBar = argProgressBar;
            return argProgressBar;
        }

        public static Button getFixButton(final ViewHolder viewHolder) {
            return viewHolder.fixButton;
        }

        public static Button setFixButton(final ViewHolder viewHolder, final Button argFixButton) {
            viewHolder.fixButton = argFixButton;
            return argFixButton;
        }


        /**
         * Makes the suggestion visible and replaces its text; a later call overwrites an earlier
         * one, so the last call decides what the report sends.
         */
        public void showSuggestion(final String suggestion) {
            suggestionView.setVisibility(View.VISIBLE);
            suggestionView.setText(suggestion);
        }

        /**
         * Shows the error icon and hides the OK icon, but leaves the warning icon and fix button
         * as they were, so both icons can be visible after a warning followed by an error.
         */
        public void showError() {
            progressBar.setVisibility(View.GONE);
            errorIcon.setVisibility(View.VISIBLE);
            okIcon.setVisibility(View.INVISIBLE);
        }

        /**
         * The only state that hides every other icon and the fix button; the suggestion keeps
         * whatever text and visibility it had.
         */
        public void showOk() {
            progressBar.setVisibility(View.GONE);
            okIcon.setVisibility(View.VISIBLE);
            fixButton.setVisibility(View.GONE);
            warningIcon.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        }

        /**
         * Sets the label, makes the button visible and replaces any earlier click listener.
         */
        public void showFixButton(@StringRes int id, View.OnClickListener l) {
            fixButton.setText(id);
            fixButton.setVisibility(View.VISIBLE);
            fixButton.setOnClickListener(l);
        }

        /**
         * Mirror of showError for the warning icon; it leaves an error icon already shown in
         * place.
         */
        public void showWarning() {
            progressBar.setVisibility(View.GONE);
            warningIcon.setVisibility(View.VISIBLE);
            okIcon.setVisibility(View.INVISIBLE);
        }
    }

}
