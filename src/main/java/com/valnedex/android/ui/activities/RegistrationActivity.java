/*
 * Serves as the app's entry screen. With no stored cash register it shows sign-up and login
 * buttons; with one it shows a splash while a reactive startup chain runs, then moves on to the
 * next screen. onCreate picks the layout from a clock check and cashRegisterId, and onStart
 * subscribes to initializeStart2. That method sets up preferences, the database and trackers,
 * then, when a network is available, runs the preference upload, certificate expiry read, remote
 * config, license check and unread-news fetch one after another. When the chain completes or
 * fails, reindexProducts rebuilds search data and calls decideStartScreen, which runs SQL passed
 * in the intent, holds a disclaimer behind a delayed button, or calls launchFinal. Fields such as
 * connected, licenseResponse, upgradeFlow and unreadNewsCount are written during startup and read
 * by launchFinal to fill the next screen's extras.
 */
package com.valnedex.android.ui.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.events.ConnectionChangeEvent;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiLicenseCheckRequest;
import com.valnedex.android.rest.models.ApiLicenseCheckResponse;
import com.valnedex.android.rest.models.ApiPrefUpdate;
import com.valnedex.android.sync.FikAuthenticator;
import com.valnedex.android.sync.SyncRequestHelper;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.BuildConfig;
import com.valnedex.pos.R;
import com.facebook.device.yearclass.YearClass;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.zxing.BarcodeFormat;
import com.fenvevo.merchant.reader.api.SumUpState;
import com.sunmi.util.PicFromPrintUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;
import me.pushy.sdk.util.exceptions.PushyRegistrationException;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The public methods that take a View act as click handlers; everything else is driven by
 * lifecycle callbacks and by the Rx chains started in onStart.
 */
