/*
 * Drives a customer display attached over USB through a PL2303Driver. onStartCommand creates a
 * single-thread executor and, when no connected driver exists, queues createConnectTask on it.
 * That task builds the driver, enumerates devices, sets the port to 9600 baud 8N1, waits for a
 * connection, then writes a reset, a clear and the greeting from preferences. Each
 * LineDisplayEvent is encoded into one byte buffer and written on the same executor, so writes run
 * in order behind the connect task. onDestroy sends a form feed and ends the driver, and
 * autoconfigure stores a USB address string in preferences.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;


import timber.log.Timber;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * Service implementation for the customer display attached over PL2303 over USB.
 */
public class CustomerDisplayUSBPL2303Service extends Service {

	public static final String NOT_SET_ADDRESS = "OFF";

	/**
	 * Ends each text row; the connect task writes it directly, and event frames append it to their
	 * buffer.
	 */
	public final static byte[] CARRIAGE_RETURN = new byte[]{0x0D};

	public final static byte[] FORM_FEED = new byte[]{0x0C};

	public final static byte[] EMPTY_PREFIX = new byte[]{};

	public final static byte[] EMPTY_SUFFIX = new byte[]{};

	/**
	 * The two-byte ESC @ sequence, written first by the connect task to reset the device before
	 * the form feed.
	 */
	public final static byte[] ESC_INIT = new byte[]{0x1B, 0x40};

	public final IBinder binder = new LocalBinder();

	/**
	 * Created by the connect task on the executor thread and read by the event handler and
	 * onDestroy. It is null before the first connect task runs and after onDestroy.
	 */
	public PL2303Driver driver;

    /**
     * Single-threaded, so the connect task and each event write run one at a time in the order
     * they are queued. It is created in onStartCommand.
     */
    public ExecutorService executor;

	public boolean running = false;

	/**
	 * Class for clients to access.
	 */
	public class LocalBinder extends Binder {

