/*
 * Reads a serial scale on a worker thread and publishes each reading as a ScaleEvent on the
 * EventBus. startService loads the JSON scale config from preferences and passes it as a
 * Parcelable extra. onStartCommand submits readTask to a single-thread executor unless a read is
 * already running or the scale is disabled. readTask runs connectAndReadScale, which sets up the
 * PL2303 driver at the configured baud rate and then polls the scale in a request/response loop.
 * The volatile scaleRunning flag is shared between the worker and the main thread: onDestroy and
 * stopService clear it to end the loop.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.valnedex.android.events.ScaleEvent;
import com.valnedex.android.rest.models.ScaleConfigObject;
import com.valnedex.android.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * CAS vahy service
 */
public class CasScaleService extends Service {

    public static final String ARG_CONFIG = "arg_config";

    /**
     * The config is sent in each start intent, but onStartCommand ignores it while a read is
     * running, so new settings only apply after the current read loop stops.
     */
    public static void startService(Context context) {

        Intent serviceIntent = new Intent(context, CasScaleService.class);

        // Pridame konfiguraci vahy
        String savedConfig = PreferencesUtils
                .getInstance()
                .getScaleConfig();

        ScaleConfigObject scaleConfigObject = new Gson().fromJson(savedConfig, ScaleConfigObject.class);

        serviceIntent.putExtra(ARG_CONFIG, scaleConfigObject);
        context.startService(serviceIntent);
    }

    // USB driver
    public UsbSerialDriver usbDriver;
    public PL2303Driver pl2303Driver;

    // USB port
    public UsbSerialPort usbPort;

    // Konfigurace vahy
    public ScaleConfigObject scaleConfig;


    /**
     * A single thread means only one readTask can run at a time; any later submission waits in the
     * queue.
     */
    public ExecutorService executor;
    /**
     * Volatile because the worker thread sets and reads it while onDestroy, stopService and
     * onStartCommand touch it from the main thread.
     */
    public volatile boolean scaleRunning = false;
    public static final byte[] CMD_ETX = {0x03};
    public static final byte[] CMD_ENQ = {0x05};
    public static final byte[] CMD_ACK = {0x06};
    public static final byte[] CMD_DC1 = {0x11};
    public static final byte[] CMD_DC2 = {0x12};
    public static final byte[] CMD_NAK = {0x15};

