/*
 * Pushes locally changed sync models to the server in batches and keeps a shared backoff window
 * that pauses pushing after failures. Two paths feed postOnline. postOldData queries unsynced rows
 * from both databases. The EventBus handlers push saved or changed objects into a PublishSubject,
 * which onStartCommand buffers and posts. When a push succeeds, each object's synced flag is saved
 * and its cache entry is dropped. When the server rejects the batch, or the call fails with an
 * HTTP code from 400 to 500, backoffUntil is moved forward and nothing is emitted.
 */
package com.valnedex.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.Loader;
import com.valnedex.android.events.NotificationMessage;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.events.TrackStatsEvent;
import com.valnedex.android.models.CashRegistersModel;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.StockModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.ui.activities.RegistrationActivity;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.CustomByteArraySerializer;
import com.valnedex.android.utils.CustomClassSerializer;
import com.valnedex.android.utils.DateClassSerializer;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class OrderService extends Service {
	public static final String logTag = OrderService.class.getSimpleName() + "Sync";
	public static final String ARG_FULL_SYNC = "arg_full_sync";
	public final IBinder    binder         = new LocalBinder();
	public final int        notificationId = R.string.sync_service_notification;
	public ConcurrentLinkedQueue<GenericSyncModel<?>> pendingQueue = new ConcurrentLinkedQueue<>();
	public boolean              started;
	public NotificationManager  notificationManager;
	/**
	 * Guards subject.onNext: the DataSaved and DaoChange handlers run on EventBus background
	 * threads, and a Subject must not receive onNext from two threads at once.
	 */
	public Object               lock             = new Object();
	/**
	 * A PublishSubject delivers only to subscribers present at the moment of onNext, so objects
	 * pushed before onStartCommand creates syncSubscription are not posted by this path.
	 */
	public PublishSubject<GenericSyncModel<?>>  subject          = PublishSubject.create();
	public BroadcastReceiver    receiver;
	public Subscription         syncSubscription;
	public Gson                 gson;
	public boolean              fullSync         = false;
	/**
	 * Absolute wall-clock time in epoch milliseconds until which pushes are skipped, with 0
	 * meaning no backoff; being static, it is shared by postOldData, postOnline and every service
	 * instance.
	 */
	public static long          backoffUntil     = 0;
	public static final Pattern whitespace       = Pattern.compile("[\\s]+");

	/**
	 * Takes an absolute timestamp, not a duration: callers pass now plus the delay, e.g. now +
	 * 1,800,000 for 30 minutes.
	 */
	public static long setBackoff(long ms) {
		return backoffUntil = ms;
	}

	/**
	 * After resetBackoff this is false, because the current time is always above 0.
	 */
	public static boolean isBackoff() {
		return backoffUntil > System.currentTimeMillis();
	}

	/**
	 * Returns empty without touching either database when a helper is not initialized or a backoff
	 * is active; these checks run when the method is called, while postOnline repeats its own
	 * check as each batch arrives.
	 */
	public static Observable<GenericSyncModel<?>> postOldData() {
		if (!DBHelper.isInitialized() || !DBHelper.isInitializedTransactional()) {
			Timber.w("DBHelper is not initialized. Skipping postOldData");
			return Observable.empty();
		}

		if (isBackoff()) {
			Timber.w("Backoff enabled until %s", new Date(backoffUntil));
			return Observable.empty();
		}

		// Each class becomes one query; flatMap merges the per-class result lists, so later
		// batches can mix rows of different classes.
		@SuppressWarnings("unchecked")
		Observable<GenericSyncModel<?>> result = Observable.from((Class<? extends GenericSyncModel<?>>[]) new Class[]{
				OrdersModel.class,
				TransactionsModel.class,
				OrderDetailsModel.class,
				FiscalModel.class,
				ShiftsModel.class,
				CustomersModel.class,
				ProductsModel.class,
				EmployeesModel.class,
				CategoriesModel.class,
				CustomersModel.class,
				EmployeesModel.class,
				ParkLocationsModel.class,
				ProductPriceMatrixModel.class,
				StockHistoryModel.class,
				WarehousesModel.class,
				StockModel.class,
				CashRegistersModel.class,
				ShopsModel.class,
		}).flatMap(new Func1<Class<? extends GenericSyncModel<?>>, Observable<? extends List<? extends GenericSyncModel<?>>>>() {
			@Override
			public Observable<? extends List<? extends GenericSyncModel<?>>> call(
					final Class<? extends GenericSyncModel<?>> clz) {
				try {
					final QueryBuilder qb;
					// newInstance needs an accessible no-argument constructor on each model;
					// anything thrown here is caught below and becomes an error that ends the
					// whole stream.
					if (clz.newInstance().isTransactional()) {
						qb = DBHelper.getInstanceTransactional().getDaoCached(clz).queryBuilder();
						// In SQL client mode transactional classes are skipped entirely; the query
						// builder is created before this check but never run.
						if (PreferencesUtils.getInstance().isSQLClientMode()) {
							return Observable.empty();
						}
					} else {
						qb = DBHelper.getInstance().getDaoCached(clz).queryBuilder();
					}
					// Selects rows still flagged NOT_SYNCED, excluding _version 0, oldest _version
					// first, at most 400 per class; rows beyond 400 wait for a later call.
					qb.where().eq("_s", GenericSyncModel.NOT_SYNCED)
					   .and().ne("_version", 0);
					qb.limit(400L);
					qb.orderBy("_version", true);
					return OrmLiteRx.query(qb);
				} catch (Exception e) {
					Timber.e(e, "Query error");
					EETApp.getInstance().trackException(e);
					return Observable.error(e);
				}
			}
		}).onErrorResumeNext(new Func1<Throwable, Observable<? extends List<? extends GenericSyncModel<?>>>>() {
			@Override
			public Observable<? extends List<? extends GenericSyncModel<?>>> call(Throwable throwable) {
				// Logs and reports the failure, then re-emits the same error, so the returned
				// Observable terminates with it rather than continuing.
				Timber.e(throwable, "Performing post error");
				EETApp.getInstance().trackException(throwable);
				return Observable.error(throwable);
			}
		}).flatMap(new Func1<List<? extends GenericSyncModel<?>>, Observable<GenericSyncModel<?>>>() {
			@Override
			public Observable<GenericSyncModel<?>> call(List<? extends GenericSyncModel<?>> listObservable) {
				return Observable.from(listObservable);
			}
		}).buffer(151).map(new Func1<List<GenericSyncModel<?>>, List<GenericSyncModel<?>>>() {
			@Override
			public List<GenericSyncModel<?>> call(List<GenericSyncModel<?>> list) {
				Timber.d("Posting old %d", list.size());
				return list;
			}
		}).flatMap(new Func1<List<GenericSyncModel<?>>, Observable<GenericSyncModel<?>>>() {
			@Override
			public Observable<GenericSyncModel<?>> call(List<GenericSyncModel<?>> list) {
				// Each batch is posted on its own; a batch that is rejected or fails emits
				// nothing, so only successfully posted objects reach subscribers.
				return postOnline(list);
			}
		});

		return result;
	}

	/**
	 * Sends the whole list as one JSON payload and, on success, emits every object of the list
	 * once; it emits nothing when a backoff is active, when the server rejects the batch or when
	 * the call fails.
	 */
	public static Observable<GenericSyncModel<?>> postOnline(final List<? extends GenericSyncModel<?>> results) {
		if (isBackoff()) {
			Timber.w("Backoff enabled until %s", new Date(backoffUntil));
			return Observable.empty();
		}

		final RestClient restClient = RestClient.get();

		// Built on every call, and unlike the service's gson field it also registers a byte[]
		// adapter.
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new DateClassSerializer());
		gsonBuilder.registerTypeAdapter(Class.class, new CustomClassSerializer());
		gsonBuilder.registerTypeAdapter(byte[].class, new CustomByteArraySerializer());
		Gson gson = gsonBuilder.create();

		String json = gson.toJson(results);

		Observable<ApiStatusResponse> api = restClient.getApiService().pushTableData(RestClient.getAuthHeader(), json);
		return api.flatMap(new Func1<ApiStatusResponse, Observable<GenericSyncModel<?>>>() {
			@Override
			public Observable<GenericSyncModel<?>> call(ApiStatusResponse apiStatusResponse) {
				if (!apiStatusResponse.isOK()) {
					// A rejected batch pauses all pushes for 30 minutes (30 × 60 × 1000 =
					// 1,800,000 ms past now), and none of its objects is marked synced.
					setBackoff(new Date().getTime() + 30 * 60L * 1000L);
					Timber.e("Dao Server Post responded with invalid result (%s) %s",
							   apiStatusResponse.errorTrackCode, apiStatusResponse.errorMessage);
					return Observable.empty();
				}

				// Both databases are walked over the full list. This first transaction saves the
				// flag only for non-transactional objects in the main database, and the second
				// only for transactional ones in the transactional database. endTransaction runs
				// in finally, so if the loop throws, the transaction ends without being marked
				// successful and the exception reaches onErrorResumeNext below.
				final SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (GenericSyncModel<?> obj : results) {
						if (!obj.isTransactional()) {
							obj.saveSyncedFlag();
						}
						// The cache entry is removed in both loops for every object, whichever
						// database holds it.
						CacheUtil.getInstance().removeById(obj.getId());
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				final SQLiteDatabase db1 = DBHelper.getInstanceTransactional().getWritableDatabase();
				db1.beginTransaction();
				try {
					for (GenericSyncModel<?> obj : results) {
						if (obj.isTransactional()) {
							obj.saveSyncedFlag();
						}
						CacheUtil.getInstance().removeById(obj.getId());
					}
					db1.setTransactionSuccessful();
				} finally {
					db1.endTransaction();
				}

				return Observable.from(results);
			}
		}).onErrorResumeNext(new Func1<Throwable, Observable<? extends GenericSyncModel<?>>>() {
			@Override
			public Observable<? extends GenericSyncModel<?>> call(Throwable throwable) {
				Timber.e(throwable, "Got error in PostOnline");
				// Only HTTP codes 400 through 500 inclusive set the two-hour backoff (7,200,000
				// ms). A 503 or a network error is logged and emits nothing, but leaves pushing
				// enabled.
				if (throwable instanceof HttpException) {
					HttpException hex = (HttpException) throwable;
					if (hex.code() >= 400 && hex.code() <= 500) {
						setBackoff(System.currentTimeMillis() + 2 * 60 * 60 * 1000); // 2hrs backoff
					}
				}
				return Observable.empty();
			}
		});
	}

	public static void resetBackoff() {
		backoffUntil = 0;
	}

	/**
	 * Returned by onBind so in-process clients can reach the service instance directly.
	 */
	public class LocalBinder extends Binder {
		public OrderService getService() {
			return OrderService.this;
		}
	}

	/**
	 * The null check covers calls made before onCreate has fetched the manager.
	 */
	public final void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(R.string.sync_service_notification);
		}
	}

	/**
	 * Rendered in stat lines as g for GAUGE, ms for TIMER and c for COUNTER.
	 */
	public enum StatType {
		COUNTER,
		TIMER,
		GAUGE
	}

	/**
	 * Replaces each run of whitespace with one dash, e.g. "order  total " becomes "order-total-".
	 */
	public final String sanitizeStatName(String name) {
		return whitespace.matcher(name).replaceAll("-");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Timber.tag(logTag);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showNotification(0);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// With started false, any later showNotification call returns at once.
		started = false;
		notificationManager.cancel(R.string.sync_service_notification);

		// Skipped when null, because unregistering a receiver that was never registered throws.
		if (null != receiver) {
			unregisterReceiver(receiver);
		}

		EventBus.getDefault().unregister(this);

		if (syncSubscription != null) {
			// Stops the buffer-and-post chain; nulling the field lets onStartCommand's null check
			// build a new one.
			syncSubscription.unsubscribe();
			syncSubscription = null;
		}

		cancelNotification();
		super.onDestroy();
	}

	/**
	 * Formats stats as "name:value|type" lines with type g, ms or c. For example, a TIMER "sync
	 * time" of 120 gives "sync-time:120|ms\n". When event.mergedStats is non-null it holds a batch, and the
	 * event's own fields are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	@SuppressWarnings("unused")
	public void onEventBackgroundThread(TrackStatsEvent event) {
		try {
			if (null != event.mergedStats) {
				final StringBuilder sb = new StringBuilder();
				for (TrackStatsEvent statEvent : event.mergedStats) {
					String statType = "";
					switch (statEvent.statType) {
						case GAUGE:
							statType = "g";
							break;
						case TIMER:
							statType = "ms";
							break;
						case COUNTER:
							statType = "c";
							break;
					}
					sb.append(String.format(Locale.US, "%s:%d|%s\n", sanitizeStatName(statEvent.name), statEvent.value,
											  statType));
				}
				@SuppressWarnings("UnusedAssignment")
				byte[] data = sb.toString().getBytes();
			} else {
				String statType = "";
				switch (event.statType) {
					case GAUGE:
						statType = "g";
						break;
					case TIMER:
						statType = "ms";
						break;
					case COUNTER:
						statType = "c";
						break;
				}
				@SuppressWarnings("UnusedAssignment")
				byte[] data = String.format(Locale.US, "%s:%d|%s\n", sanitizeStatName(event.name), event.value,
											  statType).getBytes();
			}
		} catch (Exception e) {
			Timber.e(e, "Exception Datagram");
			return;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@SuppressWarnings("unused")
	public void onEventMainThread(NotificationMessage event) {
		// Toast needs the main looper thread, hence ThreadMode.MAIN.
		Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	@SuppressWarnings("unused")
	public void onEventBackgroundThread(final SQLDataEvents.DataSavedEvent event) {
		// The record is always reloaded through the main database's cached DAO, using the event's
		// class and id.
		final Dao dao = DBHelper.getInstance().getDaoCached(event.clz);
		try {
			final GenericSyncModel obj = (GenericSyncModel) dao.queryForId(event.id);
			// In SQL client mode a transactional record is not queued, matching the skip in
			// postOldData.
			if (PreferencesUtils.getInstance().isSQLClientMode() && null != obj && obj.isTransactional()) {
				return;
			}
			if (null == obj) {
				Timber.e("Unable to find record %d in %s", event.id, event.clz);
				return;
			}

			synchronized (lock) {
				subject.onNext(obj);
				lock.notify();
			}
		} catch (SQLException e) {
			Timber.e(e, "SQLError");
			EETApp.getInstance().trackException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	@SuppressWarnings("unused")
	public void onEventBackgroundThread(SQLDataEvents.DaoChangeEvent event) {
		// Unlike the DataSaved handler, the object arrives with the event, so no database read
		// happens before it is queued.
		if (PreferencesUtils.getInstance().isSQLClientMode() && event.obj.isTransactional()) {
			return;
		}
		synchronized (lock) {
			subject.onNext(event.obj);
			lock.notify();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which START_STICKY can deliver when the system restarts the service,
		// leaves fullSync false.
		fullSync = null == intent ? false : intent.getBooleanExtra(ARG_FULL_SYNC, false);

		started = true;

		// Subscribes once per service instance, so repeated start commands reuse the same chain.
		if (syncSubscription == null) {
			// Emits a list when 30 objects have arrived or 35 seconds have passed, whichever comes
			// first, and the filter drops empty time-out lists; e.g. 70 saves in a burst are
			// posted as 30, 30 and then 10 at the next timer tick.
			syncSubscription = subject.buffer(35 * 1000, TimeUnit.MILLISECONDS, 30)
									   .filter(new Func1<List<GenericSyncModel<?>>, Boolean>() {
										   @Override
										   public Boolean call(List<GenericSyncModel<?>> obj) {
											   return 0 != obj.size();
										   }
									   })
									   .flatMap(new Func1<List<GenericSyncModel<?>>, Observable<?>>() {
										   @Override
										   public Observable<?> call(List<GenericSyncModel<?>> genericSyncModels) {
											   return postOnline(genericSyncModels);
										   }
									   })
									   .subscribeOn(Schedulers.newThread())
									   .subscribe();
		}

		if (null == gson) {
			final GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Date.class, new DateClassSerializer());
			gsonBuilder.registerTypeAdapter(Class.class, new CustomClassSerializer());
			gson = gsonBuilder.create();
		}

		final IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);

		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Clearing started here stops notifications once the last client unbinds, even if the
		// service was also started.
		started = false;
		return super.onUnbind(intent);
	}

	/**
	 * Posts only while started is true and only when Loader.isV1() holds; queueSize becomes the
	 * small icon's level.
	 */
	public final void showNotification(int queueSize) {
		if (!started) {
			return;
		}

		if (!Loader.isV1()) {
			return;
		}

		final CharSequence text = getText(R.string.sync_service_notification);

		// The PendingIntent to launch our activity if the user selects this notification
		final Intent openIntent = new Intent(this, RegistrationActivity.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openIntent, 0);

		// Set the info for the views that show in the notification panel.
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_sync_notifications,
																				 queueSize).setTicker(text).setWhen(
				System.currentTimeMillis()).setContentTitle(
				getText(R.string.ic_sync_notifications_title)).setContentText(text).setContentIntent(
				contentIntent).build();

		// Send the notification.
		// We use a string resource id because it is a unique number. We use it later to cancel.
		notificationManager.notify(R.string.sync_service_notification, notification);
	}
}
