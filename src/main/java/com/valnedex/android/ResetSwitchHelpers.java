/*
 * Static teardown helpers: destroy drops the sync service and the process-wide singletons, while
 * destroyDBCaches only empties the object cache and the in-memory product search data.
 */
package com.valnedex.android;

import android.content.Context;
import android.content.Intent;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;

public class ResetSwitchHelpers {
	/**
	 * Stops the sync service and destroys preferences, REST client, database helpers and the order engine.
	 */
	public static void destroy(Context context) {
		context.stopService(new Intent(context, OrderService.class));

		PreferencesUtils.destroy();
		PreferencesUtilsUser.destroy();

		RestClient.get();
		RestClient.destroy();

		DBHelper.destroy();
		DBMemoryProductSearchHelper.destroy();

		OrderEngine.destroy();
	}

	/**
	 * Leaves DBHelper and the preferences in place, so the databases stay usable after the caches
	 * are cleared.
	 */
	public static void destroyDBCaches() {
		CacheUtil.getInstance().clear();
		DBMemoryProductSearchHelper.destroy();
	}
}
