/*
 * Home screen of the point of sale. On creation it either forwards to the self-service or kiosk
 * sale screen and finishes, or starts background sync, shows at most one notice dialog and builds
 * the tile grid. onStart and onResume run fiscalization, start device and sync services, and
 * refresh the open-receipt flag, the unfiscalized badge and the SQL shift check, and onResume
 * registers with the event bus until onPause. Tile taps go through onButtonClick to handlers that
 * check double taps, features, permissions and the open shift before starting another screen.
 * Background work runs on RxJava io threads and reports back on the main thread, with errors
 * turned into empty streams.
 */
package com.valnedex.android.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.CasScaleService;
import com.valnedex.android.CustomerDisplayA133Service;
import com.valnedex.android.CustomerDisplayLedService;
import com.valnedex.android.CustomerDisplayNetworkService;
import com.valnedex.android.CustomerDisplayService;
import com.valnedex.android.CustomerDisplayUSBPL2303Service;
import com.valnedex.android.CustomerDisplayUSBService;
import com.valnedex.android.LVPrintService;
import com.valnedex.android.OrderEngine;
import com.valnedex.android.OrderService;
import com.valnedex.android.PreferencesUtilsUser;
import com.valnedex.android.PrintFunnelService;
import com.valnedex.android.SQLSocketServerService;
import com.valnedex.android.WebSocketConnectorService;
import com.valnedex.android.adapters.HomeScreenRecyclerAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.events.CloseAppEvent;
import com.valnedex.android.events.ConnectionChangeEvent;
import com.valnedex.android.events.ScaleEvent;
import com.valnedex.android.events.TrackStatsEvent;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.print.SatomarPrintBuilder;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.QueueCallDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.ui.fragments.CashInOutFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quarovel.device.CustomerDisplay;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.pushy.sdk.Pushy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sk.solnevik.communicationservice.api.LdmClient;

import timber.log.Timber;

