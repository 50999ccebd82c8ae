package com.valnedex.android.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.valnedex.android.OrderService;
import com.valnedex.android.asynctasks.ManualDataSync;

import rx.Observable;

import timber.log.Timber;

/**
 * Bound by the system sync manager; runs the same push and pull as the manual sync.
 */
public class SyncService extends Service {

	private static final Object lock = new Object();
	private static SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		synchronized (lock) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapter(getApplicationContext());
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}

	public static class SyncAdapter extends AbstractThreadedSyncAdapter {

		public SyncAdapter(Context context) {
			super(context, true, false);
		}

		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
			try {
				final Observable postOld = OrderService.postOldData();
				Observable.concat(postOld, ManualDataSync.sync(true)).toBlocking().lastOrDefault(null);
			} catch (RuntimeException e) {
				Timber.e(e, "Sync failed");
				syncResult.stats.numIoExceptions++;
			}
		}
	}
}