    /**
     * Runs on the executor thread and blocks until the poll loop ends. It returns early only when
     * port initialisation fails; readTask then ends the driver.
     */
    private void connectAndReadScale() throws InterruptedException {
        long startTime = System.currentTimeMillis();

        pl2303Driver = new PL2303Driver (
                (UsbManager) getSystemService(Context.USB_SERVICE),
                this,
                "com.valnedex.android.USB_PERMISSION");

        pl2303Driver.PL2303Device_SetCommTimeouts(400);

        try {
            // Sets the driver's private boolean fields "aq" and "ap" to true by reflection. If a
            // field is missing or inaccessible, the error is only logged and setup continues.
            Field d = pl2303Driver.getClass().getDeclaredField("aq");
            d.setAccessible(true);
            d.setBoolean(pl2303Driver, true);
        } catch (NoSuchFieldException e) {
            Timber.e(e, "Reflection error");
        } catch (IllegalAccessException e) {
            Timber.e(e, "Reflection IllegalAccessException");
        }

        try {
            Field d = pl2303Driver.getClass().getDeclaredField("ap");
            d.setAccessible(true);
            d.setBoolean(pl2303Driver, true);
        } catch (NoSuchFieldException e) {
            Timber.e(e, "Reflection error");
        } catch (IllegalAccessException e) {
            Timber.e(e, "Reflection IllegalAccessException");
        }


        // The enumerate, permission and chip checks only log their results. Setup always goes on
        // to InitByPortSetting, which is the check that can stop the method.
        if (!pl2303Driver.enumerate()) {

            Timber.d("no more devices found  total " + (System.currentTimeMillis() - startTime) + "ms");
        }


        if(!pl2303Driver.PL2303Device_IsHasPermission())
        {
            Timber.w("Missing permissions");
        }

        if(!pl2303Driver.PL2303Device_IsSupportChip())
        {
            Timber.w("No support for this chip");
        }

        PL2303Driver.BaudRate baudRate;

        Timber.e("Before init total " + (System.currentTimeMillis() - startTime)  + "ms");
        // The default label sits on the 9600 case, so any unlisted speed falls back to 9600. For
        // example, a configured 14400 opens the port at B9600.
        switch (scaleConfig.getSpeed()) {
            case 1200:
                baudRate = PL2303Driver.BaudRate.B1200;
                break;
            case 2400:
                baudRate = PL2303Driver.BaudRate.B2400;
                break;
            case 4800:
                baudRate = PL2303Driver.BaudRate.B4800;
                break;
            default:
            case 9600:
                baudRate = PL2303Driver.BaudRate.B9600;
                break;
            case 19200:
                baudRate = PL2303Driver.BaudRate.B19200;
                break;
            case 38400:
                baudRate = PL2303Driver.BaudRate.B38400;
                break;
            case 57600:
                baudRate = PL2303Driver.BaudRate.B57600;
                break;
            case 115200:
                baudRate = PL2303Driver.BaudRate.B115200;
                break;
        }


        // Opens the port with 8 data bits, 1 stop bit, no parity and no flow control; on failure
        // ERROR_INIT_FAILED is posted.
        if(!pl2303Driver.InitByPortSetting(
                baudRate,
                PL2303Driver.DataBits.D8,
                PL2303Driver.StopBits.S1,
                PL2303Driver.Parity.NONE,
                PL2303Driver.FlowControl.OFF)) {

            Timber.e("Init failed to speed=" + baudRate + " total " + (System.currentTimeMillis() - startTime)  + "ms");

            // Init failed
            EventBus.getDefault().post(new ScaleEvent(ScaleEvent.ERROR_INIT_FAILED));
            return;
        }


        // Polls isConnected up to 30 times with 50 ms pauses, so it waits at most about 1.5 s. An
        // interrupt during a pause is printed and still counts as one attempt.
        boolean connected = pl2303Driver.isConnected();
        int i = 0;
        while(!connected && i < 30) {
            if(pl2303Driver.isConnected()) {
                connected = true;
            } else {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                i++;
            }
        }


        Timber.d("Serial mPort PL2303 connected> %s total %dms speed=%s", pl2303Driver.isConnected(), System.currentTimeMillis() - startTime, baudRate);

        // Serial port connected
        if(connected) {
            // When the port is not connected, no CONNECTED event is posted, and the loop below is
            // skipped because its condition also checks isConnected.
            EventBus.getDefault().post(new ScaleEvent(ScaleEvent.CONNECTED));
        }

        // bytes holds one 15-byte reply frame, and tmp takes each raw chunk returned by read
        // before it is copied into place.
        byte[] bytes = new byte[15];
        byte[] tmp = new byte[15];


        // Counts consecutive failed requests, reset after each complete response
        int retryCounter = 0;
        // One cycle: send ENQ, wait for ACK, send DC1, collect up to 15 bytes within 200 ms, then
        // parse and post. 200 consecutive missed ACKs end the loop.
        while (!Thread.interrupted() && scaleRunning && pl2303Driver.isConnected() && retryCounter < 200) {

            // Zeroing the frame keeps the previous reply's first byte from passing the ACK check
            // below.
            Arrays.fill(bytes, (byte) 0);

            // Send ENQ
            pl2303Driver.write(CMD_ENQ);
            Thread.sleep(5L);

            // Wait up to 50 ms for the ACK
            long timeoutENQ = System.currentTimeMillis() + 50L;
            // Busy-waits with no sleep until read returns data or the 50 ms deadline passes.
            while (pl2303Driver.read(bytes) == 0 && System.currentTimeMillis() < timeoutENQ) {
                // nic nedelej
            }

            // Compares against the same value as CMD_ACK. Each miss raises retryCounter, and the
            // extra read drains a late reply so it is not taken as the next answer.
            if(bytes[0] != 0x06) {
                retryCounter++;

                // try again
                Thread.sleep(5L);
                pl2303Driver.read(bytes);
                continue;
            }

            // Vyzadej data
            pl2303Driver.write(CMD_DC1);

            // Try to read limited amount of bytes
            long timeout = System.currentTimeMillis() + 200L;
            int bytesRead = 0;

            int toRead =  bytes.length;
            // Collects chunks until 15 bytes have arrived or 200 ms pass. Each chunk is clamped to
            // the space left: with 12 bytes held and a 8-byte chunk, only 3 are copied and the
            // other 5 are dropped.
            while (bytesRead < toRead && System.currentTimeMillis() < timeout) {
                int count = pl2303Driver.read(tmp);
                if (count > 0) {
                    count = Math.min(count, toRead - bytesRead);
                    System.arraycopy(tmp, 0, bytes, bytesRead, count);

                    bytesRead += count;
                }
            }

            // A reply shorter than 10 bytes is not parsed. The counter is reset and a new request
            // cycle starts.
            if(bytesRead < 10) {
                retryCounter = 0;
                continue;
            }


            // Start or end char is modified
            if(bytes[0] != 0x01 || bytes[14] != 0x04) {

                // Dam mu chvilku oddechnout
                Thread.sleep(3100L);

                // Retry counter
                retryCounter = 1;
                // A frame that does not start with 0x01 and end with 0x04 causes a 3.1 s pause
                // before the next request, and retryCounter restarts at 1.
                continue;
            }


            // Nastala chyba
            if(bytes[3] == (char)((byte)0x46)) {

                // When byte 3 matches, the frame carries no weight. An event with code 302 is
                // posted instead and parsing is skipped.
                EventBus.getDefault().post(new ScaleEvent(302));
                retryCounter = 0;
                continue;
            }

            ScaleEvent scaleEvent = new ScaleEvent(ScaleEvent.READING);
            // Bytes 4 to 9 hold the weight as six characters. For example, "001.25" parses to
            // 1.25, and it is negated when byte 3 is not 0x20. Non-numeric text throws
            // NumberFormatException, which ends the read task.
            byte[] weightBytes = Arrays.copyOfRange(bytes, 4, 10);

            // Set weights
            double weight = Double.parseDouble(new String(weightBytes));
            // The stable flag comes from byte 2, the kg flag from byte 10, and the sign from byte
            // 3.
            scaleEvent.setStable(bytes[2] == (char)0x53);
            scaleEvent.setKg(bytes[10] == (char)0x6B);
            scaleEvent.setWeight(weight * (bytes[3] == (char)0x20 ? 1:-1));

            EventBus.getDefault().post(scaleEvent);

            // Stable readings are polled less often (350 ms) than changing ones (100 ms).
            Thread.sleep(scaleEvent.isStable() ? 350L : 100L);
            retryCounter = 0;
        }

        // ERROR_TOO_MANY is posted only when the counter ended the loop. It is not posted when a
        // cleared flag, an interrupt or a disconnect ended it.
        if(retryCounter >= 200) {
            // Add resource error message
            EventBus.getDefault().post(new ScaleEvent(ScaleEvent.ERROR_TOO_MANY));
        }



        Timber.d("openProfilic done");

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The executor is created here, so onStartCommand and onDestroy depend on onCreate having
        // run first.
        executor = Executors.newSingleThreadExecutor();


        Timber.d("onCreate()");
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy()");
        // If a read was running, readTask calls end() on the driver itself once its loop sees the
        // cleared flag. Only an idle driver is ended here.
        boolean wasRunning = scaleRunning;
        scaleRunning = false;

        // shutdown does not interrupt the running task; the task stops through the scaleRunning
        // check in the loop.
        executor.shutdown();

        if(!wasRunning && pl2303Driver != null) {
            try {
                pl2303Driver.end();
                Timber.d("Serial closed end()");

                pl2303Driver = null;
                usbDriver = null;
                usbPort = null;
            } catch (Exception e) {
                Timber.e(e, "Closing serial error");
            }
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand(%d)", startId);

        // Check if service has config arg
        if(intent == null || !intent.hasExtra(ARG_CONFIG)) {
            Timber.w("Unable to start service. No config was provided");
            // START_STICKY lets the system restart the service with a null intent, and this branch
            // handles that case.
            return START_STICKY;
        }

        // Service is already running
        if(scaleRunning) {
            Timber.d("Service is already running");
            return START_STICKY;
        }

        // Nacti config
        scaleConfig = intent.getExtras().getParcelable(ARG_CONFIG);

        // Check if scale is enabled
        if(!scaleConfig.isEnabled()) {
            Timber.d("Scale is disabled in preferences");
            return START_STICKY;
        }

        executor.submit(readTask);

        return START_STICKY;
    }

    public Runnable readTask = new Runnable() {
        @Override
        public void run() {
            Timber.d("Starting scale thread");
            scaleRunning = true;

            try {
                connectAndReadScale();

                // end() runs on both normal exit and a caught exception. This includes a
                // NumberFormatException from weight parsing, which ends the task here.
                Thread.sleep(300L);

            } catch (InterruptedException | RuntimeException e) {
                Timber.e(e);
            }

            pl2303Driver.end();
            scaleRunning = false;
            Timber.d("Thread Finished");
        }
    };

    /**
     * Open serial port
     */
    public void open(int baudrate) {
        Timber.d("open(%d)", baudrate);
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        final List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (drivers.isEmpty()) {
            throw new IllegalStateException();
        }

        // Find device by vendorId (Prolific)
        for (UsbSerialDriver d : drivers) {
            if (d.getDevice().getVendorId() == 0x067b) {
                usbDriver = d;
                Timber.d("Opening USB connection to %s %d:%d Speed: %d",
                        usbDriver.getDevice().getDeviceName(), usbDriver.getDevice().getVendorId(), usbDriver.getDevice().getDeviceId(), baudrate);
                break;
            }
        }

        if (usbDriver == null) {

            // Device not found
            throw new IllegalStateException("Device Driver is NULL");
        }


        // Try open device
        UsbDeviceConnection connection;
        try {
            connection = usbManager.openDevice(usbDriver.getDevice());
        } catch (SecurityException securityException) {

            // Permission not granted error
            throw new IllegalStateException(securityException);
        }

        if (connection == null) {

            // No connection code
            throw new IllegalStateException();
        }

        List<UsbSerialPort> ports = usbDriver.getPorts();
        if(ports.size() == 0) {

            // Device has no available ports
            connection.close();
            throw new IllegalStateException("Device has no ports");
        }

        // Print all ports
        for(UsbSerialPort p : ports) {
            Timber.d("USB portnum=%d", p.getPortNumber());
        }

        // Get first avaiable port
        UsbSerialPort port = usbPort = ports.get(0);
        try {

            port.open(connection);
            usbPort.setParameters(scaleConfig.getSpeed(), 8, 1, 0);

            usbPort.setDTR(false);
            usbPort.setRTS(false);
            Thread.sleep(20L);

        } catch (IOException | InterruptedException e) {

            // Connection error
            try {
                // On failure, closes the port and connection and clears the fields, so usbDriver
                // and usbPort stay null after a failed open.
                port.close();
            } catch (IOException ignored) {
            }
            connection.close();
            usbPort = null;
            usbDriver = null;

            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean stopService(Intent name) {
        Timber.d("stopService()");
        // Clears the flag before stopping, so a running poll loop exits at its next check.
        scaleRunning = false;
        return super.stopService(name);
    }
}
