package com.valnedex.android.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Process-wide helper for the cha.sqlite3 database, held as a single shared instance.
 */
public class DBDrugHelper extends OrmLiteSqliteOpenHelper {
	public static DBDrugHelper instance;
	public static final Object lock = new Object();

	/**
	 * Cache of the DAOs, keyed by entity class.
	 */
	public ConcurrentHashMap<Class<?>, Object> daoCache = new ConcurrentHashMap<>();

	public DBDrugHelper(Context context) {
		// Schema version 1. onCreate only logs, so tables are expected to already exist in the
		// file.
		super(context, context.getDatabasePath("cha.sqlite3").getAbsolutePath(), null, 1);
	}

	/**
	 * Checks only that the file is present; it does not open the database.
	 */
	public static boolean dbExists(Context context) {
		return context.getDatabasePath("cha.sqlite3").exists();
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		Timber.d("Running DB onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {

	}

	/**
	 * Lazily creates the instance from the application context on first use.
	 */
	public static synchronized DBDrugHelper getInstance() {
		DBDrugHelper helper = instance;
		if (helper == null) {
			initialize(EETApp.getInstance());
			helper = instance;
		}

		return helper;
	}

	/**
	 * Repeated calls keep the existing instance, so only the first context passed is used.
	 */
	public static synchronized void initialize(Context context) {
		synchronized (lock) {
			Timber.d("Helper instance: " + instance);
			if (instance == null) {
				instance = new DBDrugHelper(context);
			}
		}
	}


	@Override
	public void close() {
		synchronized (DBDrugHelper.class) {
			super.close();

			// Clearing the singleton makes the next getInstance open a new helper.
			instance = null;
		}
	}

	/**
	 * Get a cached instance of the DAO via the class. If not cached then it will create the DAO and add it to the
	 * cache. This also catches SQLException and turns it into a runtime exception.
	 *
	 * @throws java.lang.RuntimeException Will wrap any SQLExceptions thrown.
	 */
	public <T> Dao<T, Long> getDaoCached(@NotNull Class<T> daoClass) {
		// Each entity class maps to one DAO, which the cast relies on.
		if (daoCache.containsKey(daoClass)) {
			//noinspection unchecked
			return (Dao<T, Long>) daoCache.get(daoClass);
		} else {
			try {
				Dao<T, Long> dao = getDao(daoClass);
				daoCache.put(daoClass, dao);
				return dao;
			} catch (SQLException e) {
				Timber.e(e, "Exception");
				EETApp.getInstance().trackException(e);
				// SQLException is rethrown unchecked, so callers need no checked handling.
				throw new RuntimeException(e);
			}
		}
	}
}
