/*
 * Runs a started and bound service that shows the value of each LineDisplayEvent from the EventBus
 * as a price on an LedCustomerDisplay. onCreate registers the service with the bus, and
 * onStartCommand starts a worker thread running displayTask. The bus handler and the worker share
 * pendingEvents: the handler adds events and the worker polls them every 250 ms while running is
 * true. onDestroy unregisters, closes the display and clears running, which ends the worker loop
 * at its next check.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.valnedex.android.events.LineDisplayEvent;

import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CustomerDisplayLedService extends Service {

	/**
	 * Log tag for LED service class.
	 */
	public static final String LED_SERVICE_TAG = CustomerDisplayLedService.class.getSimpleName();

	/**
	 * Returned from onBind, so clients bound in the same process reach this instance through
	 * LocalBinder.getService().
	 */
	public final IBinder mBinder = new LocalBinder();

	/**
	 * Created only inside displayTask on the worker thread; until then the bus handler drops
	 * incoming events instead of queuing them.
	 */
	public LedCustomerDisplay mDisplay;

	public Thread workerThread;

	/**
	 * Handoff between the EventBus background thread, which adds, and the worker, which polls; a
	 * concurrent queue lets both sides work without a lock.
	 */
	public ConcurrentLinkedQueue<LineDisplayEvent> pendingEvents = new ConcurrentLinkedQueue<>();

	public boolean running = false;

	/**
	 * Class for clients to access.
	 */
	public class LocalBinder extends Binder {

		public CustomerDisplayLedService getService() {
			Timber.d("getService()");
			return CustomerDisplayLedService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(final Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Timber.d("onCreate()");
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		Timber.d("onDestroy()");
		EventBus.getDefault().unregister(this);
		try {
			if (mDisplay != null) {
				mDisplay.close();
			}
		} catch (Exception ex) {
            Timber.e(ex, "Closing error");
		}

		running = false;
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(LineDisplayEvent event) {
        Timber.d("Got Line Event %s", event);
		if (mDisplay != null) {
			pendingEvents.add(event);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Timber.d("onStartCommand() StartId: %d", startId);

		// Set before the thread starts, otherwise the worker loop's condition would fail on its
		// first check and the thread would end at once.
		running = true;
		// A live worker is kept across repeated start commands. A new one is made only when none
		// exists or the old one has ended, for example after open() threw.
		if (workerThread == null) {
			workerThread = new Thread(displayTask);
			workerThread.start();
		}
		else if (!workerThread.isAlive()) {
            Timber.i("Thread is not alive. Attempting to restart");
			workerThread.interrupt();
			workerThread = new Thread(displayTask);
			workerThread.start();
		}
		else {
            Timber.i("Thread is alive");
		}

		return START_STICKY;
	}

	/**
	 * Work runnable.
	 */
	public Runnable displayTask = new Runnable() {

		@Override
		public void run() {
            Timber.d("Running thread");

			// init display & clean it
			mDisplay = new LedCustomerDisplay("");
			try {
				mDisplay.open();
				mDisplay.clear();

				// Thread.interrupted() also clears the interrupt flag. The loop ends on interrupt
				// or once onDestroy sets running to false.
				while (!Thread.interrupted() && running) {
					// poll returns null on an empty queue, so each 250 ms pass shows at most one
					// event and the rest wait for later passes.
					LineDisplayEvent event = pendingEvents.poll();
					if (event != null) {
					    final double number = event.value;

						mDisplay.showPrice(String.format(Locale.ENGLISH, "", number));
					}

					// The sleep is inside the try, so an interrupt here goes to the Throwable
					// catch and ends the task.
					Thread.sleep(250);
				}

			}
			catch (Throwable throwable) {
                // Any failure in open, clear, showPrice or sleep ends the thread. A later
                // onStartCommand finds it not alive and starts a fresh one.
                Timber.e(throwable, "Unable to open/clear");
			}
		}
	};
}