public class HomeScreenActivity extends AbstractHomeActivity {
	public static final String simpleClassName = HomeScreenActivity.class.getSimpleName();
	public static final String ARG_PERFORM_SYNC = "arg_sync";
	public static final String ARG_FROM_SELF_SERVICE = "arg_from_self_service";
	/**
	 * Any request that returns with this result code finishes the home screen, whatever its
	 * request code (see onActivityResult).
	 */
	public static final int RESULT_FORCED_CLOSE = 309;
	/**
	 * Id of an unpaid, uncanceled order, or null when there is none. Only checkOpenReceipts sets
	 * it, on each resume, and startSimpleSale reads it to warn before a new sale.
	 */
	public Long openOrderId = null;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, HomeScreenActivity.class);
		context.startActivity(intent);
	}

	@Override
	public String getTag() {
		return simpleClassName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.tag(simpleClassName);
		setContentView(R.layout.activity_home_screen);
		// The order engine is initialized before anything below, including the redirects, so
		// screens started from here can rely on it.
		OrderEngine.initialize();

		// Self-service redirect. It needs the self-service view preference and the feature, and is
		// skipped when this screen was opened with ARG_FROM_SELF_SERVICE, so the sale screen can
		// come back here without bouncing straight out again.
		if (PreferencesUtils.getInstance().isSelfServiceView() &&
			!getIntent().getBooleanExtra(ARG_FROM_SELF_SERVICE, false) &&
			FikVersionUtils.getInstance().hasSelfServiceFeature()) {
			Intent intent = new Intent(this, ItemSaleActivity.class);

			// The source trail extra is passed through only when present, as an int.
			if (getIntent().hasExtra("arg_source_trail")) {
				Bundle args = getIntent().getExtras();
				intent.putExtra("arg_source_trail", args.getInt("arg_source_trail"));
			}

			// Clearing the task makes the sale screen the only one left, and the return keeps any
			// of the setup below from running for a finished activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return;
		} else if (PreferencesUtils.getInstance().isKioskSelfService() &&
					!getIntent().getBooleanExtra(ARG_FROM_SELF_SERVICE, false)) {
			Intent intent = new Intent(this, KioskActivity.class);

			if (getIntent().hasExtra("arg_source_trail")) {
				Bundle args = getIntent().getExtras();
				intent.putExtra("arg_source_trail", args.getInt("arg_source_trail"));
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return;
		} else if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {
			OrderService.postOldData()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends GenericSyncModel<?>>>() {
						@Override
						public Observable<? extends GenericSyncModel<?>> call(Throwable throwable) {
							Toast.makeText(HomeScreenActivity.this, "Sync error", Toast.LENGTH_SHORT).show();
							Timber.e(throwable, "Post old data error");
							EETApp.getInstance().trackException(throwable);
							return Observable.empty();
						}
					}).toList()
					.forEach(new Action1<List<GenericSyncModel<?>>>() {
						@Override
						public void call(List<GenericSyncModel<?>> genericSyncModels) {
							if (genericSyncModels.size() > 0) {
								Toast.makeText(EETApp.getInstance(), "Backoffice sync " + genericSyncModels.size(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

		// Remote config values that pick the notice dialog. An empty string means that dialog is
		// not wanted.
		final String uid = FirebaseRemoteConfig.getInstance().getString("home-dialog-upsell");
		final String url = FirebaseRemoteConfig.getInstance().getString("home-dialog-url");

		// At most one notice is shown, in this order: the fiscal-expiry notice when
		// isFiscalExpired returns 1, otherwise the upsell page for a non-empty uid, otherwise the
		// remote URL page.
		int expired = FikVersionUtils.getInstance().isFiscalExpired();
		if (expired == 1) {
			String message = getString(
					R.string.home_upsell_expire,
					PreferencesUtils.getInstance().getPartnerPhone()
			);
			UpgradeNoticeDialog.showDialog(this, "fiscal-expire", message);
		} else if (!TextUtils.isEmpty(uid)) {
			showUpsellDialog(uid);
		} else if (!TextUtils.isEmpty(url)) {
			showHomeDialogUrl(url);
		}

		deleteOldFiles(this);
		logPlayServicesVersion();

		// connectSatomarPrinter repeats this check itself, so the guard here only saves the call.
		if (Loader.isV1SSatomar()) {
			connectSatomarPrinter();
		}

		// The sync requested through ARG_PERFORM_SYNC runs only when cloud sync is also enabled.
		// Without it the extra is ignored.
		if (getIntent().getBooleanExtra(ARG_PERFORM_SYNC, false)
			&& PreferencesUtils.getInstance().isCloudSyncEnabled()) {
			runManualSync();
		}

		// Tiles are built last, after any redirect has returned early, so a redirected launch
		// never inflates the grid.
		setupHomeButtons();
	}

	/**
	 * Fills R.id.recyclerView with the home tiles. Each tile is tagged with its string (or drawable)
	 * id, which onButtonClick dispatches on.
	 */
	public final void setupHomeButtons() {
		// Tiles appear in the order they are added. Conditional tiles depend on preferences,
		// features, an installed launcher package, the queue channel, the current user's
		// permissions and the free edition.
		HomeScreenRecyclerAdapter homeScreenRecyclerAdapter = new HomeScreenRecyclerAdapter(this);
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_cash_register_open_black_48, R.string.action_cash_register_actions);
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_history_black_24dp, R.string.receipts_history);
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_create_new_folder_black_24dp, R.string.item_management);
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_playlist_add_check_black_24dp, R.string.title_activity_stock_management);
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_receipt_black_24dp, R.string.home_reports);
		if (PreferencesUtils.getInstance().isFeatureCustomerManagement()) {
			homeScreenRecyclerAdapter.addItem(R.drawable.ic_profile_black_24, R.string.action_customers_crm);
		}
		if (PreferencesUtils.getInstance().isFeatureUserManagement()) {
			homeScreenRecyclerAdapter.addItem(R.drawable.ic_perm_identity_white_48dp, R.string.title_activity_user_management);
		}
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_cash_register_config_black_24, R.string.switch_cash_register);
		if (PreferencesUtils.getInstance().isFeatureSwitchLocation()) {
			homeScreenRecyclerAdapter.addItem(R.drawable.ic_location_on_white_48dp, R.string.switch_retail_locations);
		}
		// This tile appears only when that package has a launch intent, which launchEreceptApp
		// relies on so it does not get a null intent.
		if (getPackageManager().getLaunchIntentForPackage("cz.erecept.android") != null) {
			homeScreenRecyclerAdapter.addItem(R.drawable.ic_receipt_black_24dp, R.string.title_erecept_switch);
		}
		// the queue call, as on the sale screen's menu, once a queue channel is set
		if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getQueueChannel())) {
			homeScreenRecyclerAdapter.addItem(R.drawable.ic_cloud_queue_black_24dp, R.string.home_queue_call);
		}
		// voice entry hands the speech to the device's recogniser (VoiceEnterActivity copes with none)
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_settings_wifi_input_antenna_white_24dp, R.string.home_voice_entry);
		// the custom integration button, as among the function keys: the feature and its text
		if (FikVersionUtils.getInstance().hasCustomButtonFeature() && !TextUtils.isEmpty(PreferencesUtils.getInstance().getCustomButtonText())) {
			// This tile is added with a text rather than a string resource, so onButtonClick
			// dispatches it by its drawable id.
			homeScreenRecyclerAdapter.addItem(R.drawable.ic_baseline_extension_48, PreferencesUtils.getInstance().getCustomButtonText());
		}
		// The current employee is read synchronously on the calling thread. A null employee simply
		// leaves out the test-user tile.
		EmployeesModel employee = EmployeesModel.getCurrentUser().toBlocking().first();
		if (employee != null && employee.isPermissionBitmask(EmployeesModel.PERM_TEST_USER)) {
			homeScreenRecyclerAdapter.addItem(R.drawable.ic_print_black, R.string.permission_test_user);
		}
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_news_48dp, R.string.title_activity_news);
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_phone, R.string.support_central);
		homeScreenRecyclerAdapter.addItem(R.drawable.ic_build_black_24dp, R.string.action_settings);
		if (FikVersionUtils.getInstance().isFree()) {
			homeScreenRecyclerAdapter.addItem(R.drawable.upgrade, R.string.home_upsell_buy);
		}
		// The column count comes from the adapter, so the grid layout and the adapter agree on the
		// width.
		homeScreenRecyclerAdapter.setOnButtonClickListener(this::onButtonClick);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManager(this, homeScreenRecyclerAdapter.columnCount));
		recyclerView.setAdapter(homeScreenRecyclerAdapter);
	}

	public final boolean hasOpenShift() {
		// A current shift id of 0 means no shift is open. Every other value counts as open.
		return PreferencesUtils.getInstance().getCurrentShiftId() != 0L;
	}

	public final void launchEreceptApp(View v) {
		// Only reached from the tile that setupHomeButtons adds when this same lookup returned an
		// intent.
		Intent intent = getPackageManager().getLaunchIntentForPackage("cz.erecept.android");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		startActivity(intent);
	}

	public final void openMessageCenter(View v) {
		// Request code 305 gets no handling of its own in onActivityResult. Only
		// RESULT_FORCED_CLOSE would act on it.
		startActivityForResult(new Intent(this, MessageCenterActivity.class), 305);
	}

	public final void runManualSync() {
		// The dialog stays up for the whole sync and its message shows the last record synced.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.sync_in_progress_title);
		progressDialog.setMessage("");
		progressDialog.show();

		ManualDataSync.sync(false)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends GenericSyncModel>>() {
					@Override
					public Observable<? extends GenericSyncModel> call(Throwable throwable) {
						Timber.e(throwable, "Manual sync error");
						return Observable.empty();
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						progressDialog.dismiss();
					}
				})
				.forEach(new Action1<GenericSyncModel>() {
					@Override
					public void call(GenericSyncModel syncModel) {
						if (syncModel != null) {
							// Shows the table and id of each synced record, for example "orders -
							// #42", formatted with an English locale so the number is written the
							// same on every device.
							progressDialog.setMessage(String.format(Locale.ENGLISH, "%s - #%d", syncModel.getTableName(), syncModel.getId()));
						}
					}
				});
	}

	public final void connectSatomarPrinter() {
		// Returns early on devices without this printer type, so it is safe to call from anywhere.
		if (!Loader.isV1SSatomar())
			return;

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("Inicializacia uložiska");
		dialog.show();

		// The client is created per call and disconnected in doOnCompleted, which runs on success
		// and also after an error, because the error handler returns an empty stream that
		// completes.
		final LdmClient mLdmClient = new LdmClient(this);

		SatomarPrintBuilder.connect(this, mLdmClient)
				.timeout(15, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(Throwable e) {
						if (e instanceof TimeoutException) {
							Toast.makeText(HomeScreenActivity.this, "CHDU Timeout", Toast.LENGTH_SHORT).show();
						}
						EETApp.getInstance().trackException(e);
						Timber.e(e, "LDM Error");
						return Observable.empty();
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						mLdmClient.disconnect();
						dialog.dismiss();
					}
				})
				.forEach(new Action1<Boolean>() {
					@Override
					public void call(Boolean connected) {
						Timber.d("LDM connected: %s", connected);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();

		// Fiscalization is tried on each start, but only when Czech fiscal mode is on and the
		// network is up.
		if (PreferencesUtils.getInstance().isFiscalCzechEnabled() && SimpleUtils.isNetworkAvailable(this)) {
			EetHistorySyncActivity.fiscalizeAll(this)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.filter(new Func1<OrdersModel, Boolean>() {
						@Override
						public Boolean call(OrdersModel order) {
							return order.getDateFiscalized() != null;
						}
					})
					.toList()
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends List<OrdersModel>>>() {
						@Override
						public Observable<? extends List<OrdersModel>> call(Throwable throwable) {
							Timber.e(throwable, "Eet Sync Error");
							EETApp.getInstance().trackException(throwable);
							return Observable.empty();
						}
					})
					.forEach(new Action1<List<OrdersModel>>() {
						@Override
						public void call(List<OrdersModel> fiscalizedOrders) {
							if (HomeScreenActivity.this != null && fiscalizedOrders.size() > 0) {
								Toast.makeText(HomeScreenActivity.this, "Odeslano EET " + fiscalizedOrders.size(), Toast.LENGTH_SHORT).show();
								loadEetCount();
							}
						}
					});

			// Resolve the EET host to detect connectivity problems early
			Observable.fromCallable(new Callable<InetAddress>() {
				@Override
				public InetAddress call() throws Exception {
					// Tags socket traffic from this thread in TrafficStats, so the lookup shows up
					// under this tag in network usage statistics.
					TrafficStats.setThreadStatsTag(20540);
					return InetAddress.getByName("prod.eet.cz");
				}
			})
			.delay(2, TimeUnit.SECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.onErrorResumeNext(new Func1<Throwable, Observable<? extends InetAddress>>() {
				@Override
				public Observable<? extends InetAddress> call(Throwable throwable) {
					EventBus.getDefault().post(new ConnectionChangeEvent(9001));
					return Observable.empty();
				}
			})
			.forEach(new Action1<InetAddress>() {
				@Override
				public void call(InetAddress address) {
					Timber.d("EET Hostname resolved to %s", address);
				}
			});
		}

		// Runs on every start. A shift that has gone stale is closed and reopened before the user
		// reaches a sale screen.
		renewStaleCashRegister();

		if (PreferencesUtils.getInstance().isSQLServerMode()) {
			startService(new Intent(this, SQLSocketServerService.class));
		}

		if (PreferencesUtils.getInstance().isSyncFrequencyRealtime()
			&& PreferencesUtils.getInstance().isCloudSyncEnabled()) {
			startService(new Intent(this, WebSocketConnectorService.class));
		}

		// The print funnel service is started only for these device models in the Slovak edition.
		if ((Loader.isHit() || Loader.isHitM() || Loader.isHitXL()) && FikVersionUtils.getInstance().isSlovakEdition()) {
			startService(new Intent(this, PrintFunnelService.class));
		}

		Timber.w("Missing BluetoothLe feature on the device. Service not started.");

		// The scale service is started whenever a scale configuration is stored.
		if (PreferencesUtils.getInstance().getScaleConfig() != null) {
			CasScaleService.startService(this);
		}

		// The unread news count arrives as an intent extra and is shown as a badge on the tiles.
		// The null check covers a grid that has no adapter set.
		if (getIntent().hasExtra("arg_news_unread")) {
			HomeScreenRecyclerAdapter homeScreenRecyclerAdapter = (HomeScreenRecyclerAdapter) ((RecyclerView) findViewById(R.id.recyclerView)).getAdapter();
			if (homeScreenRecyclerAdapter != null) {
				homeScreenRecyclerAdapter.setNewsCount(getIntent().getIntExtra("arg_news_unread", 0));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Timber.d("onResume()");

		// The order service follows the cloud sync preference on each resume, so turning sync off
		// in settings stops it when the user returns here.
		if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {
			startService(new Intent(this, OrderService.class));
		} else {
			stopService(new Intent(this, OrderService.class));
		}

		// Each of these three refreshes runs on every resume, so openOrderId, the unfiscalized
		// badge and the SQL shift check reflect what other screens have changed.
		checkOpenReceipts();
		loadEetCount();
		checkSqlShift();

		// Exactly one device-specific customer display is started, chosen in this order: device
		// model first, then the USB display preference. The network display below is checked on
		// its own and can run alongside any of them.
		if (Loader.isLVRed()) {
			startService(new Intent(this, CustomerDisplayService.class));
			startService(new Intent(this, LVPrintService.class));
		} else if (Loader.isHitXL()) {
			Timber.d("Starting customer display for HIT M/XL");
			startService(new Intent(this, CustomerDisplayA133Service.class));
			// Writing the greeting directly to the display can throw on devices without it. The
			// error is logged and the resume goes on.
			try {
				CustomerDisplay customerDisplay = CustomerDisplay.newInstance();
				customerDisplay.clear();
				customerDisplay.setCursorPos(0, 0);
				customerDisplay.write("Pokladna DEMO POS");
			} catch(Throwable e) {
				Timber.e(e, "Customer Display for HIT XL Write Error");
			}
		} else if (Loader.isHitM()) {
			startService(new Intent(this, CustomerDisplayLedService.class));
		} else if (PreferencesUtils.getInstance().hasCustomerDisplayUSB()) {
			startService(new Intent(this, CustomerDisplayUSBPL2303Service.class));
		}

		if (PreferencesUtils.getInstance().hasCustomerDisplayNetwork()) {
			startService(new Intent(this, CustomerDisplayNetworkService.class));
		}

		// Registration is paired with the unregister in onPause, so events are only delivered
		// while this screen is in the foreground.
		EventBus.getDefault().register(this);
	}

	public final void checkSqlShift() {
		// Only SQL client mode reads its shift from the shared database, so nothing is checked in
		// other modes.
		if (!PreferencesUtils.getInstance().isSQLClientMode()) {
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.sql_check_progress));
		// The dialog cannot be cancelled. It is dismissed in doOnCompleted, which also runs after
		// an error because the error becomes an empty stream.
		progressDialog.setCancelable(false);
		progressDialog.show();

		Timber.d("Calling performCurrentShiftDBCheck()");
		ShiftsModel.findLastShift()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends ShiftsModel>>() {
					@Override
					public Observable<? extends ShiftsModel> call(Throwable throwable) {
						Timber.e(throwable, "Getting Shift DB error");
						return Observable.empty();
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						progressDialog.dismiss();
					}
				})
				.forEach(new Action1<ShiftsModel>() {
					@Override
					public void call(ShiftsModel shiftsModel) {
						Timber.d("LastShift: %s", shiftsModel);
						if (shiftsModel == null) return;

						// A last shift that has ended shows a closed-register message. An open
						// last shift with a different id replaces the stored shift id, so later
						// sales use that shift.
						if (shiftsModel.getDateEnd() != null) {
							String errorMessage = getString(R.string.sql_cash_register_closed);
							showSnackbarIndefinite(errorMessage, -1);
						} else if (shiftsModel.getId() != PreferencesUtils.getInstance().getCurrentShiftId()) {
							String errorMessage = getString(R.string.sql_cash_register_shift_changed);
							showSnackbarIndefinite(errorMessage, -1);

							PreferencesUtils.getInstance().setCurrentShiftId(shiftsModel.getId());
						}

						// Checked independently of the branches above. A last shift from another
						// cash register shows an error dialog in either case.
						if (!shiftsModel.getIdCashRegister().equals(PreferencesUtils.getInstance().getCashRegisterId())) {
							GenericMessageFragmentDialog errorDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
							errorDialog.setMessage(R.string.sql_error_invalid_cash_register);
							errorDialog.show(getSupportFragmentManager(), "invalid-cash-register-id");
						}
					}
				});

	}

	public final void loadEetCount() {
		// The badge only matters for Czech fiscal mode, so nothing is queried otherwise.
		if (!PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
			return;
		}

		Observable.fromCallable(new Callable<Long>() {
			@Override
			public Long call() throws Exception {
				// Counts closed orders that are not deleted, have a nonzero real paid total, were
				// closed after both the stored EET limit and the fixed cutoff, were closed more
				// than 15 seconds ago, and have no fiscalization date yet.
				QueryBuilder<OrdersModel, Long> queryBuilder = OrdersModel.getQueryBuilder();
				Where<OrdersModel, Long> whereBuilder = queryBuilder.where();

				whereBuilder.isNotNull(OrdersBase._Fields.DATE_CLOSED.getFieldName());
				whereBuilder.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
				whereBuilder.and().ne(OrdersBase._Fields.TOTAL_PAID_REAL.getFieldName(), 0);
				whereBuilder.and().gt(OrdersBase._Fields.DATE_CLOSED.getFieldName(), new Date(PreferencesUtils.getInstance().getEETLimitTimestamp()));
				whereBuilder.and().gt(OrdersBase._Fields.DATE_CLOSED.getFieldName(), new Date(1488326400000L));
				// Orders closed within the last 15 seconds are left out of the count. For example,
				// with the clock at 1,000,000 ms only orders closed before 985,000 ms are counted.
				whereBuilder.and().lt(OrdersBase._Fields.DATE_CLOSED.getFieldName(), new Date(System.currentTimeMillis() - DateUtils.SECOND_IN_MILLIS * 15));
				whereBuilder.and().isNull(OrdersBase._Fields.DATE_FISCALIZED.getFieldName());

				return queryBuilder.countOf();
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.onErrorResumeNext(new Func1<Throwable, Observable<? extends Long>>() {
			@Override
			public Observable<? extends Long> call(Throwable throwable) {
				return Observable.empty();
			}
		})
		.forEach(new Action1<Long>() {
			@Override
			public void call(Long nonFiscalized) {
				Timber.d("Fiscal: not fiscalized count: %d", nonFiscalized);

				// The view and adapter checks cover a result that arrives when the grid is not
				// there.
				View rawView = findViewById(R.id.recyclerView);
				if (rawView != null) {

					HomeScreenRecyclerAdapter homeScreenRecyclerAdapter = (HomeScreenRecyclerAdapter) ((RecyclerView) rawView).getAdapter();
					if (homeScreenRecyclerAdapter != null) {
						homeScreenRecyclerAdapter.setEETCount(nonFiscalized.intValue());
					}
				}
			}
		});
	}

	public final void logPlayServicesVersion() {
		String status;
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		// Maps the availability code to a readable label for the log. Codes not listed here are
		// logged as UNKNOWN.
		int googleStatus = googleApiAvailability.isGooglePlayServicesAvailable(this);
		switch (googleStatus) {
			case ConnectionResult.SUCCESS:
				status = "SUCCESS"; break;
			case ConnectionResult.SERVICE_MISSING:
				status = "SERVICE_MISSING"; break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				status = "SERVICE_VERSION_UPDATE_REQUIRED"; break;
			case ConnectionResult.SERVICE_DISABLED:
				status = "SERVICE_DISABLED"; break;
			case ConnectionResult.SERVICE_INVALID:
				status = "SERVICE_INVALID"; break;
			default:
				status = "UNKNOWN"; break;
		}
		try {
			// Missing Play services only produce a warning, not an error.
			Timber.d("Google play services ver: %d (%s)", PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo("com.google.android.gms", 0)), status);
		} catch (PackageManager.NameNotFoundException e) {
			Timber.w("Unable to find Google Play Services on device");
		}
	}

	public final void deleteOldFiles(Context context) {
		final Context appContext = context;
		// Cleans the balancing folder, the logs folder and the cache directory.
		// getExternalFilesDir can return null when external storage is unavailable, so null
		// folders are filtered out before cleaning.
		Observable.fromCallable(new Callable<File[]>() {
			@Override
			public File[] call() throws Exception {
				File[] files = {
						appContext.getExternalFilesDir(HomeScreenActivity.this.getString(R.string.path_BALANCING)),
						appContext.getExternalFilesDir(HomeScreenActivity.this.getString(R.string.path_LOGS)),
						appContext.getCacheDir()
				};

				return files;
			}
		}).flatMap(new Func1<File[], Observable<File>>() {
			@Override
			public Observable<File> call(File[] rawFiles) {
				return Observable.from(rawFiles);
			}
		}).filter(new Func1<File, Boolean>() {
			@Override
			public Boolean call(File file) {
				return file != null;
			}
		}).map(new Func1<File, File>() {
			@Override
			public File call(File folder) {
				// Files last modified more than 30 days ago are deleted. The threshold is now
				// minus 30 × 86,400,000 = 2,592,000,000 ms.
				final long TIME_THRESHOLD = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 30 /*30 days*/;

				if (folder != null && folder.exists()) {
					// Only the folder's direct entries are checked. The result of each delete is
					// not checked, so a file that cannot be deleted is still logged as deleted.
					File[] files = folder.listFiles();
					for (File file : files) {
						if (file.lastModified() < TIME_THRESHOLD) {
							//File too old - delete
							//noinspection ResultOfMethodCallIgnored
							file.delete();

							Timber.d("File %s deleted", file.getName());
						}
					}
				}
				return folder;
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
			@Override
			public Observable<? extends File> call(Throwable throwable) {
				Timber.e(throwable, "Deleting old files error");
				EETApp.getInstance().trackException(throwable);

				return Observable.empty();
			}
		})
		.forEach(new Action1<File>() {
			@Override
			public void call(File file) {
				Timber.d("File folder clean done %s", file.getName());
			}
		});
	}

	public final void checkOpenReceipts() {
		Timber.d("Executing check opened receipts");
		try {
			// Finds one order that has no paid date, no cancel date and is not deleted. The limit
			// of 1 keeps the query to at most one row, since only its id is needed.
			QueryBuilder<OrdersModel, Long> queryBuilder = OrdersModel.getDao().queryBuilder();
			Where<OrdersModel, Long> whereBuilder = queryBuilder.where();
			whereBuilder.isNull(OrdersBase._Fields.DATE_PAID.getFieldName());
			whereBuilder.and().isNull(OrdersBase._Fields.DATE_CANCELED.getFieldName());
			whereBuilder.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
			queryBuilder.limit(1L);

			OrmLiteRx.queryForFirst(queryBuilder)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
						@Override
						public Observable<? extends OrdersModel> call(Throwable throwable) {
							// Errors from the asynchronous query show an SQL error dialog. Errors
							// while building the query are caught by the SQLException handler
							// below.
							GenericMessageFragmentDialog.showSQLError(HomeScreenActivity.this, "Open orders check", throwable);
							EETApp.getInstance().trackException(throwable);
							return Observable.empty();
						}
					})
					.forEach(new Action1<OrdersModel>() {
						@Override
						public void call(OrdersModel openReceipt) {
							// The field is cleared when no open order is found, so a receipt paid
							// elsewhere stops the warning on the next resume.
							if (openReceipt != null) {
								Timber.w("There is one unpaid Order: #%d", openReceipt.getId());
								openOrderId = openReceipt.getId();
							} else {
								openOrderId = null;
							}
						}
					});
		} catch(SQLException e) {
			Timber.e(e, "SQLError performing open receipts check");
			GenericMessageFragmentDialog.showSQLError(this, "Open orders check", e);
			EETApp.getInstance().trackException(e);
		}
	}

	public final void renewStaleCashRegister() {
		// Only an opened shift can be stale. Otherwise nothing happens.
		if (!PreferencesUtils.getInstance().isShiftOpened()) {
			return;
		}

		// The shift's start date is decoded from the shift id, and days is the whole number of
		// days since then.
		Calendar shiftDate = SimpleUtils.extractDateFromId(PreferencesUtils.getInstance().getCurrentShiftId());
		long shiftMillis = Calendar.getInstance().getTimeInMillis() - shiftDate.getTimeInMillis();
		long days = shiftMillis / DateUtils.DAY_IN_MILLIS;

		// Both conditions must hold. For example, a shift that started on the 10th of the previous
		// month and is checked on the 5th has about 25 days and a different month, so it is
		// renewed. A shift 20 days old within the same month is kept.
		if (shiftDate.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH) && days > 14) {
			// The register is closed with 0, then a new one is opened with 0 in the configured
			// currency. The flatMap makes the opening wait for the closing to emit.
			CashInOutFragment.closeCashRegister(0d)
					.flatMap(new Func1<Object, Observable<?>>() {
						@Override
						public Observable<?> call(Object o) {
							return CashInOutFragment.openCashRegister(
									0,
									PreferencesUtils.getInstance().getCurrencyCode(),
									null);
						}
					})
					.forEach(new Action1<Object>() {
						@Override
						public void call(Object o) {
							String string = getString(R.string.action_shift_open);
							showSnackbarIndefinite(string, -1);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 304 comes from the PIN entry that onItemSaleButton starts. The class in
		// arg_next_pin_activity is the screen to open once the PIN has been accepted.
		if (requestCode == 304 && resultCode == RESULT_OK) {
			if (data != null && data.hasExtra("arg_next_pin_activity")) {
				Class<?> activity = (Class<?>) data.getSerializableExtra("arg_next_pin_activity");
				Timber.d("Starting %s", activity.getSimpleName());

				Intent itemSale = new Intent(this, activity);
				startActivity(itemSale);
			}
		} else if (resultCode == RESULT_FORCED_CLOSE) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		// Unregistering before super.onPause matches the register at the end of onResume, so no
		// event is handled while the screen is paused.
		EventBus.getDefault().unregister(this);

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Leaving the home screen is treated as leaving the app. Background services are stopped
		// and the shared singletons torn down.
		super.onBackPressed();
		stopService(new Intent(this, OrderService.class));
		stopService(new Intent(this, LVPrintService.class));
		stopService(new Intent(this, CustomerDisplayService.class));
		stopService(new Intent(this, CustomerDisplayUSBService.class));
		stopService(new Intent(this, CustomerDisplayUSBPL2303Service.class));
		stopService(new Intent(this, WebSocketConnectorService.class));
		stopService(new Intent(this, CasScaleService.class));

		if (PreferencesUtils.isPreferencesInitialized()) {
			// The sync frequency must be read before PreferencesUtils.destroy(), which is why the
			// push unregister comes first inside this block.
			if (!PreferencesUtils.getInstance().isSyncFrequencyRealtime()) {
				Pushy.unregister(this);
			}
			PreferencesUtils.destroy();
		}


		if (PreferencesUtilsUser.isPreferencesInitialized()) {
			PreferencesUtilsUser.destroy();
		}

		// The search helper, REST client and database helper are released last, after the services
		// that use them were asked to stop.
		DBMemoryProductSearchHelper.destroy();
		RestClient.destroy();
		DBHelper.destroy();
	}

	public void onButtonClick(View v) {
		// Tiles are tagged with their resource id. Views without an Integer tag go straight to the
		// view id switch below.
		if (v.getTag() != null && v.getTag() instanceof Integer) {
			switch ((int) v.getTag()) {
				case R.string.action_settings:
					onSettingsButton(v);
					return;
				case R.string.title_activity_stock_management:
					onInventoryManagement(v);
					return;
				case R.drawable.ic_baseline_extension_48:
					onCustomIntegrationButton(v);
					return;
				case R.string.title_activity_user_management:
					// Cases that break instead of returning also reach the view id switch below,
					// which only acts when the tapped view's id matches one of its cases.
					onUserManagementButton(v);
					break;
				case R.string.home_reports:
					onReports(v);
					return;
				case R.string.item_management:
					onItemManagement(v);
					return;
				case R.string.receipts_history:
					onSalesHistory(v);
					return;
				case R.string.title_activity_news:
					startActivity(new Intent(this, NewsListActivity.class));
					break;
				case R.string.action_customers_crm:
					onCustomers(v);
					return;
				case R.string.support_central:
					onSupportButton(v);
					return;
				case R.string.permission_test_user:
					startActivity(new Intent(this, PrintTestSunmiActivity.class));
					return;
				case R.string.switch_cash_register: {
					Intent intent = new Intent(HomeScreenActivity.this, CompanySwitchActivity.class);
					intent.putExtra("arg_switch_type", CompanySwitchActivity.ARG_TYPE_SWITCH_COMPANY);
					startActivity(intent);
				}
				return;
				case R.string.switch_retail_locations: {
					Intent intent = new Intent(HomeScreenActivity.this, CompanySwitchActivity.class);
					intent.putExtra("arg_switch_type", CompanySwitchActivity.ARG_TYPE_SWITCH_LOCATION);
					startActivity(intent);
				}
				return;
				case R.string.title_erecept_switch:
					launchEreceptApp(v);
					return;
				case R.string.home_voice_entry:
					startActivity(new Intent(this, VoiceEnterActivity.class));
					return;
				case R.string.home_upsell_buy:
					Intent intent = new Intent(this, SubscribeActivity.class);
					intent.putExtra("arg_tag_source", "upsell-nav-button");
					startActivity(intent);
					break;
				case R.string.home_queue_call:
					QueueCallDialog.newInstance().show(getSupportFragmentManager(), "queue-call");
					break;
				case R.string.action_cash_register_actions:
					onRegisterCashActions(v);
					return;
			}
		}

		// Buttons in the layout outside the tile grid are dispatched here by their view id.
		switch (v.getId()) {
			case R.id.change_employee_button:
			case R.id.currentUserCardView:
				// Request 212 gets no special handling in onActivityResult.
				startActivityForResult(new Intent(this, PinEntryActivity.class), 212);
				break;
			case R.id.alert:
				View alert = findViewById(R.id.alert);
				// The alert view carries its message text in its tag.
				Toast.makeText(this, (String) alert.getTag(), Toast.LENGTH_SHORT).show();
				break;
			case R.id.closeTrialButton:
				exitTrial();
				break;
			case R.id.upsellSubscribeCardView:
				showUpsellDialog("upsell-cardview");
				break;
			case R.id.buy_license_button:
				FikVersionUtils.openUpgradeLink(this, "upgrade-frontscreen");
				break;
			case R.id.upsell_review_trial_button: {
				// Opens the app's store page through the market scheme. When no app can handle
				// that intent the exception is only logged.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goMarket = new Intent(Intent.ACTION_VIEW);
				goMarket.setData(uri);
				try {
					startActivity(goMarket);
				} catch (Exception e) {
					Timber.e(e, "Cannot open intent");
				}
			}
			break;
			case R.id.upsell_exit_trial_button:
				exitTrial();
				break;
			case R.id.upsell_trial_button:
				startActivity(new Intent(this, TrialIntroActivity.class));
				break;
			case R.id.messageCenterButton:
				openMessageCenter(v);
				break;
		}
	}

	@Override
	public void onSettingsButton(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// A stats event is posted for every settings tap that gets past the double-tap check,
		// whether or not access is granted.
		EventBus.getDefault().post(new TrackStatsEvent("starts", 200, OrderService.StatType.TIMER));

		// With employee management active the user needs the change-settings permission. The
		// filter shows the permission notice and drops the event when it is missing, so the
		// settings screen opens only on true.
		if (FikVersionUtils.getInstance().hasUserManagement() && PreferencesUtils.getInstance().isFeatureEmployeeManagement()) {
			//Employee Management feature enabled

			EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_SETTINGS)
					.filter(new Func1<Boolean, Boolean>() {
						@Override
						public Boolean call(Boolean hasClearance) {
							if (!hasClearance) {
								PermissionsNoticeDialog.showDialog(HomeScreenActivity.this);
							}
							return hasClearance;
						}
					})
					.forEach(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							Intent settingsActivity = new Intent(HomeScreenActivity.this, SettingsActivity.class);
							startActivity(settingsActivity);
						}
					});
		} else {
			Intent settingsActivity = new Intent(this, SettingsActivity.class);
			startActivity(settingsActivity);
		}
	}

	@Override
	public void onSupportButton(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		HelpActivity.startActivity(this);
	}

	public void onInventoryManagement(View v) {
		// Without the warehouse feature an upgrade notice is shown instead. With it, the same
		// permission filter as the other screens decides, here using the view-sales permission.
		if (FikVersionUtils.getInstance().hasWarehouseManagement()) {

			EmployeesModel.hasPermission(EmployeesModel.PERM_VIEW_SALES)
					.filter(new Func1<Boolean, Boolean>() {
						@Override
						public Boolean call(Boolean hasClearance) {
							if (!hasClearance) {
								PermissionsNoticeDialog.showDialog(HomeScreenActivity.this);
							}

							return hasClearance;
						}
					})
					.forEach(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							Intent intent = new Intent(HomeScreenActivity.this, WarehouseManagementActivity.class);
							startActivity(intent);
						}
					});
		} else {
			UpgradeNoticeDialog.showDialog(this, "inventory-management");
		}
	}

	@Override
	public void onUserManagementButton(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// The filter pattern shows the notice on a denied permission and lets only true through to
		// open the employee editor.
		EmployeesModel.hasPermission(EmployeesModel.PERM_MANAGE_USERS)
				.filter(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean hasClearance) {
						if (!hasClearance) {
							PermissionsNoticeDialog.showDialog(HomeScreenActivity.this);
						}

						return hasClearance;
					}
				})
				.forEach(new Action1<Boolean>() {
					@Override
					public void call(Boolean hasClearance) {
						Intent employeeActivity = new Intent(HomeScreenActivity.this, EmployeeActivity.class);
						employeeActivity.putExtra("arg_view_type", EmployeeActivity.VIEW_TYPE_EDITOR);
						startActivity(employeeActivity);
					}
				});
	}

	public void onRegisterProduct(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		LoginActivity.startActivity(this, false);
	}

	public void onRegisterCashActions(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// When user management is on but no employee is signed in (id 0), the notice is shown
		// instead of the cash register screen.
		if (PreferencesUtils.getInstance().isFeatureUserManagement() && PreferencesUtils.getInstance().getCurrentEmployeeId() == 0) {
			PermissionsNoticeDialog.showDialog(this);
		} else {
			Intent intent = new Intent(this, CashRegisterActivity.class);
			startActivity(intent);
		}
	}

	public void onSalesHistory(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// The receipts history opens only when the current user has the view-receipts permission.
		EmployeesModel.hasPermission(EmployeesModel.PERM_VIEW_RECEIPTS)
				.filter(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean hasClearance) {
						if (!hasClearance) {
							PermissionsNoticeDialog.showDialog(HomeScreenActivity.this);
						}

						return hasClearance;
					}
				})
				.forEach(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						Intent intent = new Intent(HomeScreenActivity.this, TransactionListActivity.class);
						startActivity(intent);
					}
				});
	}

	public void onScanBluetooth(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}
		startActivity(new Intent(this, BluetoothScanActivity.class));
	}

	public void onSimpleSaleButton(View v) {
		//minimum date check
		if (System.currentTimeMillis() < SimpleUtils.EPOCH) {
			Toast.makeText(this, "Invalid date", Toast.LENGTH_SHORT).show();
			return;
		}

		// With employee management active a signed-in employee is needed first. With no current
		// employee the PIN entry screen opens instead of the sale.
		if (FikVersionUtils.getInstance().hasUserManagement() && PreferencesUtils.getInstance().isFeatureEmployeeManagement()) {
			//Employee Management feature enabled
			EmployeesModel.getCurrentUser()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.forEach(new Action1<EmployeesModel>() {
						@Override
						public void call(EmployeesModel employee) {
							if (employee == null) {
								PinEntryActivity.startActivity(HomeScreenActivity.this);
							} else {
								startSimpleSale();
							}
						}
					});
		} else {
			startSimpleSale();
		}
	}

	public final void startSimpleSale() {
		// Checks run in this order: open shift, fiscal expiry (-1), then an unpaid order from the
		// last checkOpenReceipts.
		if (hasOpenShift()) {
			int expired = FikVersionUtils.getInstance().isFiscalExpired();
			PreferencesUtils.getInstance().getFiscalCount();

			if ((expired == -1)) {
				UpgradeNoticeDialog.showDialog(
						this,
						"fiscal-expire",
						getString(R.string.home_upsell_expired)
				);
			} else if (openOrderId != null) {
				GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_unpaid_receipt);
				dialog.setMessage(R.string.dialog_unpaid_message);
				// Pay Now opens payment for the unpaid order with request 101. Open Anyway starts
				// the calculator sale without paying it.
				dialog.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (HomeScreenActivity.this != null) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								PaymentListActivity.startActivity(HomeScreenActivity.this, openOrderId, 101);
							} else if (which == DialogInterface.BUTTON_NEUTRAL) {
								Intent i = new Intent(HomeScreenActivity.this, SimpleCalcActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i);
							}
						}
					}
				});
				dialog.setButtonNeutral(R.string.dialog_button_open_anyway);
				dialog.setButtonPositive(R.string.dialog_button_pay_now);
				dialog.show(getSupportFragmentManager(), "unpaid-item");
			} else {
				// Without the animation the calculator replaces the home screen without a
				// transition.
				Intent i = new Intent(this, SimpleCalcActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
			}
		} else {
			showCashRegisterClosedDialog(R.string.info, R.string.cash_register_is_closed);
		}
	}

	public void onItemSaleButton(View v) {
		//minimum date check
		if (System.currentTimeMillis() < SimpleUtils.EPOCH) {
			Toast.makeText(this, "Invalid date", Toast.LENGTH_SHORT).show();
			return;
		}

		if (isDoubleClickIntercepted(v)) {
			return;
		}

		int expired = FikVersionUtils.getInstance().isFiscalExpired();
		if (expired == -1) {
			UpgradeNoticeDialog.showDialog(
					this,
					"fiscal-expire",
					getString(R.string.home_upsell_expire)
			);
			return;
		}

		if (!hasOpenShift()) {
			showCashRegisterClosedDialog(R.string.info, R.string.cash_register_is_closed);
			return;
		}

		if (!FikVersionUtils.getInstance().hasItemSales()) {
			UpgradeNoticeDialog.showDialog(this, "item-sales");
		} else {
			if (FikVersionUtils.getInstance().hasUserManagement() && PreferencesUtils.getInstance().isFeatureEmployeeManagement()) {
				//Employee Management feature enabled
				EmployeesModel.getCurrentUser()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.forEach(new Action1<EmployeesModel>() {
							@Override
							public void call(EmployeesModel employee) {
								if (employee == null) {
									// The PIN screen gets the sale screen's class to return.
									// onActivityResult opens that class for request 304 once the
									// PIN has been accepted.
									Intent intent = new Intent(HomeScreenActivity.this, PinEntryActivity.class);
									intent.putExtra("arg_next_pin_activity", ItemSaleActivity.class);

									startActivityForResult(intent, 304);
								} else {
									Intent itemSale = new Intent(HomeScreenActivity.this, ItemSaleActivity.class);
									startActivity(itemSale);
								}
							}
						});
			} else {
				Intent itemSale = new Intent(this, ItemSaleActivity.class);
				startActivity(itemSale);
			}
		}
	}

	public void onReports(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// Reports use the same view-sales permission as inventory management.
		EmployeesModel.hasPermission(EmployeesModel.PERM_VIEW_SALES)
				.filter(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean hasClearance) {
						if (!hasClearance) {
							PermissionsNoticeDialog.showDialog(HomeScreenActivity.this);
						}

						return hasClearance;
					}
				})
				.forEach(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						Intent intent = new Intent(HomeScreenActivity.this, ReportListActivity.class);
						startActivity(intent);
					}
				});
	}

	public void onCustomers(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// Customers open read-only (viewer type) when the CRM feature is present. Otherwise an
		// upgrade notice is shown.
		if (!FikVersionUtils.getInstance().hasCRM()) {
			UpgradeNoticeDialog.showDialog(this, "customers");
		} else {
			Intent customerIntent = new Intent(this, CustomerActivity.class);
			customerIntent.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_VIEWER);
			startActivity(customerIntent);
		}
	}

	public void onReservations(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		if (!FikVersionUtils.getInstance().hasReservations()) {
			UpgradeNoticeDialog.showDialog(this, "reservations");
		} else {
			Intent reservations = new Intent(this, ReservationsManagementActivity.class);
			startActivity(reservations);
		}
	}

	public void onCustomIntegrationButton(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// The integration screen loads the URL stored for the custom button. Request code 306 has
		// no handler of its own here.
		Intent i = new Intent(this, CustomIntegrationActivity.class);
		i.putExtra("arg_url", PreferencesUtils.getInstance().getCustomButtonUrl());
		startActivityForResult(i, 306);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onItemManagement(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// The permission is checked first and the item sales feature second, so a user without
		// permission sees the permission notice even on an edition without item sales.
		EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_PRODUCTS)
				.filter(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean hasClearance) {
						if (!hasClearance) {
							PermissionsNoticeDialog.showDialog(HomeScreenActivity.this);
						}

						return hasClearance;
					}
				})
				.forEach(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (!FikVersionUtils.getInstance().hasItemSales()) {
							UpgradeNoticeDialog.showDialog(HomeScreenActivity.this, "item-management");
						} else {
							ItemManagementActivity.startActivity(HomeScreenActivity.this);
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Each menu entry returns true to mark the selection as handled. Unknown ids go to the
		// superclass.
		if (id == R.id.home) {
			finish();
			return true;
		} else if (id == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		} else if (id == R.id.action_about_us) {
			startActivity(new Intent(this, AboutUsActivity.class));
			return true;
		} else if (id == R.id.action_login) {
			LoginActivity.startActivity(this, true);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseAppEvent closeAppEvent) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ScaleEvent scaleEvent) {
		// Only the two scale error kinds show a dialog. Other scale events are ignored here.
		if (scaleEvent.isErrorInitFailed()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.dialog_title_error);
			dialog.setMessage(R.string.dialog_message_scale_init_error);
			dialog.show();
		} else if (scaleEvent.isErrorTooMany()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.dialog_title_error);
			dialog.setMessage(R.string.dialog_message_scale_too_many_error);
			dialog.show();
		}
	}

	public void onEshopButton(View v) {
	}

	public void onInvoiceButton(View v) {
	}

	public byte[] bmp2CustomerDisplay(Bitmap bitmap) throws IOException {
		// Packs a bitmap of at most 128×64 into a 1-bit buffer of 16 bytes per row, 1024 bytes in
		// all. Larger images return null.
		int src_width = bitmap.getWidth();
		int src_height = bitmap.getHeight();

		int dst_height = 64;
		int dst_width = 128;

		int buffer_size = (dst_width / 8) * dst_height;
		int index = 0;
		byte[] buffer = new byte[buffer_size];

		if (src_height <= dst_height && src_width <= dst_width) {
			for (int v = 0; v < src_height; v++) {
				for (int h = 0; h < src_width; h++) {
					int pixel = bitmap.getPixel(h, v);
					// The lowest 8 bits of the ARGB pixel, its blue channel, serve as the gray
					// level. A value below 128 sets the pixel's bit.
					int gray = pixel & 0xFF;

					if (gray < 128) {                            // bit will be 1 when pixel is less than 128
						// Pixels are stored from the most significant bit down. For example, h =
						// 10, v = 2 gives byte 0x80 >> 2 = 0x20 at index 2 × 16 + 10 / 8 = 33.
						int byte_val = 0x80 >> (h % 8);
						index = v * (dst_width / 8) + (h / 8);    //v*16 + h/8
						buffer[index] |= byte_val;
						Timber.d("Display Pixel Index %d", index);
					}
				}
			}

		} else {
			Timber.e("CustomerDisplay Unsupported image size %dx%d", src_width, src_height);
			return null;
		}

		return buffer;
	}

	public final void showHomeDialogUrl(String url) {
		// The dialog cannot be cancelled. It closes through its Cancel button or once a page whose
		// URL contains "success-close" has finished loading.
		WebView webView = new WebView(this);
		AlertDialog d = new AlertDialog.Builder(this).create();
		d.setView(webView);
		d.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				trackEvent("home-dialog", "cancel");
			}
		});
		d.setCancelable(false);
		d.show();

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url.contains("success-close")) {
					d.dismiss();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Links load inside the same view on Lollipop and later, so navigation stays
				// within the dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					view.loadUrl(request.getUrl().toString());
				}

				return super.shouldOverrideUrlLoading(view, request);
			}
		});
	}

	public final void showCashRegisterClosedDialog(int title, int message) {
		GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(title);
		dialog.setMessage(message);
		dialog.setButtonPositive(R.string.ok);
		// The OK button opens the cash register screen, so the user can open a shift right away.
		dialog.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(HomeScreenActivity.this, CashRegisterActivity.class);
				startActivity(intent);
			}
		});
		dialog.show(getSupportFragmentManager(), "cash-dialog-is-closed");
	}

	public final void showUpsellDialog(final String uid) {
		// The show is tracked both as an event and as a Firebase event with the uid as its source,
		// before the page is built.
		trackEvent("home-upgrade", uid + "-show");

		Bundle b = new Bundle();
		b.putString("upsell-source" /* FirebaseAnalytics.Param.CONTENT_TYPE */, uid);
		EETApp.getInstance().trackFirebaseEvent("upsell-show", b);

		final Uri.Builder upgradeBuilder = new Uri.Builder();
		upgradeBuilder.scheme("https")
				.authority("www.pos-vendor.example");

		// The path depends on the edition. For example, the Slovak edition gives /sk/upgrade-sk,
		// and any edition not listed gives /en/upgrade-en.
		if (FikVersionUtils.getInstance().isCzechEdition()) {
			upgradeBuilder.appendPath("cs");
			upgradeBuilder.appendPath("upgrade");
		} else if (FikVersionUtils.getInstance().isIndonesianEdition()) {
			upgradeBuilder.appendPath("id");
			upgradeBuilder.appendPath("upgrade-id");
		} else if (FikVersionUtils.getInstance().isPolishEdition()) {
			upgradeBuilder.appendPath("pl");
			upgradeBuilder.appendPath("upgrade-pl");
		} else if (FikVersionUtils.getInstance().isSlovakEdition()) {
			upgradeBuilder.appendPath("sk");
			upgradeBuilder.appendPath("upgrade-sk");
		} else if (FikVersionUtils.getInstance().isRussianEdition()) {
			upgradeBuilder.appendPath("ru");
			upgradeBuilder.appendPath("upgrade-ru");
		} else if (FikVersionUtils.getInstance().isBrazilianEdition()) {
			upgradeBuilder.appendPath("br");
			upgradeBuilder.appendPath("upgrade-br");
		} else {
			upgradeBuilder.appendPath("en");
			upgradeBuilder.appendPath("upgrade-en");
		}

		// The query carries the customer and cash register ids, the uid inside utm_content (for
		// example uid "upsell-cardview" gives "upgrade-upsell-cardview") and the device language.
		upgradeBuilder
				.appendQueryParameter("global_customer_id", String.format(Locale.ENGLISH, "%s", PreferencesUtils.getInstance().getGlobalCustomerId()))
				.appendQueryParameter("cash_register_id", String.format(Locale.ENGLISH, "%s", PreferencesUtils.getInstance().getCashRegisterId()))
				.appendQueryParameter("utm_source", "app-com.valnedex.pos")
				.appendQueryParameter("utm_medium", "app")
				.appendQueryParameter("utm_campaign", "upgrade")
				.appendQueryParameter("utm_content", "upgrade-"+uid)
				.appendQueryParameter("app_flavor", "fik")
				.appendQueryParameter("app_lang", Locale.getDefault().getLanguage());

		final WebView webView = new WebView(this);
		// The page gets JavaScript, geolocation and window opening, which the URL dialog above
		// does not set.
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		final AlertDialog d = new AlertDialog.Builder(this).create();
		d.setView(webView);
		d.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				trackEvent("upsell-dialog", String.format("upsell-%s", uid), "cancel");
			}
		});
		d.setCancelable(false);
		d.show();

		String url = upgradeBuilder.build().toString();
		Timber.d("Opening dialog with %s", url);

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished page whose URL contains "success-close" counts as a completed
				// upgrade. It is tracked twice and the dialog is dismissed.
				if (url.contains("success-close")) {
					trackEvent("upsell-dialog", "upsell-success", "success");
					Bundle b = new Bundle();
					b.putString("upsell-source" /* FirebaseAnalytics.Param.CONTENT_TYPE */, uid);
					EETApp.getInstance().trackFirebaseEvent("upsell-success", b);
					d.dismiss();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					view.loadUrl(request.getUrl().toString());
				}

				return super.shouldOverrideUrlLoading(view, request);
			}
		});
	}
}
