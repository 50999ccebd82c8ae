/*
 * Saves a batch of GenericSyncModel objects on a background AsyncTask, marking each unsynced
 * before saving and posting a DaoChangeEvent on the default EventBus after. Non-transactional
 * models are written first, inside a transaction on DBHelper's main database, then transactional
 * ones inside a transaction on the separate transactional database. A failure in either pass is
 * logged, tracked and stored in the exception field rather than thrown.
 */
package com.valnedex.android.asynctasks;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class DaoTask<T extends GenericSyncModel> extends AsyncTask<GenericSyncModel, Void, Void> {

  public static final String TAG = DaoTask.class.getSimpleName();

  /**
   * Holds the last exception caught in doInBackground; a failure in the second pass replaces one
   * from the first. Read it only after the task has finished.
   */
  public Exception exception;

  public DaoTask() {

  }

  /**
   * Copies ar1 first and ar2 after it: lengths 2 and 3 give a 5-element array with ar2 starting at
   * index 2. A null argument throws.
   */
  public static GenericSyncModel[] concat(GenericSyncModel[] ar1, GenericSyncModel[] ar2) {
    GenericSyncModel[] ret = new GenericSyncModel[ar1.length + ar2.length];
    System.arraycopy(ar1, 0, ret, 0, ar1.length);
    System.arraycopy(ar2, 0, ret, ar1.length, ar2.length);
    return ret;
  }

  /**
   * Passes the application key and the device id, formatted as a decimal string (id 42 becomes
   * "42"), to SimpleUtils.calculateHMAC256 and returns its result.
   */
  public static String getAuthHeader() {
    return SimpleUtils.calculateHMAC256(PreferencesUtils.getInstance().getApplicationKey(), String.format("%d", PreferencesUtils.getInstance().getDeviceId()));
  }

  public static DaoTask newInstance() {
    return new DaoTask();
  }

  /**
   * From Honeycomb on, the task runs on the shared thread pool, so several batches can save at
   * once. An AsyncTask instance can be started only once, so use newInstance for each batch.
   */
  public AsyncTask<GenericSyncModel, Void, Void> executeParallel(GenericSyncModel... models) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, models);
    } else {
      this.execute(models);
    }

    return this;
  }

  public AsyncTask<GenericSyncModel, Void, Void> executeParallel(Collection<? extends GenericSyncModel> models) {
    GenericSyncModel[] models2 = models.toArray(new GenericSyncModel[models.size()]);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, models2);
    } else {
      this.execute(models2);
    }

    return this;
  }

  public AsyncTask<GenericSyncModel, Void, Void> executeParallel(Collection<? extends GenericSyncModel> models2, GenericSyncModel... models) {
    GenericSyncModel[] models3 = models2.toArray(new GenericSyncModel[models2.size()]);
    // Models from the collection are saved before the varargs models.
    GenericSyncModel[] mergedModels = concat(models3, models);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mergedModels);
    } else {
      this.execute(mergedModels);
    }

    return this;
  }

  @Override
  public Void doInBackground(GenericSyncModel... models) {
    System.currentTimeMillis();

    SQLiteDatabase db;

    db = DBHelper.getInstance().getWritableDatabase();
    db.beginTransaction();
    try {
      // Transactional models are left to the second pass, so each model belongs to exactly one
      // pass.
      for (GenericSyncModel model : models) {

        if (model.isTransactional()) {
          continue;
        }

        model.setSynced(false);
        model.saveBlockingThrowable();

        EventBus.getDefault().post(new SQLDataEvents.DaoChangeEvent(model));
      }
      db.setTransactionSuccessful();

    } catch (Exception e) {
      Log.e(TAG, "Saving exception", e);
      EETApp.getInstance().trackException(e);
      exception = e;
    } finally {
      db.endTransaction();
    }

    // save transactional models from 'models' here - gets them rolled back if need to
    db = DBHelper.getInstanceTransactional().getWritableDatabase();
    db.beginTransaction();
    try {
      for (GenericSyncModel model : models) {
        if (!model.isTransactional()) {
          continue;
        }

        model.setSynced(false);
        model.saveBlockingThrowable();

        EventBus.getDefault().post(new SQLDataEvents.DaoChangeEvent(model));
      }
      db.setTransactionSuccessful();

    } catch (Exception e) {
      Log.e(TAG, "Saving exception", e);
      EETApp.getInstance().trackException(e);
      exception = e;
    } finally {
      db.endTransaction();
    }

    return null;
  }


}
