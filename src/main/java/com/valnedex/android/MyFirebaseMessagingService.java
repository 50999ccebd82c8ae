/*
 * Receives Firebase Cloud Messaging pushes and turns each into a local action: a notification, a
 * cloud-sync request, a database refresh, a preference change, a license update, or an activity
 * launch. onMessageReceived first acknowledges any message carrying x-uuid to the REST API, then
 * routes on the x-type data field to the instance handlers, falling back to showNotification when
 * x-type is absent. The public static apply methods do similar work from a plain Intent and
 * Context, so they can run without this service instance. All paths share state through the
 * PreferencesUtils singleton, the DBHelper-backed DAOs, the EventBus default bus and EETApp
 * tracking. The messaging channel created in onCreate must exist before notifications that name it
 * can appear on API 26+.
 */
package com.valnedex.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.CloseAppEvent;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiMessagingConfirmRequest;
import com.valnedex.android.rest.models.ApiPrefUpdate;
import com.valnedex.android.sync.FikAuthenticator;
import com.valnedex.android.sync.SyncRequestHelper;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.RegistrationActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Used as the Log tag and exposed through getTag so the anonymous Rx callbacks in
     * onMessageReceived can log under the same name.
     */
    public static final String tag = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Timber.tag applies only to the next logging call, so later Timber calls in this class
        // use Timber's default tag.
        Timber.tag(tag);

        // Creating the channel here means it exists before any notification built in this service
        // names it; calling this again on a later onCreate does not create a duplicate channel.
        createMessagingChannel();
    }


    public final void createMessagingChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.CHANNEL_SQL_NAME);
            String description = getString(R.string.channel_sql_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This id must match the literal passed to setChannelId in applyPushyNotification and
            // showNotification; on API 26+ a notification whose channel was never created is not
            // shown.
            NotificationChannel channel = new NotificationChannel("jalrato_channel_messaging", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Handles a Pushy message carrying SQL data by forwarding it to the launch activity of this app.
     *
     * @param context The application's context.
     * @param intent The intent created from the message's JSON payload.
     */
    public static void applyPushySQL(Context context, Intent intent) {
        String pkgName = context.getPackageName();

        // getLaunchIntentForPackage returns null when the package has no launcher activity, in
        // which case the payload is silently dropped.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launchIntent != null) {
            try {
                // When both keys are present only "facts" is forwarded, because the else-if skips
                // "transactional"; with neither key the activity is still launched with no SQL
                // extra.
                if (intent.hasExtra("facts")) {
                    String json = intent.getStringExtra("facts");

                    launchIntent.putExtra("sql_facts", json);

                } else if (intent.hasExtra("transactional")) {
                    String json = intent.getStringExtra("transactional");

                    launchIntent.putExtra("sql_transactional", json);

                }

                // addFlags keeps any flags already set on the launch intent; SINGLE_TOP lets a
                // running top instance receive the SQL through onNewIntent instead of a new
                // instance being stacked.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                context.startActivity(launchIntent);
            } catch (Exception e) {
                Timber.e(e, "Launch Exception");
                EETApp.getInstance().trackException(e);
            }
        }
    }

    /**
     * Handles a Pushy message that sets or removes a single preference.
     *
     * @param context The application's context.
     * @param intent The intent created from the message's JSON payload.
     */
    public static void applyPushyPreferences(Context context, Intent intent) {
        String pref_key = intent.getStringExtra("pref_key");
        String pref_value_type = intent.getStringExtra("pref_type");
        // getLong returns 0 when the extra is missing or is not stored as a long, so such a
        // message only matches a register whose id is 0.
        long preferences_id_cash_register = intent.getExtras().getLong("id_cash_register");

        // Preferences must be initialized before the register check below, since getInstance is
        // read right after.
        if (PreferencesUtils.isPreferencesInitialized() == false) {
            Timber.w("Pushy: Preference is not initialized. Ignoring Pushy for key `%s`", pref_key);
            return;
        }

        // Messages are addressed to one register; for example a message for register 12 arriving
        // on register 7 is logged and dropped with no write and no log posted.
        if (PreferencesUtils.getInstance().getCashRegisterId() != preferences_id_cash_register) {
            Timber.w("Pushy: Message with key `%s` does not belong to id_cash_register: #%d", pref_key, PreferencesUtils.getInstance().getCashRegisterId());
            return;
        }

        // Create the POST request log
        ApiPrefUpdate requestLog = new ApiPrefUpdate(pref_key);

        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
        // Check the data type
        switch (pref_value_type) {
            case "STRING":
                String str_val = intent.getStringExtra("str_val");
                editor.putString(pref_key, str_val);
                requestLog.setStrVal(str_val);
                break;

            case "INTEGER":
                int int_val = intent.getIntExtra("int_val", 0);
                editor.putInt(pref_key, int_val);
                requestLog.setIntVal(int_val);
                break;

            case "LONG":
                // A long stored in the intent comes back directly; if the sender packed it as an
                // int, getLongExtra returns the -1 default. For example an int extra 42 gives -1
                // here and then 42 from getIntExtra below, so both encodings end as putLong(key,
                // 42).
                long long_val = intent.getLongExtra("long_val", -1);
                if (long_val == -1) {   // Try another way around
                    long_val = intent.getIntExtra("long_val", -1);
                }
                editor.putLong(pref_key, long_val);
                requestLog.setLongVal(long_val);
                break;

            // FLOAT and DOUBLE write nothing, yet editor.apply and the EventBus post still run, so
            // the posted log carries only the key.
            case "FLOAT":
            case "DOUBLE":
                break;

            case "BOOLEAN":
                boolean bool_val = intent.getBooleanExtra("bool_val", false);
                editor.putBoolean(pref_key, bool_val);
                requestLog.setBoolVal(bool_val);
                break;

            case "REMOVE":
                editor.remove(pref_key);
                requestLog.setAsRemoved();
                Timber.i("Pushy: Preference key `%s` removed", pref_key);
                break;

            // An unknown type also falls through to apply and the post, so the server still
            // receives a log holding just the key.
            default:
                Timber.w("Pushy: Invalid data type for message for key `%s`", pref_key);
        }

        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so readers see the new value right away.
        editor.apply();

        // Send the log to REST API
        EventBus.getDefault().post(requestLog);
    }

    /**
     * Handles a Pushy message that asks for the preferences to be uploaded.
     *
     * @param context The application's context.
     * @param intent The intent created from the message's JSON payload.
     */
    public static void applyPushyPreferencesUpload(Context context, Intent intent) {
        Timber.i("Pushy requested preference update");

        // forEach subscribes, which starts the upload on the io scheduler; both the result and any
        // error are only logged, and context and intent are not used.
        RegistrationActivity.initializePreferencesPost()
                .subscribeOn(Schedulers.io())
                .forEach(result -> {
                    Timber.i("Preferences uploaded");
                }, throwable -> Timber.e(throwable, "Preferences upload failed"));
    }

    /**
     * Handles a Pushy message that shows a notification.
     *
     * @param context The application's context.
     * @param intent The intent created from the message's JSON payload.
     */
    public static void applyPushyNotification(Context context, Intent intent) {
        // Both title and message must be present; otherwise nothing is shown and no event is
        // tracked.
        if (intent.hasExtra("message") && intent.hasExtra("title")) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_fik_notification)
                    .setContentTitle(title)
                    .setColor(Color.RED)
                    .setChannelId("jalrato_channel_messaging")
                    .setContentText(message);

            // auto_cancel defaults to false, so the notification stays after being tapped unless
            // the sender asks otherwise.
            mBuilder.setAutoCancel(intent.getBooleanExtra("auto_cancel", false));

            // Check if we need to do something with forced notification
            if (intent.getBooleanExtra("forced", false) == true) {
                SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();
                edit.putString("_notification_title", title);
                edit.putString("_notification_message", message);
                edit.apply();
            }

            // Because every notification in this class is posted with the same id, a later one
            // replaces an earlier one; setOnlyAlertOnce keeps such a replacement from sounding
            // again if the earlier one is still showing.
            mBuilder.setOnlyAlertOnce(true);

            Notification notification = mBuilder.build();

            // Make an alert noise
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;

            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
            // The string resource id serves only as a stable int notification id, shared with
            // showPrescriptionNotification and showNotification.
            mNotificationManager.notify(R.string.app_name, notification);

            EETApp.getInstance().trackEvent("pushy-notification", "display");
        }
    }

    /**
     * Handles a Pushy message that applies a license to this cash register.
     *
     * @param context The application's context.
     * @param intent The intent created from the message's JSON payload.
     */
    public static void applyPushyLicense(Context context, Intent intent) {
        // license_type is the trigger for this handler; without it the message is ignored before
        // any preference is read.
        if (intent.hasExtra("license_type") == false) {
            return;
        }

        // A missing id_cash_register reads as 0, which matches only a register whose id is 0.
        long preferences_id_cash_register = intent.getExtras().getLong("id_cash_register");


        if (PreferencesUtils.isPreferencesInitialized() == false) {
            Timber.w("Pushy: Preference is not initialized. Ignoring Pushy");
        }

        if (PreferencesUtils.getInstance().getCashRegisterId() != preferences_id_cash_register) {
            Timber.w("Pushy: Message with does not belong to id_cash_register: #%d", PreferencesUtils.getInstance().getCashRegisterId());
            return;
        }

        String license_type = intent.getStringExtra("license_type");

        // Upper-casing normalizes the sender's spelling, for example "pro" is stored and tracked
        // as "PRO".
        license_type = license_type.toUpperCase();

        SharedPreferences.Editor edit = PreferencesUtils.getInstance().getEditor();
        edit.putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), license_type);
        edit.apply();


        // The bitmask is updated only when the key is present, so a license message without it
        // keeps the previously stored features.
        if (intent.getExtras().containsKey("license_features_bitmask")) {
            PreferencesUtils
                    .getInstance()
                    .setLicenseFeaturesBitmask(
                            intent.getExtras().getInt("license_features_bitmask", 0)
                    );
        }


        // The type is read back from preferences after apply, which already holds the new value in
        // memory, so FikVersionUtils sees the freshly stored license.
        FikVersionUtils.getInstance().setLicenseType(
                PreferencesUtils.getInstance().getLicenseType()
        );

        AbstractActivity.trackEvent("activation", "success-auto", license_type);
        AbstractActivity.trackPurchase(context, license_type, PreferencesUtils.getInstance().getCashRegisterIdAsString());

        String title = context.getString(R.string.license_applied_notification);
        String message = context.getString(R.string.license_applied_notification);
        // The content is the localized prefix followed by the type, for example the prefix and
        // "PRO" joined by one space.
        String contentText = String.format("%s %s",
                context.getString(R.string.license_applied_notification_content),
                license_type);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        RegistrationActivity.showNotification(context, mNotificationManager, title, message, contentText);
    }

    /**
     * Handles a Pushy message that asks for a single entity to be refreshed from the server.
     *
     * @param context The application's context.
     * @param intent The intent created from the message's JSON payload.
     */
    public static void applyPushyEntity(final Context context, Intent intent) {
        // The table name selects which entity is refreshed; without it the message is ignored.
        if (intent.hasExtra("table") == false) {
            return;
        }

        // getInt returns 0 if id_c is absent or not an int, so such a message only matches
        // customer id 0.
        int preferences_id_c = intent.getExtras().getInt("id_c");

        if (PreferencesUtils.isPreferencesInitialized() == false) {
            Timber.w("Pushy: Preference is not initialized. Ignoring Pushy for entity");
            return;
        }

        if (PreferencesUtils.getInstance().getGlobalCustomerId() != preferences_id_c) {
            Timber.w("Pushy: message with entity does not belong to id_c: #%d", PreferencesUtils.getInstance().getGlobalCustomerId());
            return;
        }

        // The DAOs used below need the database helper, so the refresh is skipped entirely until
        // it is ready.
        if (DBHelper.isInitialized() == false) {
            Timber.w("Pushy: Database is not initialized for entity update");
            return;
        }


        String table = intent.getStringExtra("table");
        // A missing id becomes 0, which is then requested from the server as product or category
        // 0.
        long id = intent.getLongExtra("id", 0);

        // For products two independent requests start: the price matrix and the product itself.
        // They run concurrently with no ordering between their saves.
        if (table.equals("products")) {
            ProductPriceMatrixModel.getByProductIdFromServer(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<ProductPriceMatrixModel, Boolean>() {
                        @Override
                        public Boolean call(ProductPriceMatrixModel response) {
                            Timber.d("Got %s", response);

                            // A null response is dropped here, so map below never sees null.
                            return (response != null);
                        }
                    })
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends ProductPriceMatrixModel>>() {
                        @Override
                        public Observable<? extends ProductPriceMatrixModel> call(Throwable throwable) {
                            return Observable.empty();
                        }
                    })
                    .map(new Func1<ProductPriceMatrixModel, ProductPriceMatrixModel>() {
                        @Override
                        public ProductPriceMatrixModel call(ProductPriceMatrixModel productPriceMatrixModel) {
                            // Marking the row synced before saving records that it came from the
                            // server.
                            productPriceMatrixModel.setSynced(true);

                            try {
                                ProductPriceMatrixModel.getDao().createOrUpdate(productPriceMatrixModel);
                                // The DaoChangeEvent is posted only after a successful save, so
                                // subscribers never hear about a row that failed to persist.
                                EventBus.getDefault().post(new SQLDataEvents.DaoChangeEvent(productPriceMatrixModel));
                            } catch (SQLException ignored) {
                                Timber.e(ignored, "Saving price matrix failed");
                            }

                            return productPriceMatrixModel;
                        }
                    })
                    .forEach(new Action1<ProductPriceMatrixModel>() {
                        @Override
                        public void call(ProductPriceMatrixModel productPriceMatrixModel) {// Do nothing
                        }
                    });

            // This stream has no price-matrix dependency; a product can arrive before or after its
            // price matrix.
            RestClient.get().getApiService().getProductById(id)
                    .filter(respProduct -> (respProduct != null))
                    .map(new Func1<ProductsModel, ProductsModel>() {
                        @Override
                        public ProductsModel call(ProductsModel product) {
                            try {
                                product.setSynced(true);
                                ProductsModel.getDao().createOrUpdate(product);
                                EventBus.getDefault().post(new SQLDataEvents.DaoChangeEvent(product));
                            } catch (SQLException e) {
                                Timber.e(e, "Saving product failed");
                                // Rethrowing turns a failed save into a stream error, which the
                                // onErrorResumeNext below converts to empty, so the memory search
                                // helper is never updated with an unsaved product.
                                throw new RuntimeException(e);
                            }

                            return product;
                        }
                    })
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends ProductsModel>>() {
                        @Override
                        public Observable<? extends ProductsModel> call(Throwable throwable) {
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<ProductsModel>() {
                        // Runs on the main thread after a successful save, keeping the in-memory
                        // product search consistent with the database.
                        @Override
                        public void call(ProductsModel product) {
                            // Also push the new product to memory search helper
                            DBMemoryProductSearchHelper.getInstance(context, PreferencesUtils.getInstance().getCashRegisterId())
                                    .update(product);
                        }
                    });
        } else if (table.equals("categories")) {
            // Categories follow the product pattern, but a save error is only logged and the
            // category is still emitted to forEach.
            RestClient.get().getApiService().getCategoryById(id)
                    .filter(respCategory -> (respCategory != null))
                    .map(new Func1<CategoriesModel, CategoriesModel>() {
                        @Override
                        public CategoriesModel call(CategoriesModel category) {
                            try {
                                category.setSynced(true);
                                CategoriesModel.getDao().createOrUpdate(category);
                                EventBus.getDefault().post(new SQLDataEvents.DaoChangeEvent(category));
                            } catch (SQLException e) {
                                Timber.e(e, "Saving category failed");
                            }

                            return category;
                        }
                    })
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends CategoriesModel>>() {
                        @Override
                        public Observable<? extends CategoriesModel> call(Throwable throwable) {
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<CategoriesModel>() {
                        @Override
                        public void call(CategoriesModel category) {// Do nothing
                        }
                    });
        }
    }

    /**
     * Handles a Pushy message that launches an application or a settings screen.
     *
     * @param context The application's context.
     * @param intent The intent created from the message's JSON payload.
     */
    public static void applyPushyAppLaunch(Context context, Intent intent) {
        if (intent.hasExtra("package") == false) {
            return;
        }

        String package_name = intent.getStringExtra("package");

        // Only these two system settings actions are started as action intents; any other value is
        // treated as a package name.
        if ("android.settings.WIFI_SETTINGS".equals(package_name)
                || "android.settings.BLUETOOTH_SETTINGS".equals(package_name)) {

            Intent settingIntent = new Intent(package_name);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
            // context such as a service or application context.
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settingIntent);
            return;
        }

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(package_name);
        if (launchIntent != null) {
            // setFlags replaces any flags the launch intent already carried, leaving only
            // NEW_TASK.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The chain forwards at most one option, the first present in the order backup,
            // auto-update, auto-install, tls-enable.
            if (intent.hasExtra("backup")) {
                launchIntent.putExtra("backup", true);
            } else if (intent.hasExtra("auto-update")) {
                launchIntent.putExtra("auto-update", true);
            } else if (intent.hasExtra("auto-install")) {
                launchIntent.putExtra("auto-install", intent.getStringExtra("auto-install"));
            } else if (intent.hasExtra("tls-enable")) {
                launchIntent.putExtra("tls-enable", true);
            }

            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which the final catch logs as not installed.
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(package_name, 0);

                // Note: Test if application is installed. If not, it would be captured later
                Timber.i("Pushy: Application is installed `%s` Version: %d (%s)",
                        package_name,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? pkgInfo.getLongVersionCode() : pkgInfo.versionCode,
                        pkgInfo.versionName);

                // Shut down this app before starting the new one
                if ("com.valnedex.pos".equals(package_name)) {
                    EventBus.getDefault().post(new CloseAppEvent());
                }

                context.startActivity(launchIntent);
            } catch (AndroidRuntimeException e) {
                Timber.e(e, "Pushy: Application starting error for `%s`", package_name);
                EETApp.getInstance().trackException(e);


                // Retry using the application context to start the activity
                try {
                    EETApp.getInstance().startActivity(launchIntent);
                } catch (Exception e2) {
                    Timber.e(e2, "Pushy: Application starting (method 2) error for `%s`", package_name);
                }
            } catch (Exception e) {
                Timber.e(e, "Pushy: Application is not installed `%s`", package_name);
                EETApp.getInstance().trackException(e);
            }
        } else {
            Timber.e("Pushy: Application is not installed `%s`", package_name);
            EETApp.getInstance().trackException(new IllegalArgumentException("Package `" + package_name + "` not found for launch"));
        }
    }

    /**
     * This method is called when a message with type `sql` is received from FCM. The SQL is passed to our main application
     *
     * @param msg
     */
    public final void handleSqlMessage(RemoteMessage msg) {
        String pkgName = getPackageName();

        // The message payload is forwarded to this app's own launch activity, following the same
        // key precedence as applyPushySQL.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launchIntent != null) {
            try {
                if (msg.getData().containsKey("facts")) {
                    String json = msg.getData().get("facts");

                    launchIntent.putExtra("sql_facts", json);

                } else if (msg.getData().containsKey("transactional")) {
                    String json = msg.getData().get("transactional");

                    launchIntent.putExtra("sql_transactional", json);

                }

                launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(launchIntent);
            } catch (Exception e) {
                Log.d(tag, "Launch Exception e");
            }
        }
    }

    /**
     * This method is called when a message with type `preferences` is received from FCM. It only validates the message and applies nothing.
     *
     * @param msg
     */
    @Deprecated
    public final void handlePreferencesMessage(RemoteMessage msg) {
        Map<String, String> data = msg.getData();

        // All three keys must be present; a complete message only has its key read, and an
        // incomplete one is logged with its full data map.
        if (data.containsKey("key") && data.containsKey("data-type") && data.containsKey("value")) {
            String key = data.get("key");
        } else {
            Log.e(tag, "Not FCM valid message " + msg.getData());
        }
    }

    /**
     * This method is called when a message with type `app` is received from FCM. It just launch another Application for given package name
     * @param msg
     */
    public final void handleAppMessage(RemoteMessage msg) {
        if (msg.getData().containsKey("package") == false) {
            return;
        }


        String package_name = msg.getData().get("package");

        // A package with no launcher activity yields null; that case is tracked as an
        // IllegalArgumentException rather than thrown.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(package_name);
        // Check if this is going to be backup request
        if (launchIntent != null && msg.getData().containsKey("backup")) {
            launchIntent.putExtra("backup", true);
        }
        if (launchIntent != null) {
            try {
                startActivity(launchIntent);
            } catch (Exception e) {
                Timber.e("Application launch error");
                EETApp.getInstance().trackException(e);
            }
        } else {
            EETApp.getInstance().trackException(new IllegalArgumentException("Package `" + package_name +"` not found for launch"));
        }
    }

    /**
     * This is just a routine for creating notification with eRecept
     *
     * @param msg
     */
    public final void showPrescriptionNotification(RemoteMessage msg) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentTitle("Příchozí avízo eRecept")
                .setContentText("Obdrželi jsme nový eRecept");

        // Tapping the notification opens RegistrationActivity; auto-cancel then removes it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, RegistrationActivity.class), 0);
        mBuilder.setContentIntent(contentIntent);

        mBuilder.setAutoCancel(true);

        mBuilder.setOnlyAlertOnce(true);

        Notification notification = mBuilder.build();

        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
        // The same notification id as the other notifications means a prescription notice replaces
        // any earlier push notification still shown.
        mNotificationManager.notify(R.string.app_name, notification);

        EETApp.getInstance().trackEvent("avizo-erecept-notification", "display");
    }

    /**
     * When cloud sync is asked, we just send a request for syncing.
     * @param msg
     */
    public final void requestCloudSync(RemoteMessage msg) {
        // The message content is not used; the sync targets the account belonging to the current
        // cash register.
        long cashRegisterId = PreferencesUtils.getInstance().getCashRegisterId();
        if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {
            AccountManager mAccountManager = AccountManager.get(this);
            // A null account means no sync account exists for this register, and no sync is
            // requested.
            Account account = FikAuthenticator.getSyncAccount(this, cashRegisterId, mAccountManager);
            if (account != null) {
                SyncRequestHelper.requestImmediateSync(account, getResources().getString(R.string.auth_authority));
            }
        }
    }

    /**
     * Show notification from FCM message.
     * @param msg
     */

    public final void showNotification(RemoteMessage msg) {
        // A message needs either a __title data field or a notification payload; data takes
        // priority when both exist.
        if (msg.getData().containsKey("__title") == false && msg.getNotification() == null) {
            Timber.w("FCM Message does not contain __title");
            return;
        }

        String title, body;

        if (msg.getData().containsKey("__title")) {
            title = msg.getData().get("__title");
            // body may be null if the data map has no "body" entry; the notification then shows
            // only the title.
            body = msg.getData().get("body");
        } else {
            title = msg.getNotification().getTitle();
            body = msg.getNotification().getBody();
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentTitle(title)
                .setColor(Color.RED)
                .setChannelId("jalrato_channel_messaging")
                .setContentText(body);

        // Either spelling of the key enables auto-cancel; its value is ignored, so even "false"
        // turns it on.
        if (msg.getData().containsKey("auto-cancel") || msg.getData().containsKey("auto_cancel")) {
            mBuilder.setAutoCancel(true);
        }

        if (msg.getData().containsKey("vibrate")) {
            // Android reads the pattern as alternating off and on durations in milliseconds
            // starting with a delay: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        if (msg.getData().containsKey("ticker")) {
            mBuilder.setTicker(msg.getData().get("ticker"));
        }

        // Tap targets are chosen in priority order: phone, then url, then the notification
        // payload's link, otherwise RegistrationActivity.
        if (msg.getData().containsKey("phone")) {
            String phoneNumber = msg.getData().get("phone");

            Intent callIntent = new Intent(Intent.ACTION_VIEW);

            callIntent.setData(Uri.parse("tel://" + phoneNumber));

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, callIntent, 0);

            // Text for button
            String buttonText;

            if (msg.getData().containsKey("button_text")) {
                buttonText = msg.getData().get("button_text");
            } else {
                // Without a custom button label the phone number is formatted into the localized
                // call string.
                buttonText = getString(R.string.action_call_notification, phoneNumber);
            }

            mBuilder.setContentIntent(contentIntent);
            mBuilder.addAction(R.drawable.ic_phone, buttonText, contentIntent);
        } else if (msg.getData().containsKey("url")) {
            Intent webpageIntent = new Intent(Intent.ACTION_VIEW);

            webpageIntent.setData(Uri.parse(msg.getData().get("url")));

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, webpageIntent, 0);

            // Unlike the phone case, a url gets an action button only when button_text is
            // supplied; the tap on the notification body opens the url either way.
            if (msg.getData().containsKey("button_text")) {
                mBuilder.addAction(R.drawable.ic_notification_small_icon, msg.getData().get("button_text"), contentIntent);
            }
            mBuilder.setContentIntent(contentIntent);
        } else if (msg.getNotification() != null && msg.getNotification().getLink() != null) {
            Intent webpageIntent = new Intent(Intent.ACTION_VIEW);

            webpageIntent.setData(msg.getNotification().getLink());

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, webpageIntent, 0);
            mBuilder.setContentIntent(contentIntent);
        } else {
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, RegistrationActivity.class), 0);
            mBuilder.setContentIntent(contentIntent);
        }

        // Picasso's get() loads the image synchronously on the calling thread; a failed load is
        // only logged and the notification is shown without the large icon.
        if (msg.getData().containsKey("large_image_url")) {
            try {
                Bitmap bitmap_image = Picasso.get()
                        .load(msg.getData().get("large_image_url"))
                        .get();
                mBuilder.setLargeIcon(bitmap_image);
            } catch (IOException e) {
                Timber.e(e, "Loading large image error");
            }
        }

        Notification notification = mBuilder.build();

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Posting with the shared id replaces any earlier notification from this class still on
        // screen.
        mNotificationManager.notify(R.string.app_name, notification);

        EETApp.getInstance().trackEvent("push-notification", "display");
    }

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // A message without a data map is not handled here at all, not even as a plain
        // notification.
        if (message.getData() == null) {
            // Not our message. It is probably from plain FCM
            return;
        }

        // The acknowledgement is sent for any message carrying x-uuid, independent of whether its
        // x-type is handled below.
        if (message.getData().containsKey("x-uuid")) {
            ApiMessagingConfirmRequest messageConfirmation = new ApiMessagingConfirmRequest(message.getData().get("x-uuid"));
            messageConfirmation.setXType(message.getData().get("x-type"));

            // Errors are logged and swallowed by onErrorResumeNext, so a failed acknowledgement
            // never affects handling of the message.
            RestClient.get().getApiService().postFCMResponse(messageConfirmation)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(Throwable throwable) {
                            Log.e(getTag(), "Call response failed", throwable);
                            return Observable.empty();
                        }
                    })
                    .forEach(new Action1<String>() {
                        @Override
                        public void call(String uu) {
                            Log.d(getTag(), "Post done");
                        }
                    });
        }

        if (message.getData().containsKey("x-type")) {
            String msgType = message.getData().get("x-type");

            // Each known x-type maps to one handler; ping is accepted without action so it does
            // not hit the unsupported-type warning.
            switch (msgType) {
                case "data-sync-request":
                    requestCloudSync(message);
                    break;

                case "avizo-erecept":
                    showPrescriptionNotification(message);
                    break;

                case "app":
                    handleAppMessage(message);
                    break;

                case "preferences":
                    handlePreferencesMessage(message);
                    break;

                case "notification":
                    showNotification(message);
                    break;

                case "ping":
                    // Do nothing
                    break;

                case "sql":
                    handleSqlMessage(message);
                    break;

            default:
                Timber.w("FCM Unsupported x-type: %s", message.getData().get("x-type"));
            }
        } else {
            // Messages without x-type are treated as notifications, which showNotification drops
            // unless a __title or a notification payload is present.
            showNotification(message);
        }
    }

    /**
    * Called if InstanceID token is updated. This may occur if the security of
    * the previous token had been compromised. Note that this is called when the InstanceID token
    * is initially generated so this is where you would retrieve the token.
    */
    @Override
    public void onNewToken(String token) {
        // The token is only logged; nothing here stores it or sends it anywhere.
        Timber.d("Refreshed token: %s", token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    public static String getTag() {
        return tag;
    }
}
