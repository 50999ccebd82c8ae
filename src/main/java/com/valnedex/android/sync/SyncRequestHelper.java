package com.valnedex.android.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

/**
 * Asks the system sync manager to run the sync adapter for an account.
 */
public class SyncRequestHelper {

	public static void requestPeriodicSyncWithMinuteFrequency(Account account, String authority, int minutes) {
		ContentResolver.setSyncAutomatically(account, authority, true);
		ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, minutes * 60L);
	}

	public static void requestImmediateSync(Account account, String authority) {
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(account, authority, extras);
	}
}
