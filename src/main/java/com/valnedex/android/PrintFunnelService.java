/*
 * Forwards bytes read from a serial port to a USB printer, using two threads and a bounded queue.
 * The producer polls the port, copies each non-empty read into its own array and puts it on the
 * queue. The consumer takes the arrays in order and prints them. onStartCommand starts each thread
 * only if it is not alive, and onDestroy interrupts both, which ends their loops and closes the
 * port and the printer in finally blocks.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import com.valnedex.android.print.PrintException;
import com.valnedex.android.print.USBPrinterDriver;
import com.quarovel.device.SerialPort;
import com.quarovel.device.SerialPortConfiguration;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import timber.log.Timber;

public class PrintFunnelService extends Service {
	public Thread producerThread;
	public Thread consumerThread;

	public SerialPort serialPort;

	/**
	 * Holds 100 chunks. When full, put blocks the producer until the consumer takes a chunk.
	 */
	public BlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(100);

	@Override
	public void onCreate() {
		super.onCreate();
		Timber.d("onCreate()");
		// The threads are created but not started here; onStartCommand replaces any thread that is
		// not alive with a new one, since a Thread object cannot be started twice.
		producerThread = new Thread(producerTask);
		consumerThread = new Thread(consumerTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Timber.d("onDestroy()");
		producerThread.interrupt();
		consumerThread.interrupt();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Timber.d("onStart()");
		if (producerThread.isAlive()) {
			Timber.d("mThreadProducer is alive");
		} else {
			producerThread = new Thread(producerTask);
			producerThread.start();
		}

		if (consumerThread.isAlive()) {
			Timber.d("mThreadConsumer is alive");
		} else {
			consumerThread = new Thread(consumerTask);
			consumerThread.start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public Runnable producerTask = new Runnable() {
		@Override
		public void run() {
			Timber.d("Starting thread");
			// Opens the port at 38400 baud with 8 data bits, 1 stop bit, and parity and flow
			// control set to 0.
			SerialPortConfiguration config = new SerialPortConfiguration();
			config.port = "/dev/ttyS1";
			config.baudrate = 38400;
			config.databits = 8;
			config.stopbits = 1;
			config.parity = 0;
			config.flowControl = 0;

			Timber.d("Serial opened");
			try {
				serialPort = SerialPort.open(config, true);
				byte[] readBuffer = new byte[1024];
				InputStream in = serialPort.getInputStream();
				while (!Thread.interrupted()) {
					// Reads at most what is already available, capped at 1024 bytes. With nothing
					// available, len is 0 and read returns 0 without blocking, so the loop checks
					// for an interrupt every 50 ms.
					int len = Math.min(in.available(), readBuffer.length);
					len = in.read(readBuffer, 0, len);
					if (len > 0) {
						// A copy is queued because readBuffer is overwritten on the next read; put
						// blocks while 100 chunks are waiting.
						queue.put(Arrays.copyOfRange(readBuffer, 0, len));
						Timber.d("Got Queue Size=%d len=%d", queue.size(), len);
					}
					Thread.sleep(50);
				}
			} catch (Throwable t) {
				Timber.e(t, "Serial read error");
			} finally {
				if (serialPort != null) {
					try {
						serialPort.close();
					} catch (Throwable t) {
						Timber.e(t, "Serial close error");
					}
				}
			}
			Timber.d("Thread done");
		}
	};

	public Runnable consumerTask = new Runnable() {
		@Override
		public void run() {
			Timber.d("Starting consumer thread");
			UsbManager mManager = (UsbManager) getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
			Collection<UsbDevice> usbDevices = deviceList.values();
			UsbDevice dev = null;
			for (UsbDevice d : usbDevices) {
				// When more than one device has one of these vendor ids, the last one in the map's
				// iteration order is used.
				if (d.getVendorId() == 0x6868 || d.getVendorId() == 0x8866) {
					dev = d;
				}
			}
			// Without a matching device this thread ends, and only a later onStartCommand starts a
			// new consumer.
			if (null == dev) {
				Timber.e("USB device not found");
				return;
			}
			USBPrinterDriver printer = new USBPrinterDriver(PrintFunnelService.this, dev);
			try {
				printer.open();
				Timber.i("Opened USB printer %d:%d", dev.getVendorId(), dev.getProductId());
				// take() blocks until data arrives. An interrupt ends the loop through
				// InterruptedException. A chunk the printer fails on is dropped and the next one
				// is printed.
				while (!Thread.interrupted()) {
					byte[] tmpBuf = queue.take();
					try {
						printer.printBuffer(tmpBuf);
					} catch (PrintException e) {
						Timber.e(e, "Consumer print error");
					}
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				Timber.e(e, "Consumer print error");
			} catch (PrintException e) {
				Timber.e(e, "Consumer print error");
			} finally {
				// close is attempted even when open failed.
				try {
					printer.close();
				} catch (Throwable t) {
					Timber.e(t, "Printer close error");
				}
			}
			Timber.d("Thread consumer done");
		}
	};
}