public class RegistrationActivity extends AbstractActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Same resource id that showNotification passes to notify, so a notification posted under it
     * replaces the previous one instead of stacking.
     */
    public final static int NOTIFICATION = R.string.license_applied_notification;
    public final static String BOOT_INTENT = "boot_intent";

    /**
     * Values for the ARG_SOURCE extra; launchFinal writes SOURCE_VALUE_UPGRADE when upgradeFlow is
     * set, replacing any source value forwarded from the incoming intent.
     */
    public static final int SOURCE_VALUE_NEW_REGISTRATION = 601;
    public static final int SOURCE_VALUE_UPGRADE = 602;



    /**
     * Intent extra keys that carry an SQL statement; after confirmation, decideStartScreen runs it
     * on DBHelper.getInstance() or DBHelper.getInstanceTransactional() respectively.
     */
    public final static String SQL_FACTS = "sql_facts";
    public final static String SQL_TRANSACTIONAL = "sql_transactional";
    /**
     * Optional int extra; when present, initializeStart2 stores it as the POS color index, and
     * when absent the stored index is left alone.
     */
    public final static String ARG_POS_COLOR_INDEX = "arg_pos_color_ix";
    /**
     * Int extra read in launchFinal and copied into the next screen's intent.
     */
    public static final String ARG_SOURCE = "arg_source_trail";

    /**
     * Zero means no cash register has been used on this device; onCreate then shows the
     * registration layout and onStart skips initialization.
     */
    long cashRegisterId = 0;
    /**
     * Assigned in onCreate before any startup work, because checkLicense and
     * showLicenseAppliedNotification post notifications through it.
     */
    NotificationManager mNM;
    /**
     * Taken from the license-check request in checkLicense and written to preferences only when
     * the response is OK.
     */
    Date appInstallDate;
    Button agreeButton;

    /**
     * Reset to null each time checkLicense is called and set only for an OK response, so
     * launchFinal adds the server-time, message and update extras only after a successful check.
     */
    private ApiLicenseCheckResponse licenseResponse;


    /**
     * Becomes true only on an OK license response; while false, launchFinal flags the next screen
     * with ARG_CONN_ERROR, which also happens after an offline start.
     */
    boolean connected = false;
    /**
     * Set in initializeDatabaseAndSetPreferences; when true, launchFinal retargets the intent to
     * UpgradeNewsActivity unless a later intent extra picks another target.
     */
    boolean upgradeFlow = false;
    /**
     * Null until fetchUnreadNewsCount emits; launchFinal forwards it only when non-null.
     */
    private Integer unreadNewsCount;

    /**
     * Runs on the io scheduler from onCreate; its result decides whether the config button is
     * shown.
     */
    private Boolean isVrpInstalled() throws Exception {
        return SimpleUtils.isPackageInstalled(this, "sk.financnasprava.vrp");
    }

    /**
     * Only ever makes the button visible; false leaves the GONE state set in onCreate.
     */
    private void showVrpConfigButton(Boolean aBoolean) {
        if (aBoolean) findViewById(R.id.buttonVrpConfig).setVisibility(View.VISIBLE);
    }


    /**
     * In test mode the request passes straight through with nothing printed. Otherwise a CODE_128
     * barcode of Build.SERIAL, 380 by 100 pixels, is printed, and once the print observable emits,
     * the same request is passed on to printLicenseReport.
     */
    private Observable<ApiLicenseCheckRequest> printBarcode(boolean isTest, ApiLicenseCheckRequest request) {
        if (isTest) return Observable.just(request);
        else {
            Bitmap barcodeImg = PicFromPrintUtils.createBarcodeImage(Build.SERIAL, BarcodeFormat.CODE_128, 380, 100);

            PrinterSettingsObject sunmiPrinterSettings = PrinterConfigActivity.getSunmiPrinter();
            // The settings object returned by getSunmiPrinter is changed in place to print as a
            // bitmap before PrintTask receives it.
            sunmiPrinterSettings.print_as_bitmap = true;

            return PrintTask.printBitmap(this, sunmiPrinterSettings, barcodeImg).flatMap(b -> {
                return Observable.just(request);
            });
        }

    }

    /**
     * Prints the report body a second time with a fixed prefix. The boolean from the previous step
     * is ignored, and nothing here checks isTest, so this print also happens in test mode.
     */
    private Observable printQualityControl(PrinterSettingsObject sunmiPrinterSettings, String b, Boolean aBoolean) {
        return PrintTask.printText(this, sunmiPrinterSettings, false, "(Quality Control) " + b);
    }

    /**
     * Builds a plain-text device report from the license-check request and local checks, prints
     * it, waits, then prints the quality-control copy. Each problem found becomes a line starting
     * with ERR, and optional IMEI and ICC lines appear only when the request carries those values.
     */
    private Observable printLicenseReport(boolean isTest, ApiLicenseCheckRequest request) {
        StringBuilder sb = new StringBuilder();
        String header = "%s\n\n";
        sb.append(String.format(header, request.app_version_name));
        sb.append("Date: " + SimpleDateFormat.getDateInstance().format(new Date()) + "\n");
        sb.append(String.format("Device Serial: %s\n", request.dev_serial));
        if (request.gsm_sim_imei_0 != null)
            sb.append(String.format("IMEI 1: %s\n", request.gsm_sim_imei_0));
        if (request.gsm_sim_serial != null) sb.append(String.format("ICC: %s\n", request.gsm_sim_serial));


        // Both checks test the same condition, so a device language other than cs adds two ERR
        // lines: one naming the language and one fixed message.
        if (!Locale.getDefault().getLanguage().equals("cs"))
            sb.append(String.format("ERR > Locale: %s\n", Locale.getDefault().getLanguage()));

        if (!Locale.getDefault().getLanguage().equals("cs"))
            sb.append("ERR > Neni nastavena cestina\n");

        // When Build.SERIAL equals this literal, the serial warning is appended ten times.
        if ("0123456789ABCDEF".equals(Build.SERIAL))
            for (int i = 0; i < 10; i++) sb.append("ERR > INVALID SERIAL\n");

        // Every installed package name goes into a set, so the presence checks below are single
        // lookups; one specific package is also checked for an outdated version code while
        // looping.
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        Set<String> packageNames = new HashSet<String>();

        for (ApplicationInfo ai : packages) {
            packageNames.add(ai.packageName);

            if (ai.packageName.equals("cz.jalrato.fikupdater")) {
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(ai.packageName, 0);

                    // Android P and later report the version as a long through getLongVersionCode,
                    // older releases through the int versionCode field. Both are compared with the
                    // threshold 21, so version code 20 adds the ERR line and 21 does not.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (pInfo.getLongVersionCode() < 21)
                            sb.append("ERR > FIK updater needs to be updated\n");
                    } else {
                        if (pInfo.versionCode < 21)
                            sb.append("ERR > FIK updater needs to be updated\n");
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    Timber.e(e);
                }
            }
        }

        // Two packages are checked by name; each missing one adds its own ERR line.
        if (!packageNames.contains("com.teamviewer.quicksupport.market"))
            sb.append("ERR > Neni QuickSupport\n");

        if (!packageNames.contains("cz.jalrato.fikupdater"))
            sb.append("ERR > Neni FIK Updater\n");


        // The separator and blank lines end the report and feed paper past it.
        sb.append(" ============================== \n\n\n\n");

        PrinterSettingsObject sunmiPrinterSettings = PrinterConfigActivity.getSunmiPrinter();
        sunmiPrinterSettings.print_as_bitmap = true;

        String body = sb.toString();

        // printObs is subscribed only in real mode; in test mode Observable.just(true) takes its
        // place, so nothing is printed at that step.
        Observable<Boolean> printObs = PrintTask.printText(this, sunmiPrinterSettings, false, "(A) " + body + "\n\n\n\n\n\n\n");
        // The delay, 6000 ms in real mode and 600 ms in test mode, separates the first print from
        // the quality-control print that the flatMap starts afterwards.
        return (isTest ? Observable.just(true) : printObs).delay(isTest ? 600 : 6000, TimeUnit.MILLISECONDS).
                flatMap(b -> printQualityControl(sunmiPrinterSettings, body, b));

    }


    final static String classTag = RegistrationActivity.class.getSimpleName();

    /**
     * Uploads every stored preference as an update list with the auth header. A 4-second timeout
     * or any other error is logged, reported and turned into an empty completion, so a failure
     * never stops the startup concat. On success, the response is mapped to true.
     */
    public static Observable<Boolean> initializePreferencesPost() {
        List<ApiPrefUpdate> updates = PreferencesUtils.getInstance().getPreferencesAsPrefUpdate();

        return RestClient.get().getApiService().
                postPreferences(RestClient.get().getAuthHeader(), updates)
                .timeout(4, TimeUnit.SECONDS)
                .onErrorResumeNext(e -> {
                    Timber.e(e, "Posting Preferences error");
                    EETApp.getInstance().trackException(e);
                    return Observable.empty();
                })
                .subscribeOn(Schedulers.io())
                .map(data -> true);
    }

    /**
     * Static so it can be called with any Context and NotificationManager. Tapping the
     * notification reopens this activity; the default notification sound is attached, and the
     * notification removes itself when tapped.
     */
    public static void showNotification(Context context, NotificationManager mNM, String title, String ticker, String body) {

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, RegistrationActivity.class), 0);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Set the info for the views that show in the notification panel.
        Notification.Builder notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_fik_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setTicker(ticker)  // the status text
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setSound(soundUri);

        // From Android 8 a notification needs a channel. This id matches the one created in
        // createNotificationChannel3, and a notification posted to a channel that does not exist
        // is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setChannelId("jalrato_notifications");
        }

        // Every call reuses this id, so the license, support and email-change notices replace one
        // another rather than piling up.
        mNM.notify(R.string.license_applied_notification, notification.build());
    }

    /**
     * Fetches the unread news count with a 3-second timeout and stores it in unreadNewsCount as a
     * side effect on the main thread. No error handler is attached, so a timeout or failure here
     * becomes an error of the whole initializeStart2 chain, which onStart then handles.
     */
    private Observable<Integer> fetchUnreadNewsCount() {
        return NewsListActivity.fetchNewsListUnread().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                timeout(3, TimeUnit.SECONDS).
                map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer count) {
                        unreadNewsCount = count;
                        return count;
                    }
                })
                ;
    }

    /**
     * The synchronous part runs at once on the calling thread, which is the main thread from
     * onStart: preferences for the register are initialized, the license type and edition badge
     * are applied, and the early exits are taken. Only the returned chain runs on the io scheduler
     * when subscribed. That chain sets up the database and trackers, then either runs the network
     * steps in order or emits true when offline.
     */
    private Observable<Boolean> initializeStart2(long cashRegisterId) {

        final long start = System.currentTimeMillis();
        // Initialized first because every following step reads PreferencesUtils.getInstance().
        PreferencesUtils.initialize(EETApp.getInstance(), cashRegisterId);
        FikVersionUtils.getInstance().setLicenseType(PreferencesUtils.getInstance().getLicenseType());
        SumUpState.init(EETApp.getInstance());

        updateEditionBadge();


        // Without an application key, the activity opens LoginActivity and finishes. The returned
        // error is caught in onStart, whose completion path reaches decideStartScreen, and that
        // method returns early because the activity is finishing.
        if (TextUtils.isEmpty(PreferencesUtils.getInstance().getApplicationKey())) {
            Toast.makeText(this, "Missing preferences. Error #409", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return Observable.error(new IllegalArgumentException("Missing preferences. Error #409"));
        }

        Integer defaultReceipt = 0;

        if (getIntent().hasExtra(ARG_POS_COLOR_INDEX)) {
            defaultReceipt = getIntent().getIntExtra(ARG_POS_COLOR_INDEX, 0);
            PreferencesUtils.getInstance().setPosColorIndex(defaultReceipt);
        }

        // A backup.txt file in the app's external backup directory forces an export.
        // ExportActivity is started with arg_dev_export and the chain completes empty; onStart's
        // completion path still runs, but decideStartScreen stops on isFinishing.
        final File backupFile = new File(this.getExternalFilesDir(getString(R.string.path_BACKUP)), "backup.txt");
        if (backupFile.exists()) {
            Timber.i("Forced backup file " + backupFile.getAbsoluteFile() + " exists");
            Intent intent = new Intent(this, ExportActivity.class);
            intent.putExtra("arg_dev_export", true);
            startActivity(intent);
            finish();
            return Observable.empty();
        } else {
            Timber.i("Forced backup file " + backupFile.getAbsoluteFile() + " is not present");
        }

        // A leftover temp install file from HelpActivity is removed on each start; any failure
        // here is logged and does not stop startup.
        try {
            File helpFile = HelpActivity.getTempInstallFile(this);
            if (helpFile.exists()) {
                helpFile.delete();
                Timber.d("Temp Install File deleted");
            }
        } catch (Exception e) {
            Timber.e(e, "Deleting temp install file failed");
        }

        // Database and preference setup runs first. Its single emission starts the tracker step on
        // io, whose errors are logged and passed on.
        return initializeDatabaseAndSetPreferences().
                flatMap(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        return initializeTrackerData2().subscribeOn(Schedulers.io()).onErrorResumeNext((e) -> {
                            Timber.e(e);
                            return Observable.error(e);
                        });
                    }
                })
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object obj) {

                        // Offline starts skip every network step and emit true. connected stays
                        // false and licenseResponse stays null, so launchFinal flags a connection
                        // error.
                        if (SimpleUtils.isNetworkAvailable(RegistrationActivity.this)) {
                            // The five methods are called when this flatMap runs, so their
                            // synchronous parts, such as checkLicense clearing licenseResponse and
                            // initializeCertificate reading the fiscal flag, happen before any
                            // source is subscribed. concat then subscribes to each source only
                            // after the previous one completes; an error from any source ends the
                            // concat and skips the rest.
                            return Observable.concat(
                                    initializePreferencesPost(),
                                    initializeCertificate(),
                                    initializeRemoteConfig(),
                                    checkLicense(),
                                    fetchUnreadNewsCount()
                            ).
                                    subscribeOn(Schedulers.io()).onErrorResumeNext((e) -> {
                                return Observable.error(e);
                            });
                        } else {
                            return Observable.just(true);
                        }

                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable>() {
                    @Override
                    public Observable call(Throwable e) {
                        return Observable.error(e);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        long end = System.currentTimeMillis();
                        Timber.d("Initialization initializeStart() completed in " + (end - start) + "ms");

                    }
                })
                .subscribeOn(Schedulers.io());

    }


    /**
     * Wrapped in fromCallable, so nothing runs until subscription on the io scheduler. It logs the
     * Play services status and sets Firebase Analytics user properties. When the build enables it,
     * Crashlytics keys are set too. Finally it makes sure a sync account exists for the register
     * and schedules syncs when cloud sync is on.
     */
    private Observable<Boolean> initializeTrackerData2() {
        final long start = System.currentTimeMillis();

        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String gcmToken = PreferencesUtils.getInstance().getFirebaseUid();
                String gaStatus = "UNKNOWN";

                // Status codes other than the five listed leave gaStatus as UNKNOWN.
                switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RegistrationActivity.this)) {
                    case ConnectionResult.SUCCESS:
                        gaStatus = "SUCCESS";
                        break;
                    case ConnectionResult.SERVICE_MISSING:
                        gaStatus = "SERVICE_MISSING";
                        break;
                    case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                        gaStatus = "SERVICE_VERSION_UPDATE_REQUIRED";
                        break;
                    case ConnectionResult.SERVICE_DISABLED:
                        gaStatus = "SERVICE_DISABLED";
                        break;
                    case ConnectionResult.SERVICE_INVALID:
                        gaStatus = "SERVICE_INVALID";
                        break;
                }
                Timber.i("Starting v. %s with uqUser: %s Google Services: %s", "1.185", gcmToken, gaStatus);

                try {
                    JSONObject customerInfo = new JSONObject();
                    customerInfo.put("global_customer_id", PreferencesUtils.getInstance().getGlobalCustomerId());
                    customerInfo.put("shop_id", PreferencesUtils.getInstance().getShopId());
                    customerInfo.put("cash_register_id", PreferencesUtils.getInstance().getCashRegisterId());
                    customerInfo.put("device_id", PreferencesUtils.getInstance().getDeviceId());
                    customerInfo.put("email", PreferencesUtils.getInstance().getUserEmail());
                    customerInfo.put("connection_quality", ConnectionClassManager.getInstance().getCurrentBandwidthQuality().toString());
                    customerInfo.put("device_year_class", String.valueOf(YearClass.get(getApplicationContext())));

                } catch (JSONException e) {
                    Timber.e(e, "Building JSON error");
                }


                // User properties are set on every start, so values such as connection quality,
                // edition and locale reflect the current launch.
                FirebaseAnalytics fa = FirebaseAnalytics.getInstance(RegistrationActivity.this);
                fa.setUserProperty("global_customer_id", PreferencesUtils.getInstance().getGlobalCustomerIdAsString());
                fa.setUserProperty("device_id", PreferencesUtils.getInstance().getDeviceIdAsString());
                fa.setUserProperty("connection_quality", ConnectionClassManager.getInstance().getCurrentBandwidthQuality().toString());
                fa.setUserProperty("device_year_class", String.valueOf(YearClass.get(getApplicationContext())));
                fa.setUserProperty("license_type", FikVersionUtils.getInstance().getVersionEdition());
                fa.setUserProperty("license_edition", String.valueOf(PreferencesUtils.getInstance().getLicenseEdition()));
                fa.setUserProperty("google_play_available", gaStatus);
                fa.setUserProperty("device_locale", Locale.getDefault().getLanguage());

                fa.setUserProperty("device_brand", Build.BRAND);
                fa.setUserProperty("device_api_level", String.valueOf(Build.VERSION.SDK_INT));

                fa.setUserProperty("country_code", PreferencesUtils.getInstance().getCountryCode());

                fa.setUserProperty("device_ours", String.valueOf(Loader.isOurDevice()));
                fa.setUserProperty("fiscal_enabled", String.valueOf(PreferencesUtils.getInstance().isFiscalEnabledAny()));


                // partner_code is set as a user property when non-null; the Crashlytics key below
                // additionally requires it to be non-empty.
                if (PreferencesUtils.getInstance().getPartnerCode() != null) {
                    fa.setUserProperty("partner_code", PreferencesUtils.getInstance().getPartnerCode());
                }

                // Crashlytics keys and the user id, both taken from the stored email and
                // identifiers, are set only when BuildConfig.enableCrashlytics is true.
                if (BuildConfig.enableCrashlytics) {
                    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                    firebaseCrashlytics.setCustomKey("user_email", PreferencesUtils.getInstance().getUserEmail());
                    firebaseCrashlytics.setUserId(PreferencesUtils.getInstance().getUserEmail());
                    firebaseCrashlytics.setCustomKey("global_customer_id", PreferencesUtils.getInstance().getGlobalCustomerId());
                    firebaseCrashlytics.setCustomKey("device_id", PreferencesUtils.getInstance().getDeviceId());
                    firebaseCrashlytics.setCustomKey("cash_register_id", PreferencesUtils.getInstance().getCashRegisterId());
                    if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getPartnerCode()))
                        firebaseCrashlytics.setCustomKey("partner_code", PreferencesUtils.getInstance().getPartnerCode());
                    firebaseCrashlytics.setCustomKey("license_type", FikVersionUtils.getInstance().getVersionEdition());
                    firebaseCrashlytics.setCustomKey("license_edition", PreferencesUtils.getInstance().getLicenseEdition());
                    firebaseCrashlytics.setCustomKey("remote_log", PreferencesUtils.getInstance().isRemoteOrLocalLogging());
                }

                // An existing sync account for cashRegisterId is reused; otherwise one is created.
                // That account is used by both sync requests below.
                Account syncAccount = FikAuthenticator.getSyncAccount(RegistrationActivity.this, cashRegisterId, AccountManager.get(RegistrationActivity.this));
                if (syncAccount == null) {
                    syncAccount = FikAuthenticator.createSyncAccountForCashRegister(cashRegisterId, RegistrationActivity.this);
                }

                if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {

                    // 60 * 6 gives a period of 360 minutes, six hours between periodic syncs. One
                    // immediate sync request follows, and both are made only when cloud sync is
                    // enabled.
                    SyncRequestHelper.requestPeriodicSyncWithMinuteFrequency(syncAccount,
                            getResources().getString(R.string.auth_authority), 60 * 6);

                    // Schedule immediate sync
                    SyncRequestHelper.requestImmediateSync(syncAccount,
                            getResources().getString(R.string.auth_authority));
                }

                Timber.i("AppStart with user %s", gcmToken);
                return true;
            }
        })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        long end = System.currentTimeMillis();
                        Timber.d("Initialization initializeTrackerData() completed in " + (end - start) + "ms");
                    }
                })
                ;

    }


    /**
     * Only V1-compatible devices react. The print runs in real mode, so the barcode, the report
     * and the quality-control copy are all printed.
     */
    public void onLogoClick(View view) {
        if (Loader.isV1Compatible()) {
            sendSunmiTestPrint(false);
        }
    }

    /**
     * Generates a license-check request for the register, passes it through printBarcode and
     * printLicenseReport, then logs. Errors at any step are logged and swallowed. With isTest
     * true, set from the sunmiprint extra in onStart, the barcode and first report prints are not
     * subscribed, but the quality-control copy is still printed.
     */
    private void sendSunmiTestPrint(boolean isTest) {
        Timber.d("Sunmi Print");
        SimpleUtils.generateLicenseCheck(this, cashRegisterId).
                flatMap(request -> {
                    return printBarcode(isTest, request);
                }).
                flatMap(request -> {
                    return printLicenseReport(isTest, request);
                }).
                delay(200, TimeUnit.MILLISECONDS).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                onErrorResumeNext(e -> {
                    Timber.e((Throwable) e, "Sunmi test license error");
                    return Observable.empty();
                }).
                forEach(b -> {
                    Timber.d("Sunmi test done");
                });
    }

    /**
     * Final routing step, called from reindexProducts on the main thread. It returns quietly if
     * the activity is already finishing, for example after the error #409 or backup paths in
     * initializeStart2, and finishes the activity if isActive() reports false.
     */
    private void decideStartScreen() {
        if (isFinishing()) {
            return;
        }

        if (!isActive()) {
            finish();
            return;
        }

        // Either SQL extra turns this launch into a maintenance run: a confirmation dialog is
        // shown, and this branch never reaches launchFinal.
        if (getIntent().hasExtra(SQL_FACTS) || getIntent().hasExtra(SQL_TRANSACTIONAL)) {

            findViewById(R.id.progressBar3).setVisibility(View.GONE);

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.dialog_title_sql_manual);
            adb.setMessage(R.string.dialog_sql_message);
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // When both extras are present, both statements run in order. finish() does
                    // not stop the handler, so the transactional statement still runs after the
                    // first succeeds. On failure the error is shown in a dialog and a toast, and
                    // the activity stays open.
                    if (getIntent().hasExtra(SQL_FACTS)) {
                        final SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
                        String sqlPerform = getIntent().getStringExtra(SQL_FACTS);
                        try {
                            db.execSQL(sqlPerform);
                            Timber.d("SQL Performed: %s", sqlPerform);
                            DBHelper.destroy();
                            RegistrationActivity.this.finish();
                        } catch (Exception e) {
                            Timber.e(e, "SQL Error");
                            EETApp.getInstance().trackException(e);
                            GenericMessageFragmentDialog dialog1 = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
                            dialog1.setMessage(e.toString());
                            dialog1.show(RegistrationActivity.this.getSupportFragmentManager(), "sql-error");
                            Toast.makeText(RegistrationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (getIntent().hasExtra(SQL_TRANSACTIONAL)) {
                        final SQLiteDatabase db = DBHelper.getInstanceTransactional().getWritableDatabase();
                        String sqlPerform = getIntent().getStringExtra(SQL_TRANSACTIONAL);
                        try {
                            db.execSQL(sqlPerform);
                            Timber.d("SQL Performed: %s", sqlPerform);
                            DBHelper.destroy();
                            RegistrationActivity.this.finish();
                        } catch (Exception e) {
                            Timber.e(e, "SQL Error");
                            EETApp.getInstance().trackException(e);
                            GenericMessageFragmentDialog dialog2 = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
                            dialog2.setMessage(e.toString());
                            dialog2.show(RegistrationActivity.this.getSupportFragmentManager(), "sql-error");
                            Toast.makeText(RegistrationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
            adb.show();

        } else {

            agreeButton = (Button) findViewById(R.id.agreeButton);

            // When the free edition is active and Loader.isOurDevice() is true, or on any
            // restricted device, the disclaimer is shown and the agree button stays disabled for
            // 20 seconds. The delay runs on a background scheduler, and the enable step is moved
            // to the main thread. All other cases go straight to launchFinal.
            if (( FikVersionUtils.getInstance().isFree() && Loader.isOurDevice() ) || Loader.isRestrictedDevice()) {

                Observable.just(null).
                        delay(20, TimeUnit.SECONDS).
                        observeOn(AndroidSchedulers.mainThread()).
                        forEach(new Action1() {
                            @Override
                            public void call(Object o) {
                                agreeButton.setEnabled(true);

                                agreeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        launchFinal();
                                    }
                                });
                            }
                        });
                // Disabled right away, before the delayed enable can run, so the button gets no
                // click listener or enabled state until the 20 seconds pass.
                agreeButton.setEnabled(false);
                findViewById(R.id.freeDisclaimerLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.progressBar3).setVisibility(View.GONE);
                trackEvent("app", "free-notice", Build.VERSION.CODENAME);
            } else {
                launchFinal();
            }
        }

    }

    /**
     * Runs on io. The in-memory FTS3 product search data is filled only when it has no rows, and
     * category item counts are rebuilt only when the category cache is empty. Errors are tracked
     * and swallowed, and doOnCompleted then calls decideStartScreen on the main thread, so routing
     * happens whether or not reindexing succeeded.
     */
    private void reindexProducts() {
        setProgressText(getString(R.string.registration_reindexing_progress));
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                DBMemoryProductSearchHelper helper = DBMemoryProductSearchHelper.getInstance(EETApp.getInstance(), cashRegisterId);
                if (helper.getCount() == 0) {
                    helper.insertFTS3Data();
                }

                if (CacheUtil.getInstance().isCategoryCacheEmpty()) {
                    helper.updateCategoryItemCount();
                }
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable e) {
                        EETApp.getInstance().trackException(e);
                        Timber.e(e, "Reindexing error");
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        decideStartScreen();
                    }
                })
                .forEach(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //nothing to do
                    }
                });
    }

    /**
     * Does nothing when the current layout has no progressTextView.
     */
    private void setProgressText(String strProgress) {
        TextView textView = (TextView) findViewById(R.id.progressTextView);
        if (textView != null) {
            textView.setText(strProgress);
        }

    }

    /**
     * Opens LoginActivity with arg_view_type 4 for the email button and 2 for the phone button.
     * The demo button does nothing, and any other view opens LoginActivity without a view type. A
     * repeated tap caught by isDoubleClickIntercepted is ignored.
     */
    public void onRegistrationClick(View v) {

        if (isDoubleClickIntercepted(v)) {
            return;
        }


        Intent ivLogin = new Intent(this, LoginActivity.class);
        if (v.getId() == R.id.buttonSignup) {
            ivLogin.putExtra("arg_view_type", 4);
            trackEvent("sign-in", "click", "SignInEmailQuick");
        } else if (v.getId() == R.id.buttonSignupPhone) {
            ivLogin.putExtra("arg_view_type", 2);
            trackEvent("sign-in", "click", "SignInPhone");
        } else if (v.getId() == R.id.buttonDemo) {
            return;
        }

        startActivity(ivLogin);
    }

    /**
     * Title and ticker both use the license-applied string; the body appends the given type, for
     * example SUPPORT when checkLicense reports a later support expiry.
     */
    private void showLicenseAppliedNotification(String licenseType) {

        CharSequence text = getString(R.string.license_applied_notification);
        CharSequence contentTitle = getString(R.string.license_applied_notification);
        CharSequence contentText = String.format("%s %s", getString(R.string.license_applied_notification_content), licenseType);

        showNotification(this, mNM, text.toString(), contentTitle.toString(), contentText.toString());
    }

    /**
     * Starts by hiding the badge and attaching a slide-up animation, then picks the first matching
     * mode: SQL client mode first, then the editions in the order checked below. If none match,
     * the badge stays GONE. Called from initializeStart2 and again from checkLicense when the
     * license type changes, both on the main thread.
     */
    private void updateEditionBadge() {
        TextView editionBadge = (TextView) findViewById(R.id.sql_edition_textview);
        editionBadge.setTypeface(FontCache.getNutinoBold(this));
        editionBadge.setVisibility(View.GONE);

        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        slideUp.setInterpolator(new DecelerateInterpolator());
        editionBadge.setAnimation(slideUp);

        // SQL client mode fades the background to the primary color over 1000 ms after a 100 ms
        // delay, fades the logo in after 300 ms, fades the badge in after 1000 ms, and tints the
        // logo white.
        if (PreferencesUtils.getInstance().isSQLClientMode()) {

            // Locale.ENGLISH keeps the digits ASCII whatever the device locale; %d inserts the
            // stored license edition.
            editionBadge.setText(String.format(Locale.ENGLISH, "SQL EDITION %d", PreferencesUtils.getInstance().getLicenseEdition()));
            editionBadge.setAlpha(0.0f);
            editionBadge.setVisibility(View.VISIBLE);

            View bgLayout = findViewById(R.id.relativeLayout);
            int colorFrom = bgLayout.getSolidColor();
            int colorTo = getResources().getColor(R.color.primary_app);
            ObjectAnimator colorAnimation = ObjectAnimator.ofInt(bgLayout, "backgroundColor", colorFrom, colorTo);
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.setInterpolator(new DecelerateInterpolator());
            colorAnimation.setStartDelay(100);
            colorAnimation.setDuration(1000);
            colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
            colorAnimation.start();

            ImageView logoView = (ImageView) findViewById(R.id.logoSplashScreen);
            logoView.setAlpha(0.0f);

            ObjectAnimator logoFadeIn = ObjectAnimator.ofFloat(logoView, "alpha", 1.0f);
            logoFadeIn.setStartDelay(300);
            logoFadeIn.setInterpolator(new DecelerateInterpolator());
            logoFadeIn.setDuration(600);
            logoFadeIn.start();

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(editionBadge, "alpha", 1.0f);
            fadeIn.setStartDelay(1000);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(300);
            fadeIn.start();

            logoView.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP));

        } else if (FikVersionUtils.getInstance().isFree()) {
            editionBadge.setVisibility(View.VISIBLE);
            editionBadge.setText("FREE");
            editionBadge.setBackgroundColor(getResources().getColor(R.color.primary_app));
            editionBadge.setTextColor(0xFFFFFFFF);
        } else if (FikVersionUtils.getInstance().isKlasik()) {
            editionBadge.setVisibility(View.VISIBLE);
            editionBadge.setText(String.format(Locale.ENGLISH, "KLASIK %d", PreferencesUtils.getInstance().getLicenseEdition()));
            editionBadge.setBackgroundColor(getResources().getColor(R.color.primary_app));
            editionBadge.setTextColor(0xFFFFFFFF);
        } else if (FikVersionUtils.getInstance().isPlus()) {
            editionBadge.setVisibility(View.VISIBLE);
            editionBadge.setTextColor(0xFFFFFFFF);
            editionBadge.setBackgroundColor(getResources().getColor(R.color.primary_app));
            editionBadge.setText(String.format(Locale.ENGLISH, "PLUS %d", PreferencesUtils.getInstance().getLicenseEdition()));
        } else if (FikVersionUtils.getInstance().isDemo()) {
            editionBadge.setVisibility(View.VISIBLE);
            editionBadge.setTextColor(0xFFFFFFFF);
            editionBadge.setBackgroundColor(getResources().getColor(R.color.button_alert_purple));
            editionBadge.setText(String.format(Locale.ENGLISH, "DEMOx %d", PreferencesUtils.getInstance().getLicenseEdition()));
        } else if (FikVersionUtils.getInstance().isLite()) {
            editionBadge.setVisibility(View.VISIBLE);
            editionBadge.setTextColor(0xFFFFFFFF);
            editionBadge.setBackgroundColor(getResources().getColor(R.color.primary_app));
            editionBadge.setText(String.format(Locale.ENGLISH, "LITE %d", PreferencesUtils.getInstance().getLicenseEdition()));

        } else if (FikVersionUtils.getInstance().isStandard()) {
            editionBadge.setVisibility(View.VISIBLE);
            editionBadge.setTextColor(0xFFFFFFFF);
            editionBadge.setBackgroundColor(getResources().getColor(R.color.primary_app));
            editionBadge.setText(String.format(Locale.ENGLISH, "STANDARD %d", PreferencesUtils.getInstance().getLicenseEdition()));

        } else if (FikVersionUtils.getInstance().isPremium()) {
            editionBadge.setVisibility(View.VISIBLE);
            editionBadge.setTextColor(0xFFFFFFFF);
            editionBadge.setBackgroundColor(getResources().getColor(R.color.primary_app));
            editionBadge.setText("PREMIUM");
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses one of three layouts: an invalid-clock error screen, the splash screen when a cash
     * register was used before, or the registration screen. The startup work itself waits for
     * onStart.
     */
    @SuppressLint("LogNotTimber")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fetch cash registar ID and do not fetch the user yet
        cashRegisterId = PreferencesUtils.getMasterLastUsedCashRegisterId();

        // A wrong clock stops here, reusing the splash layout as an error screen whose agree
        // button opens Wi-Fi settings. onStart rechecks the clock, so no initialization runs in
        // this state.
        if (!SimpleUtils.isValidClock()) {

            setContentView(R.layout.activity_splash_screen);
            findViewById(R.id.freeDisclaimerLayout).setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.textView);
            tv.setText(R.string.invalid_time_error);

            Button btnWifi = (Button) findViewById(R.id.agreeButton);
            btnWifi.setText("WiFi");
            btnWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            });

            return;
        }

        // Start the App Loading subsections
        if (cashRegisterId != 0) {

            // Show splash screen

            setContentView(R.layout.activity_splash_screen);
            findViewById(R.id.freeDisclaimerLayout).setVisibility(View.GONE);
            findViewById(R.id.sql_edition_textview).setVisibility(View.GONE);

            // The logo and the two triangle images fade in with start offsets of 0, 100 and 1000
            // ms.
            Animation aFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            findViewById(R.id.logoSplashScreen).startAnimation(aFadeIn);

            Animation aFadeIn2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            aFadeIn2.setStartOffset(100);
            findViewById(R.id.ivTriangle1).startAnimation(aFadeIn2);

            Animation aFadeIn3 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            aFadeIn3.setStartOffset(1000);
            findViewById(R.id.ivTriangle2).startAnimation(aFadeIn3);

        } else {

            // The registration layout hides the sign-in, phone sign-up and config buttons and
            // shows the version text. The config button comes back only when the package check,
            // run on io with its result delivered on the main thread, returns true.
            setContentView(R.layout.activity_registration);
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);

            findViewById(R.id.buttonSignupPhone).setVisibility(View.GONE);
            findViewById(R.id.buttonVrpConfig).setVisibility(View.GONE);

            TextView tvVersion = (TextView) findViewById(R.id.versionTextRegistration);
            tvVersion.setText("1.185");

            //noinspection ResultOfMethodCallIgnored
            Observable.fromCallable(RegistrationActivity.this::isVrpInstalled).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    forEach(this::showVrpConfigButton);


            ImageView weAreOpenImage = (ImageView) findViewById(R.id.weAreOpenImage);

            // The login text and the existing-account button both track the same event and open
            // LoginActivity with true.
            final TextView loginTextView = (TextView) findViewById(R.id.loginTextView);
            loginTextView.setText(Html.fromHtml(getString(R.string.registration_already_registered)));
            loginTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AbstractActivity.trackEvent("sign-in", "click", "SignInLogin");

                    LoginActivity.startActivity(RegistrationActivity.this, true);

                }
            });

            final View buttonExisting = findViewById(R.id.buttonExisting);
            buttonExisting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AbstractActivity.trackEvent("sign-in", "click", "SignInLogin");
                    LoginActivity.startActivity(RegistrationActivity.this, true);
                }
            });


        }

    }

    /**
     * The settings item is consumed without any action; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by OnConnectionFailedListener; it does nothing.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Creates the channel whose id showNotification uses, on Android 8 and later only. Creating a
     * channel that already exists does not reset its importance, so calling this on every start
     * keeps user changes.
     */
    private void createNotificationChannel3() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.CHANNEL_NOTIFICATION_NAME);
            String description = getString(R.string.channel_notification_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("jalrato_notifications", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the intent for the next screen from state gathered during startup and from the
     * incoming intent, then starts it and finishes this activity. NEW_TASK plus CLEAR_TASK make
     * the target the only activity in the task. Targets chosen later override earlier ones:
     * upgradeFlow switches to UpgradeNewsActivity, and the backup, auto-update, auto-install and
     * tls-enable extras override that.
     */
    private void launchFinal() {
        Timber.d("finalLaunch()");

        ApiLicenseCheckResponse holdingVariable = licenseResponse;
        // The home activity class is looked up by its simple name through SimpleUtils rather than
        // referenced directly.
        Class<?> fikClass = SimpleUtils.getIntentActivityByClass("HomeScreenActivity");
        final Intent intent = new Intent(this, fikClass);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (holdingVariable != null) {

            // Local time minus server time, truncated to whole seconds. For example, a local clock
            // at 10:00:07.900 against a server time of 10:00:05.000 gives 2900 ms, then 2 seconds;
            // a negative value means the device clock is behind.
            Long diff = (new Date()).getTime() - holdingVariable.date_server.getTime();
            diff = diff / 1000; // seconds

            // The time difference is left out when Loader.isPAX920() or Loader.isPAXN5() is true.
            if ( ! (Loader.isPAX920() || Loader.isPAXN5()) )
            intent.putExtra("arg_server_time_diff", diff);
            if (!TextUtils.isEmpty(holdingVariable.message)) {
                intent.putExtra("arg_server_message", holdingVariable.message);
            }
            intent.putExtra("arg_update_notice", holdingVariable.update_required);
            Timber.d("Upgrade Notice %s", holdingVariable.update_required);
        }

        boolean isRealphone = Loader.isOurDevice();

        intent.putExtra("arg_sync", getIntent().getBooleanExtra("arg_sync", false));

        // Calendar.MONTH is zero-based, so currentMonth < 1 matches only January. In January of
        // one of the four listed years, the flag is set when the invoice number format does not
        // contain that year's digits.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        String fmtString = PreferencesUtils.getInstance().getPrefManager().getString(PreferencesUtils._Fields.INVOICE_NUMBER_FORMAT.getKey(), "");

        Timber.d("Year Invoice fmt " + currentYear + "/" + currentMonth + " / " + fmtString);
        if (currentYear == 2018 && currentMonth < 1 && !fmtString.contains("2018")) {
            intent.putExtra("arg_invoice_number_message", true);
        } else if (currentYear == 2019 && currentMonth < 1 && !fmtString.contains("2019")) {
            intent.putExtra("arg_invoice_number_message", true);
        } else if (currentYear == 2020 && currentMonth < 1 && !fmtString.contains("2020")) {
            intent.putExtra("arg_invoice_number_message", true);
        } else if (currentYear == 2021 && currentMonth < 1 && !fmtString.contains("2021")) {
            intent.putExtra("arg_invoice_number_message", true);
        }


        // Set both when the license check failed and when startup was offline, because only an OK
        // response sets connected.
        if (!connected) {
            intent.putExtra(AbstractHomeActivity.ARG_CONN_ERROR, true);
        }

        if (unreadNewsCount != null) {
            intent.putExtra("arg_news_unread", unreadNewsCount);
        }

        // getInt returns 0 when the extra exists with another type; the upgrade branch below
        // overwrites this value.
        if (getIntent().hasExtra(ARG_SOURCE)) {
            intent.putExtra(ARG_SOURCE, getIntent().getExtras().getInt(ARG_SOURCE));
        }

        if (upgradeFlow) {
            AbstractActivity.trackEvent("app", "upgrade", Build.VERSION.CODENAME);
            intent.putExtra(ARG_SOURCE, SOURCE_VALUE_UPGRADE);
            intent.setClass(RegistrationActivity.this, UpgradeNewsActivity.class);
        }

        // Only the first matching extra applies: backup beats auto-update, which beats
        // auto-install, which beats tls-enable. Each of these also overrides the upgrade target
        // chosen above.
        if (getIntent().getBooleanExtra("backup", false)) {
            intent.putExtra("arg_dev_export", true);
            intent.setClass(RegistrationActivity.this, ExportActivity.class);
        } else if (getIntent().getBooleanExtra("auto-update", false)) {
            intent.putExtra("arg_auto_update", true);
            intent.setClass(RegistrationActivity.this, HelpActivity.class);
        } else if (getIntent().hasExtra("auto-install")) {
            intent.putExtra("arg_install_apk", getIntent().getStringExtra("auto-install"));
            intent.setClass(RegistrationActivity.this, HelpActivity.class);

        } else if (getIntent().hasExtra("tls-enable")) {
            // tls-enable shows a non-cancelable progress dialog. After 240000 ms it sets the
            // license features bitmask to 128, dismisses the dialog, and only then starts the next
            // screen with a server message.
            final ProgressDialog progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setTitle("Probíhá vzdálená konfigurace");
            progressDialog.setMessage("Prosím vyčkejte. Operace může trvat několik minut.");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // display progress for 4 minutes
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferencesUtils.getInstance().setLicenseFeaturesBitmask(128);
                    progressDialog.dismiss();
                    intent.putExtra("arg_server_message", "Aktualizace nastavení šifrování EET bylo úspěšně provedeno");
                    startActivity(intent);
                    finish();
                }
            }, 240000);


            // Returning here keeps the next screen from starting before the delayed runnable
            // starts it.
            return;
        }

        startActivity(intent);
        finish();
    }

    /**
     * Opens the system print settings screen.
     */
    public void onVRPConfig(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_PRINT_SETTINGS);
        startActivity(intent);
    }

    public void onPreconfigureClick(View view) {

        LoginActivity.showLoadConfigDialog(this);

    }

    /**
     * Runs on every start of the activity. With a registered register and a valid clock, it
     * subscribes to initializeStart2; errors are logged and shown as Connection timeout, then the
     * chain completes, so reindexProducts and routing run in both cases. Otherwise, V1-compatible
     * and K1 devices with Wi-Fi off get a dialog offering Wi-Fi settings.
     */
    public void onStart() {
        super.onStart();
        final long start = System.currentTimeMillis();

        EETApp.getInstance().trackFirebaseEvent(FirebaseAnalytics.Event.APP_OPEN);

        // The clock is checked again because onCreate returns early on an invalid clock, but
        // onStart still runs afterwards.
        if (cashRegisterId != 0 && SimpleUtils.isValidClock()) {

            initializeStart2(cashRegisterId).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Throwable e) {
                            Timber.e(e, "Initialization error at start");
                            // setProgressText touches a view, so the update is posted to the UI
                            // thread.
                            RegistrationActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setProgressText("Connection timeout");
                                }
                            });
                            return Observable.empty();
                        }
                    }).
                    doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            Timber.d("Initialization completed in %d ms", (System.currentTimeMillis() - start));
                            reindexProducts();
                        }
                    }).
                    toList().
                    forEach(new Action1() {
                        @Override
                        public void call(Object o) {
                            Timber.d("Initialization result : " + o + " " + (o != null ? o.getClass().getSimpleName() : "null"));
                        }
                    });
        } else {

            if (Loader.isV1Compatible() || Loader.isK1()) {
                final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && (!wifiManager.isWifiEnabled())) {

                    // Show dialog prompting to enable wifi
                    GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.no_connection);
                    dialog.setMessage(R.string.no_connection_desc);
                    dialog.setButtonPositive(R.string.wifi_settings_open);
                    dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "wifi-warning");
                    Timber.d("Wifi is disabled");
                }
            }
        }

        // The sunmiprint extra starts the test-mode print chain, independent of initialization.
        if (getIntent().hasExtra("sunmiprint")) {
            sendSunmiTestPrint(true);
        }
    }

    /**
     * On a USB-attach launch, the device is logged and the default notification sound is played.
     * Any failure while playing it is printed and ignored.
     */
    public void onResume() {
        super.onResume();
        if (getIntent() != null && UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(getIntent().getAction())) {
            final UsbDevice usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (usbDevice != null) {
                Timber.d("USB device attached: name: " + usbDevice.getDeviceName() + " " + usbDevice.getVendorId() + ":" + usbDevice.getDeviceId());
            }

            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Returns an empty observable, reading nothing, when isFiscalCzechEnabled() is false.
     * Otherwise it looks for the register's certificate file. If the file exists, its expiry, read
     * with the password stored under EET_PASSWORD, is saved when not null, and true is emitted; a
     * missing file emits false. onStart only logs these values.
     */
    private Observable<Boolean> initializeCertificate() {

        if (!PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
            return Observable.empty();
        }

        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File certificateFile = FileUtils.getCertificateFile(RegistrationActivity.this, null, PreferencesUtils.getInstance().getCashRegisterId());
                if (certificateFile.exists()) {
                    Date dateEnds = FileUploadActivity.getCertificateExpiry(certificateFile, PreferencesUtils.getInstance().getCertPassword(PreferencesUtils._Fields.EET_PASSWORD));
                    if (dateEnds != null) {
                        PreferencesUtils.getInstance().setEETCertExpire(dateEnds);
                    }
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Runs on subscription on an io thread and emits null once. It sets up logging, the backup
     * date, employee and version state, the database, push tokens and the notification channel,
     * then clears the cache. Errors are logged and passed on to initializeStart2.
     */
    private Observable initializeDatabaseAndSetPreferences() {
        final long start = System.currentTimeMillis();

        return Observable.fromCallable(new Callable() {
            @Override
            public Object call() {

                // Logging is configured first so the device line below already goes through the
                // chosen tree.
                EETApp.getInstance().initLoggingTree(PreferencesUtils.getInstance().isRemoteOrLocalLogging());
                Timber.d("Device: %s Serial: %s Brand: %s Board: %s Manuf: %s Model: %s", Build.DEVICE, Build.SERIAL, Build.BRAND, Build.BOARD, Build.MANUFACTURER, Build.MODEL);

                // A stored value below 1, including the -1 default for a missing key, is replaced
                // by the current time, so a new install starts counting from its first launch.
                if (PreferencesUtils.getInstance().getLong(PreferencesUtils._Fields.DATE_LAST_BACKUP.getKey(), -1) < 1) {
                    PreferencesUtils.getInstance().setLong(PreferencesUtils._Fields.DATE_LAST_BACKUP, new Date().getTime());
                }

                PreferencesUtils.getInstance().setCurrentEmployeeId(null);

                // upgradeFlow is read before setCurrentAppVersion runs; swapping these two calls
                // would make the check run after the stored version is updated.
                upgradeFlow = PreferencesUtils.getInstance().isCurrentAppVersionOrUpgrade();
                PreferencesUtils.getInstance().setCurrentAppVersion();

                // The database is opened for this register with the stored transaction table
                // version.
                DBHelper.initialize(EETApp.getInstance(), cashRegisterId, PreferencesUtils.getInstance().getDBTransactionTableVersion());

                // The FCM token is requested only when Play services is available or needs an
                // update. The result arrives later on a listener, so startup does not wait for it.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RegistrationActivity.this) == ConnectionResult.SUCCESS || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RegistrationActivity.this) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NotNull Task<String> task) {
                                    // task.getResult throws RuntimeExecutionException when the
                                    // task failed, and that case is logged. The token is saved
                                    // only if preferences are still initialized when the callback
                                    // fires.
                                    if (task.isComplete()) {
                                        try {
                                            String token = task.getResult();
                                            if (PreferencesUtils.isPreferencesInitialized()) {
                                                Timber.d("Got & Stored FCM Token: %s", token);
                                                PreferencesUtils.getInstance().setFirebaseToken(token);
                                            }

                                        } catch (RuntimeExecutionException e) {
                                            Timber.e(e, "Getting token error");
                                        }

                                    }
                                }
                            });
                }

                // Create notification channel on Android 8+
                createNotificationChannel3();


                // Editions other than free register with Pushy. Pushy.register blocks, which works
                // here because this callable runs on the io scheduler. Both a registration failure
                // and the free edition store a null token.
                if (!FikVersionUtils.getInstance().isFree()) {
                    // Pushy Notifications
                    try {
                        // Assign a unique token to this device
                        String pushyToken = Pushy.register(getApplicationContext());

                        // Log it for debugging purposes
                        Timber.d("Pushy Token: %s", pushyToken);

                        PreferencesUtils.getInstance().setPushyToken(pushyToken);

                    } catch (PushyRegistrationException e) {
                        PreferencesUtils.getInstance().setPushyToken(null);
                        Timber.e("Pushy Registration failed %s", e.getMessage());
                    } catch (PushyException e) {
                        PreferencesUtils.getInstance().setPushyToken(null);
                        Timber.e(e, "Pushy Error failed");
                    }
                } else {
                    PreferencesUtils.getInstance().setPushyToken(null);
                }

                CacheUtil.getInstance().clear();

                return null;
            }
        }).
                onErrorResumeNext(new Func1<Throwable, Observable>() {
                    @Override
                    public Observable call(Throwable e) {
                        Timber.e(e, "initializeDatabaseAndSetPreferences error");
                        return Observable.error(e);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        long end = System.currentTimeMillis();
                        Timber.d("Initialization database completed in " + (end - start) + "ms");
                    }
                })
                ;
    }

    /**
     * Applies default settings and the XML defaults, starts a fetch, and emits true at once
     * without waiting. Fetched values are activated in the success listener whenever the fetch
     * finishes; a failed fetch leaves the defaults and any values activated earlier.
     */
    private Observable<Boolean> initializeRemoteConfig() {


        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
                firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

                firebaseRemoteConfig.setDefaultsAsync(com.valnedex.pos.R.xml.remote_config_defaults);

                firebaseRemoteConfig.fetch().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        firebaseRemoteConfig.activate();
                    }
                });


                return true;
            }
        });

    }

    /**
     * Clears licenseResponse when called, which happens while initializeStart2 builds its concat,
     * then sends a license-check request built for the register. A 3-second timeout bounds the
     * request; a timeout or error is tracked and ends the chain empty, so no preferences change
     * and connected stays false. An OK response is written to preferences and compared with the
     * previously stored values to decide on notifications and tracking.
     */
    private Observable<Boolean> checkLicense() {
        licenseResponse = null;
        final long start = System.currentTimeMillis();

        return SimpleUtils.generateLicenseCheck(this, cashRegisterId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                flatMap(new Func1<ApiLicenseCheckRequest, Observable<ApiLicenseCheckResponse>>() {
                    @Override
                    public Observable<ApiLicenseCheckResponse> call(ApiLicenseCheckRequest request) {
                        // request.date_app_install is kept in appInstallDate and written to
                        // preferences only for an OK response.
                        RegistrationActivity.this.appInstallDate = new Date(request.date_app_install);
                        return RestClient.get().getApiService().licenseCheck(request).subscribeOn(Schedulers.io());
                    }
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                timeout(3, TimeUnit.SECONDS).
                onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiLicenseCheckResponse>>() {
                    @Override
                    public Observable<? extends ApiLicenseCheckResponse> call(Throwable e) {
                        Timber.e(e, "Checking license error");
                        EETApp.getInstance().trackException(e);
                        return Observable.empty();
                    }
                }).
                flatMap(new Func1<ApiLicenseCheckResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ApiLicenseCheckResponse apiLicenseCheckResponse) {

                        // Posted sticky for every response that arrives, before the OK check, so
                        // subscribers registering later still receive it.
                        EventBus.getDefault().postSticky(new ConnectionChangeEvent(1));

                        if (apiLicenseCheckResponse != null && apiLicenseCheckResponse.isOK()) {
                            RegistrationActivity.this.connected = true;
                            ApiLicenseCheckResponse response = apiLicenseCheckResponse;
                            licenseResponse = apiLicenseCheckResponse;
                            final PreferencesUtils pInstance = PreferencesUtils.getInstance();

                            // The previous type, edition and support expiry are read before
                            // anything is written, so the comparisons at the end use the values
                            // stored by the last run.
                            String prevLicenseType = pInstance.getLicenseType();
                            int prevLicenseEdition = pInstance.getLicenseEdition();
                            Date prevLicenseSupportExpires = pInstance.getLicenseSupportExpires();

                            SharedPreferences prefManager = pInstance.getPrefManager();
                            int preferenceBitmask = prefManager.getInt(PreferencesUtils._Fields.LICENSE_FEATURES_BITMASK.getKey(), 0);

                            SharedPreferences.Editor editor = pInstance.getEditor();

                            // A stored bitmask equal to Integer.MAX_VALUE is reset to 0, both here
                            // and in preferences, before merging.
                            if (preferenceBitmask == Integer.MAX_VALUE) {
                                preferenceBitmask = 0;
                                editor.putInt(PreferencesUtils._Fields.LICENSE_FEATURES_BITMASK.getKey(), 0);
                            }

                            // An empty license type leaves the stored type untouched. The stored
                            // type is upper-cased, but the NONE check compares the server text as
                            // sent, so only an exact NONE turns cloud sync off.
                            if (!TextUtils.isEmpty(response.license_type)) {
                                editor.putLong(PreferencesUtils._Fields.DATE_LAST_LICENSE_UPDATED.getKey(), response.date_server.getTime());
                                editor.putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), response.license_type.toUpperCase());

                                if ("NONE".equals(response.license_type)) {
                                    editor.putBoolean(PreferencesUtils._Fields.CLOUD_SYNC.getKey(), false);
                                }
                            }

                            if (response.date_license_expires != null) {
                                editor.putLong(PreferencesUtils._Fields.LICENSE_EXPIRES.getKey(), response.date_license_expires.getTime());
                            }

                            if (response.date_support_expire != null) {
                                editor.putLong(PreferencesUtils._Fields.LICENSE_SUPPORT_EXPIRE.getKey(), response.date_support_expire.getTime());
                            }

                            // Server bits are ORed into the stored mask, so bits are added but
                            // never cleared here. For example, stored 5 (binary 101) with server 3
                            // (binary 011) stores 7 (binary 111). A server value of
                            // Integer.MAX_VALUE is ignored.
                            if (response.license_features_bitmask != null && response.license_features_bitmask != Integer.MAX_VALUE) {
                                editor.putLong(PreferencesUtils._Fields.DATE_LAST_LICENSE_UPDATED.getKey(), response.date_server.getTime());
                                preferenceBitmask = preferenceBitmask | response.license_features_bitmask;
                                editor.putInt(PreferencesUtils._Fields.LICENSE_FEATURES_BITMASK.getKey(), preferenceBitmask);
                            }

                            if (!TextUtils.isEmpty(response.partner_code)) {
                                editor.putString(PreferencesUtils._Fields.PARTNER_CODE.getKey(), response.partner_code);
                            }

                            if (!TextUtils.isEmpty(response.partner_phone)) {
                                editor.putString(PreferencesUtils._Fields.PARTNER_PHONE.getKey(), response.partner_phone);
                            }

                            if (response.date_sejf_expires != null)
                                editor.putLong("sejf_expires", response.date_sejf_expires.getTime());

                            // Editions outside the open range 2016 to 2036, that is anything below
                            // 2017 or above 2035, are not stored.
                            if (response.license_edition > 2016 && response.license_edition < 2036)
                                editor.putInt(PreferencesUtils._Fields.LICENSE_EDITION.getKey(), response.license_edition);

                            if ("DEMO".equalsIgnoreCase(response.license_type)) {

                            }

                            // A stored country code of CZK is rewritten to CZ.
                            if ("CZK".equals(PreferencesUtils.getInstance().getCountryCode())) {
                                editor.putString(PreferencesUtils._Fields.COUNTRY_CODE.getKey(), "CZ");
                            }

                            // The server geohash is used only when none is stored yet, so an
                            // existing value is never replaced here.
                            if (!TextUtils.isEmpty(response.pos_geohash) && PreferencesUtils.getInstance().getGeoHash() == null) {
                                editor.putString(PreferencesUtils._Fields.GEOHASH.getKey(), response.pos_geohash);
                            }

                            if (appInstallDate != null) {
                                editor.putLong("date_app_install", appInstallDate.getTime());
                            }

                            // A different non-empty email from the server replaces the stored one
                            // and shows an email-changed notification.
                            if (!TextUtils.isEmpty(response.user_email) && !PreferencesUtils.getInstance().getUserEmail().equals(response.user_email)) {
                                editor.putString(PreferencesUtils._Fields.USER_EMAIL.getKey(), response.user_email);

                                showNotification(RegistrationActivity.this, mNM, getString(R.string.user_email_changed), getString(R.string.user_email_changed), getString(R.string.user_email_changed_desc, response.user_email));
                            }

                            // The four remote flags are written from every OK response, so the
                            // server can turn them off as well as on.
                            editor.putBoolean(PreferencesUtils._Fields.REMOTE_LOG.getKey(), response.remote_log);
                            editor.putBoolean(PreferencesUtils._Fields.REMOTE_EXPERT.getKey(), response.remote_expert);
                            editor.putBoolean(PreferencesUtils._Fields.REMOTE_BACKUP.getKey(), response.remote_backup);
                            editor.putBoolean(PreferencesUtils._Fields.REMOTE_CONFIG.getKey(), response.remote_config);


                            Timber.i("License details saved for %s", response.license_type);

                            // apply() commits all edits above in one batch, writing to disk
                            // asynchronously.
                            editor.apply();

                            // A type that differs from the previous one, ignoring case, shows the
                            // license notification and refreshes the badge; this runs on the main
                            // thread because the chain observes there. It also tracks an
                            // activation and a purchase under the upper-cased type.
                            if (response.license_type != null && !response.license_type.equalsIgnoreCase(prevLicenseType)) {
                                showLicenseAppliedNotification(response.license_type);
                                updateEditionBadge();
                                trackEvent("activation", "success-auto", response.license_type.toUpperCase());
                                AbstractActivity.trackPurchase(RegistrationActivity.this, response.license_type.toUpperCase(), PreferencesUtils.getInstance().getCashRegisterIdAsString());
                            }
                            // An edition change to a value above 2015, outside the free edition,
                            // shows the notification and tracks a purchase named EDITION_ followed
                            // by the edition number.
                            if (response.license_edition != prevLicenseEdition && response.license_edition > 2015 && !FikVersionUtils.getInstance().isFree()) {
                                showLicenseAppliedNotification(response.license_type);

                                trackEvent("activation", "success-auto", String.valueOf(response.license_edition));
                                AbstractActivity.trackPurchase(RegistrationActivity.this, "EDITION_" + response.license_edition, PreferencesUtils.getInstance().getCashRegisterIdAsString());

                            }
                            // A support expiry later than the stored one, or the first one ever
                            // received, shows the notification with the SUPPORT label.
                            if (response.date_support_expire != null && (prevLicenseSupportExpires == null || response.date_support_expire.after(prevLicenseSupportExpires))) {
                                showLicenseAppliedNotification("SUPPORT");

                                trackEvent("activation", "success-auto", "support-license");
                            }
                        }
                        // True is emitted even for a response that is not OK, so the concat goes
                        // on to fetchUnreadNewsCount.
                        return Observable.just(true);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        long end = System.currentTimeMillis();
                        Timber.d("Initialization licenseCheck in %dms", (end - start));
                    }
                });

    }
}
