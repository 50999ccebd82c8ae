package com.valnedex.android.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.valnedex.android.events.CustomLogEvent;
import com.valnedex.pos.BuildConfig;
import com.valnedex.pos.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvevo.merchant.reader.api.SumUpState;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Application subclass for the process. onCreate stores this object in instance, so getInstance
 * returns null until onCreate has run.
 */
public class EETApp extends Application {
	public static final String TAG = EETApp.class.getSimpleName();
	public static EETApp instance;
	
	public static EETApp getInstance() {
		return instance;
	}
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
		// load on platforms without native multidex support.
		MultiDex.install(this);
	}
	
	/**
	 * uprootAll runs first so that calling this again replaces the trees instead of adding more,
	 * which would write every line twice. Without remote logging: file at INFO and up, plus the
	 * Crashlytics tree. With it: file at DEBUG and up, the event bus, and logcat.
	 */
	public void initLoggingTree(boolean enabledRemoteLogging) {
		List<Timber.Tree> oldTrees = Timber.forest();
		Timber.uprootAll();
		for (Timber.Tree tree : oldTrees) {
			if (tree instanceof FileLoggingTree) {
				((FileLoggingTree) tree).close();
			}
		}
		if (!enabledRemoteLogging) {
			Timber.plant(new FileLoggingTree(this, Log.INFO));
			Timber.plant(new CentralLoggerTree());
		} else {
			Timber.plant(new FileLoggingTree(this, Log.DEBUG));
			Timber.plant(new EventBusLoggingTree());
			// Logged after the file and event bus trees are planted, so they receive it. The
			// DebugTree is planted afterwards, so this line never reaches logcat.
			Timber.d("Enabled remote logging");
			Timber.plant(new Timber.DebugTree());
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SumUpState.init(this);
	}
	
	/* log exception */
	public void trackException(Exception e) {
		// Reported only when the build flag enableCrashlytics is set; otherwise the exception is
		// dropped.
		if (BuildConfig.enableCrashlytics) {
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			crashlytics.recordException(e);
		}
	}
	public void trackFirebaseEvent(String action) {
		// An empty Bundle, so the event is logged with no parameters.
		Bundle params = new Bundle();
		FirebaseAnalytics.getInstance(this).logEvent(action, params);
	}
	public void trackException(Throwable e) {
		if (BuildConfig.enableCrashlytics) {
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			crashlytics.recordException(e);
		}
	}
	public void trackFirebaseEvent(String action, Bundle params) {
		FirebaseAnalytics.getInstance(this).logEvent(action, params);
	}

	public void trackScreenView(String screenName) { }

	public void trackEvent(String category, String action) { }
	public void trackEvent(String category, String action, String label) { }
	public void trackEvent(String category, String action, String label, long value) { }

	/**
	 * Appends to one file per month, named app.yyyy-MM.log, under the external files directory.
	 * The month is fixed at construction, so a tree that outlives the month keeps writing to the
	 * old file.
	 */
	public class FileLoggingTree extends Timber.Tree {
		public final ExecutorService executor;
		public BufferedWriter writer;
		public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		public SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		public final int minPriority;
		
		public FileLoggingTree(Context context, int minPriority) {
			this.minPriority = minPriority;
			// A single thread runs all writes in submit order. The shared writer and both
			// SimpleDateFormat instances, which are not thread-safe, are only touched from that
			// thread.
			executor = Executors.newSingleThreadExecutor();
			File filesDir = context.getExternalFilesDir(context.getString(R.string.path_LOGS));
			File file = new File(filesDir, String.format("app.%s.log", monthFormat.format(new Date())));
			// getExternalFilesDir can return null when storage is unavailable. That case, an
			// unwritable directory, or an IOException leaves writer null, and log then returns
			// early.
			if (filesDir != null && filesDir.canWrite()) {
				try {
					writer = new BufferedWriter(new FileWriter(file, true));
				} catch (IOException ignored) {
				}
			} else {
				writer = null;
			}
		}

		@Override
		public void log(final int priority, @Nullable final String tag, final String message, final Throwable t) {
			if (writer == null || executor == null || executor.isShutdown() || priority < minPriority) {
				return;
			}
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						writer.append(timestampFormat.format(new Date()));
						writer.append(" > ");
						// Priorities outside the Log constants get no level marker.
						switch (priority) {
							case android.util.Log.VERBOSE:
								writer.append("[V] ");
								break;
							case android.util.Log.DEBUG:
								writer.append("[D] ");
								break;
							case android.util.Log.INFO:
								writer.append("[I] ");
								break;
							case android.util.Log.WARN:
								writer.append("[W] ");
								break;
							case android.util.Log.ERROR:
								writer.append("[E] ");
								break;
							case android.util.Log.ASSERT:
								writer.append("[A] ");
								break;
						}
						if (tag != null) {
							writer.append(tag);
						}
						writer.append(": ");
						writer.append(message);
						if (t != null) {
							// Appended directly after the message with no separator; only toString
							// is written, not the stack trace.
							writer.append(t.toString());
						}
						writer.append("\n");
						// Flushed after every line so the text reaches the file even if the
						// process dies; the writer is closed only when the tree is replaced.
						writer.flush();
					} catch (IOException ignored) {
					}
				}
			});
		}

		private void close() {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						if (writer != null) {
							writer.close();
						}
					} catch (IOException ignored) {
					}
				}
			});
			executor.shutdown();
		}
	}

	/**
	 * Only WARN and above reach Crashlytics. ERROR with a throwable is recorded as an exception,
	 * and WARN with a message becomes a log entry. ERROR without a throwable and ASSERT are
	 * dropped.
	 */
	public class CentralLoggerTree extends Timber.Tree {
		/**
		 * Write a log message to its destination. Called for all level-specific methods by default.
		 *
		 * @param priority Log level. See {@link Log} for constants.
		 * @param tag Explicit or inferred tag. May be {@code null}.
		 * @param message Formatted log message. May be {@code null}, but then {@code t} will not be.
		 * @param t Accompanying exception. A {@code null} if not logging an exception.
		 */
		@Override
		public void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable t) {
			if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
				return;
			}
			if (BuildConfig.enableCrashlytics) {
				if (priority == Log.ERROR && t != null) {
					FirebaseCrashlytics.getInstance().recordException(t);
				} else if (priority == Log.WARN && message != null) {
					FirebaseCrashlytics.getInstance().log(message);
				}
			}
		}
	}
	
	/**
	 * Posts every message, at any priority, as a CustomLogEvent on the default bus.
	 */
	public class EventBusLoggingTree extends Timber.Tree {
		/**
		 * Write a log message to its destination. Called for all level-specific methods by default.
		 *
		 * @param priority Log level. See {@link Log} for constants.
		 * @param tag Explicit or inferred tag. May be {@code null}.
		 * @param message Formatted log message. May be {@code null}, but then {@code t} will not be.
		 * @param t Accompanying exception. A {@code null} if not logging an exception.
		 */
		@Override
		public void log(int priority, String tag, String message, Throwable t) {
			CustomLogEvent event = new CustomLogEvent(priority, tag, message, t);
			EventBus.getDefault().post(event);
		}
	}
}
