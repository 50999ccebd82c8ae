/*
 * Drives a customer display on a local serial tty through SerialPort. onStartCommand starts a
 * worker running writeTask, which opens the device at 9600 baud and keeps an input and an output
 * stream on its descriptor in fields. The worker then writes the greeting text from preferences,
 * one or two lines, and ends. After that, each LineDisplayEvent is written straight to
 * outputStream from the EventBus background thread: a clear byte, the first text, then the second
 * text after a "Celkem:" label. onDestroy unregisters from the bus and closes both streams.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import android_serialport_api.SerialPort;

import androidx.annotation.Nullable;

import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.utils.PreferencesUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerDisplayService extends Service {

	/**
	 * Log tag constant.
	 */
	public static final String SERIAL_SERVICE_TAG = CustomerDisplayService.class.getSimpleName();

	/**
	 * Reference getter for log tag.
	 *
	 * @return Log tag constant value.
	 */
	public static String getLogTag() {
		return SERIAL_SERVICE_TAG;
	}

	/**
	 * Returned from onBind, so clients bound in the same process can call
	 * LocalBinder.getService().
	 */
	public final IBinder mBinder = new LocalBinder();

	// Thread writing the initial text to the display
	public Thread workerThread;

	// Output stream
    public FileOutputStream outputStream;

    /**
     * Set true in onStartCommand and false in onDestroy.
     */
    public boolean running = false;

    /**
     * Opened by writeTask on the same file descriptor as outputStream, and closed together with it
     * in onDestroy.
     */
    public FileInputStream mFileInputStream;

	/**
	 * Class for clients to access.
	 */
	public class LocalBinder extends Binder {
		public CustomerDisplayService getService() {
			Log.d(getLogTag(), "getService()");
			return CustomerDisplayService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(final Intent intent) {
		return this.mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Each stream is closed only if the worker got far enough to create it. A close failure is
		// logged and does not stop super.onDestroy().
		try {
			if (this.mFileInputStream != null) {
				this.mFileInputStream.close();
			}

            if (this.outputStream != null) {
                this.outputStream.close();
			}
		} catch (Exception ex) {
			Log.e(getLogTag(), "Closing error", ex);
		}

        this.running = false;
		super.onDestroy();
	}

	/**
	 * Work runnable.
	 */
	public Runnable writeTask = new Runnable() {

		@Override
		public void run() {
			final SerialPort serialPort = new SerialPort();

			// The preference holds up to two display lines separated by a newline. For example,
			// "Hello\nWorld" splits into two elements, and text without a newline gives one.
			final String ttyDevice = PreferencesUtils.getInstance().getCustomerDisplayText();
			final String[] ttyDevices = ttyDevice.split("\n");

			final File device = new File("/dev/ttyLedDisplays");

			// Opens the fixed tty path at 9600 baud; both streams below share the returned
			// descriptor.
			final FileDescriptor fd = serialPort.openPath(device.getAbsolutePath(), 9600, 0);

            // Assigned to fields so the bus handler can start writing once outputStream is
            // non-null, and so onDestroy can close both streams.
            mFileInputStream = new FileInputStream(fd);
			outputStream = new FileOutputStream(fd);
            try {
				outputStream.write(new byte[]{});
                outputStream.write(new byte[]{});
				// The first line is always written. US-ASCII encoding turns characters outside
				// ASCII into the charset's replacement byte.
				outputStream.write(ttyDevices[0].getBytes(StandardCharsets.US_ASCII));

                outputStream.write(new byte[]{});
				// The second line is written only when the preference text contained a newline.
				if (ttyDevices.length > 1) {
					outputStream.write(new byte[]{});
					outputStream.write(ttyDevices[1].getBytes(StandardCharsets.US_ASCII));
					outputStream.write(new byte[]{});
				}
				// After flushing, the task waits 500 ms and ends. The streams stay open in the
				// fields for later event writes.
				outputStream.flush();

				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
					Log.e(getLogTag(), "Interrupted", e);
				}

			} catch (IOException e) {
				// A write failure is only logged, and the streams stay assigned, so later events
				// still try to write.
				Log.e(getLogTag(), "Write Error A", e);
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(LineDisplayEvent event) {
		// Events that arrive before writeTask assigns outputStream are ignored.
		if (outputStream != null) {
			try {
				// 0x0C clears the display
				outputStream.write(new byte[]{0x0C});
				outputStream.write(new byte[]{});

				String content1 = event.first;
				content1 = content1.replaceAll("", " ");

				// The first text goes through PrintStringBuilder.decompose before US-ASCII
				// encoding, so only ASCII bytes reach the device.
				outputStream.write(PrintStringBuilder.decompose(content1).getBytes("US-ASCII"));
				outputStream.write(new byte[]{});
				outputStream.write(new byte[]{});

				String content2 = event.second;
				content2 = content2.replaceAll("", " ");

				// The second row is built with String.format under Locale.US from the "Celkem:"
				// label and the decomposed second text.
				String formatted = String.format(Locale.US,
				"", "Celkem:", PrintStringBuilder.decompose(content2));
				outputStream.write(formatted.getBytes("US-ASCII"));
				outputStream.write(new byte[]{});

				outputStream.flush();
			} catch (IOException e) {
				// A failed write is logged and not retried; the next event starts again with a
				// clear.
				Log.e(getLogTag(), "Write Error B", e);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        this.running = true;
		// A live worker is kept. A dead one is replaced, which opens the device again and writes
		// the greeting again.
		if (workerThread == null) {
			workerThread = new Thread(writeTask);
			workerThread.start();
		}
		else if (!workerThread.isAlive()) {
            Log.i(getLogTag(), "Thread is not alive. Attempting to restart");
			workerThread.interrupt();
			workerThread = new Thread(writeTask);
			workerThread.start();
		} else {
            Log.i(getLogTag(), "Thread is alive");
        }

		return START_STICKY;
	}
}