		public CustomerDisplayUSBPL2303Service getService() {
			Timber.d("getService()");
			return CustomerDisplayUSBPL2303Service.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(final Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		try {
            if (this.driver != null) {
                // The form feed goes out before end() releases the connection. Setting driver to
                // null makes later events return early.
                this.driver.write(FORM_FEED, FORM_FEED.length);
                this.driver.end(); // closes device connection
                this.driver = null;
            }
		} catch (Exception ex) {
            Timber.e(ex, "Closing error");
		}
		Timber.d("Service destroyed");

        this.running = false;
		super.onDestroy();
	}

	/**
	 * Handle line event from the POS
	 *
	 * @param event line to show
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(final LineDisplayEvent event) {
        // While no connected driver exists, events are dropped, not queued. A connected driver
        // also means onStartCommand has already created the executor used below.
        if (this.driver == null || !driver.isConnected()) {
            Timber.e("Connection or interface is null");
            return;
        }

        // The whole frame is built in memory and sent with one driver.write, so if encoding fails
        // partway, no bytes are sent.
        Observable.fromCallable(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                try {
                    stream.write(FORM_FEED);
                    stream.write(EMPTY_PREFIX);

                    String content1 = event.first;
                    content1 = content1.replaceAll("", " ");

                    String content2 = event.second;
                    content2 = content2.replaceAll("", " ");

                    // The first text passes through PrintStringBuilder.decompose and is encoded as
                    // US-ASCII.
                    stream.write(
                            PrintStringBuilder.decompose(
                                content1).getBytes("US-ASCII"));
                    stream.write(CARRIAGE_RETURN);
                    stream.write(EMPTY_SUFFIX);

                    // The second row is formatted under Locale.US from the "Celkem:" label and the
                    // decomposed second text.
                    String formatted = String.format(Locale.US,
                            "", "Celkem:", PrintStringBuilder.decompose(content2));
                    stream.write(formatted.getBytes("US-ASCII"));
                    stream.write(CARRIAGE_RETURN);
                    stream.flush();

                    byte[] bytes = stream.toByteArray();
                    driver.write(bytes, bytes.length);
                } catch (Exception ex) {
                    // Any failure is logged and call still returns true, so the subscriber never
                    // receives an error.
                    Timber.e(ex, "Write exception");
                }

                return true;
            }
        }).subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Boolean>() {

			@Override
			public void call(Boolean bool) {
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Created once and reused by every later start command and event write.
        if (this.executor == null)
            this.executor = Executors.newSingleThreadExecutor();

        this.running = true;
		// This check runs on the calling thread while the task runs on the executor, so a start
		// command during an unfinished connect can queue a second task that runs after the first.
		if (driver == null || !driver.isConnected()) {
			Observable.fromCallable(createConnectTask(CustomerDisplayUSBPL2303Service.this))
					.subscribeOn(Schedulers.from(executor))
					.observeOn(AndroidSchedulers.mainThread())
					.forEach(new Action1<Boolean>() {

						@Override
						public void call(Boolean result) {
                            // The result is only logged; nothing here acts on it.
                            Timber.d("Serial Start result: " + result
                                    + " on Thread " + Thread.currentThread().getName());
						}
					});
		}
		else {
            Timber.i("Thread and Serial is alive");
        }

		return START_STICKY;
	}

	/**
	 * Given context connects to the display.
	 *
	 * @param context Context
	 * @return task that connects and initializes the display
	 */
	public final Callable<Boolean> createConnectTask(final Context context) {
		// Runs on the executor thread. Each run assigns a new driver to the field, so event writes
		// use whichever instance the latest task created.
		return new Callable<Boolean>() {

			@Override
			public Boolean call() {
				Timber.d("Preferences display address: %s on Thread %s",
						PreferencesUtils.getInstance().getCustomerDisplayAddress(),
                        Thread.currentThread().getName());

				long sTime = System.currentTimeMillis();

				driver = new PL2303Driver(
						(UsbManager) context.getSystemService(
								Context.USB_SERVICE), context, "com.valnedex.android.USB_PERMISSION");
				// The communication timeout is set on the new driver before any enumeration or
				// I/O.
				driver.PL2303Device_SetCommTimeouts(700);

				// Sets a private boolean field of the driver through reflection
				try {
					// If the field lookup or access fails, the error is logged and connecting goes
					// on without the change.
					final Field field = driver.getClass().getDeclaredField("");
					Timber.d("Field type: %s", field.getType());
					field.setAccessible(true);
					field.setBoolean(driver, true);
				}
				catch (NoSuchFieldException nfe) {
					Timber.e(nfe, "Reflection error");
				}
				catch (IllegalAccessException iae) {
					Timber.e(iae, "Reflection IllegalAccessException");
				}

				// scan all devices
				if (!driver.enumerate()) {
					// Finding no device is only logged; the task still goes on to the wait and the
					// port setup.
					Timber.d("no more devices found  total " + (System.currentTimeMillis() - sTime) + "");
				}

				try {
					// Fixed 1.5 s pause after enumeration. An interrupt is logged and the task
					// continues.
					Thread.sleep(1500);
				}
				catch (InterruptedException e) {
                    Timber.e(e);
				}

                try {
                    // Only an exception here ends the task with false; a false result just logs a
                    // warning and setup goes on.
                    if (!driver.PL2303USBFeatureSupported()) {
                        Timber.w("No Support USB host API");
                    }
                }
				catch (Exception ex) {
                    Timber.e(ex, "Context missing exception");
					return false;
				}

                // A missing permission or an unsupported chip only produces a warning; port setup
                // is still attempted.
                if (!driver.PL2303Device_IsHasPermission()) {
                    Timber.w("Missing permissions");
                }

				if (!driver.PL2303Device_IsSupportChip()) {
					Timber.w("No support for this chip");
				}

				Timber.e("Before init total " + (System.currentTimeMillis() - sTime) + "");

				// try to connect to PL2303...
				if (!driver.InitByPortSetting(PL2303Driver.BaudRate.B9600,
				PL2303Driver.DataBits.D8,
				PL2303Driver.StopBits.S1,
				PL2303Driver.Parity.NONE,
				PL2303Driver.FlowControl.OFF)) {
					// A setup failure is logged but does not end the task; the wait loop below
					// goes by isConnected alone.
					Timber.e("Init failed to " + PL2303Driver.BaudRate.B9600.name()
					+ " total " + (System.currentTimeMillis() - sTime) + "");
				}

				// Polls up to 30 times with 100 ms sleeps, about 3 s at most. For example, if the
				// driver first reports connected on the fifth check, four sleeps have passed
				// (about 400 ms), and continue re-tests the condition and leaves the loop.
				boolean connected = driver.isConnected();
				int i = 0;
				while (!connected && i < 30) {
					if (driver.isConnected()) {
						connected = true;
						continue;
					}

					try {
						Thread.sleep(100);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}

					i++;
				}

				// Writing goes ahead even if the driver still reports not connected; any write
				// exception returns false.
				Timber.d("Serial port PL2303 connected> " + driver.isConnected()
						+ " total " + (System.currentTimeMillis() - sTime) + "");

				// Split as in the greeting setup: the first line is always written, and the second
				// only when a newline was present.
				final String ttyDevice = PreferencesUtils.getInstance().getCustomerDisplayText();
				final String[] ttyDevices = ttyDevice.split("\n");

                try {
					// The order is reset, then clear, then text, so the greeting lands on a
					// freshly reset and cleared display.
					driver.write(getEscInitBytes(), getEscInitBytes().length);
                    driver.write(getFormFeedBytes(), getFormFeedBytes().length);
					driver.write(getEmptyPrefixBytes());

					// The first line is sent as US-ASCII through writeText. The second line is
					// encoded with the IBM852 code page, so it can carry characters outside ASCII.
					writeText(ttyDevices[0]);
					driver.write(CARRIAGE_RETURN);
					driver.write(getEmptySuffixBytes());

					// Charset.forName throws if the runtime lacks this charset, and the catch
					// below turns that into false.
					Charset asciiCharset = Charset.forName("IBM852");
					if (ttyDevices.length > 1) {
						driver.write(ttyDevices[1].getBytes(asciiCharset));
					}

					// Only this last write has its byte count checked; any count other than 1 is
					// logged, and the task is not aborted.
					int writeBytes = driver.write(CARRIAGE_RETURN);
					if (writeBytes != 1) {
                        Timber.e("Write error to Serial");
					}
                    Timber.d("" + writeBytes + " total " + (System.currentTimeMillis() - sTime) + "");
                }
				catch (Exception ex) {
                    Timber.e(ex, "Init write error");
                    return false;
                }

                Timber.d("Thread is done  total " + (System.currentTimeMillis() - sTime)
                		+ "ms  on Thread " + Thread.currentThread().getName());
				// Every return in this task gives false, including this one after a completed
				// setup, so the result cannot tell success from failure.
				return false;
			}
		};
	}

	/**
	 * Writes serial bytes as ASCII encoded string to driver.
	 *
	 * @param data to write
	 * @throws UnsupportedEncodingException Never occurs because ASCII is a standard charset
	 */
	public final void writeText(String data) throws UnsupportedEncodingException {
		// Characters outside ASCII become the charset's replacement byte. driver must already be
		// set, which holds when this is called from the connect task.
		byte[] bytes = data.getBytes("US-ASCII");
		driver.write(bytes, bytes.length);
	}

	/**
	 * Saves an autoconfigured USB address of the device to preferences.
	 *
	 * @param device UsbDevice
	 */
	public static void autoconfigure(UsbDevice device) {
		// Stores decimal ids as "USB:vendor:device:product". For example, vendor 1, device 2 and
		// product 3 give "USB:1:2:3". commit() writes synchronously.
		SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
		editor.putString(PreferencesUtils._Fields.CUSTOMER_DISPLAY_ADDRESS.getKey(), String.format(Locale.ENGLISH,
				"USB:%d:%d:%d", device.getVendorId(), device.getDeviceId(), device.getProductId()));
		editor.commit();
	}

	/**
	 * Give escape sequence to initialize the device (reset).
	 *
	 * @return byte[] bytes
	 */
	public static byte[] getEscInitBytes() {
		// Returns the shared static array itself, so callers must not modify it; the same holds
		// for the getters below.
		return ESC_INIT;
	}

	/**
	 * Give form feed / cleaner byte escape sequence.
	 *
	 * @return byte[] bytes
	 */
	public static byte[] getFormFeedBytes() {
		return FORM_FEED;
	}

	/**
	 * Give prefix escape sequence / empty bytes.
	 *
	 * @return byte[] bytes
	 */
	public static byte[] getEmptyPrefixBytes() {
		return EMPTY_PREFIX;
	}

	/**
	 * Give suffix escape sequence / empty bytes.
	 *
	 * @return byte[] bytes
	 */
	public static byte[] getEmptySuffixBytes() {
		return EMPTY_SUFFIX;
	}
}
