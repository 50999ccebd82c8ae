/*
 * Test screen that drives a printer through a bound AIDL service and sends script text through an
 * LdmClient. onCreate finds the status TextView, then connects the LdmClient and binds the printer
 * service; the ServiceConnection fills or clears printerService, and each printer button handler
 * stops with a status message while it is null. Printer calls pass printerCallback, whose results
 * are written to the same status line. The script buttons run processFmScript on the RxJava IO
 * scheduler and show the elapsed time as a toast on the main thread. onDestroy unbinds the service
 * and disconnects the LdmClient.
 */
package com.valnedex.android.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarovel.device.SerialPort;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import sk.solnevik.communicationservice.api.LdmClient;

import timber.log.Timber;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrintTestSunmiActivity extends AppCompatActivity {
    /**
     * Holds the typed proxy only between onServiceConnected and onServiceDisconnected; it is null
     * before binding completes and after the service goes away, which is why every handler checks
     * it first.
     */
    public IWoyouService printerService;
    public SerialPort serialPort;
    public LdmClient ldmClient;
    public TextView statusText;

    /**
     * Mirrors the binding state: set true when the service connects and false when it disconnects.
     */
    public boolean connected = false;

    /**
     * Android delivers these callbacks on the main thread once bindService succeeds, so the status
     * text they set replaces the "Service binding" message from bindPrinterService.
     */
    public ServiceConnection connService = new ServiceConnection()
    {

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            printerService = null;
            Timber.d( "Service disconnected");
            connected = false;
            setStatusText("Service disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // asInterface wraps the raw binder in an IWoyouService proxy, or returns the local
            // object directly when the service lives in the same process.
            printerService = IWoyouService.Stub.asInterface(service);
            Timber.d( "Service connected");
            connected = true;
            setStatusText("Service connected");
        }
    };

    /**
     * Passed to every printer call so the service can report back asynchronously; each result is
     * turned into a status line prefixed with the callback name.
     */
    public ICallback printerCallback = new ICallback.Stub() {
        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder the remote side calls into, so it returns itself.
            return this;
        }

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
            setStatusText("onRunResult "+isSuccess);
        }

        @Override
        public void onReturnString(String result) throws RemoteException {
            setStatusText("onReturnString "+result);
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            // Only the numeric code reaches the status line; msg is not shown.
            setStatusText("onRaiseException "+code);
        }
    };

    // Logs incoming serial data while a serial port is open
    public Runnable serialReader = new Runnable() {
        @Override
        public void run() {
            // The loop only ends when serialPort becomes null; read and sleep failures are logged
            // and the loop carries on.
            while (serialPort != null) {
                // A fresh 20-byte buffer is used on each pass, and the whole buffer is logged as
                // hex and as text because the read's return value is not used.
                byte[] buffer = new byte[20];
                try {
                    serialPort.read(buffer);
                    Timber.d("Serial Got bytes %s", SimpleUtils.toHex(buffer));
                    Timber.d("Serial Got bytes %s", new String(buffer));
                    // A 10 ms pause between reads.
                    Thread.sleep(10L);
                } catch (IOException | InterruptedException e) {
                    Timber.d(e, "Read error");
                }
            }
        }
    };

    public void close(){
        if(connService!=null) unbindService(connService);
        setStatusText("Printer closed");
        Timber.d("Printer closed");
    }

    public final void connectLdmClient() {
        ldmClient = new LdmClient(getApplicationContext());
        // connect() is called here and its result is only logged, not checked, so later
        // processFmScript calls run whatever it returned.
        Timber.d("Connected %s", ldmClient.connect());
    }
    public final void bindPrinterService() {
        Intent intent=new Intent();
        // Both package and action are set, which makes the intent explicit; Android rejects
        // implicit service intents, so the package is required for the bind to resolve.
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // Starting the service as well as binding keeps it running after unbindService until it is
        // stopped separately.
        startService(intent);

        // BIND_AUTO_CREATE creates the service if it is not running; the real result arrives later
        // in connService.
        bindService(intent, connService, Context.BIND_AUTO_CREATE);
        setStatusText("Service binding");
    }

    public final void setStatusText(final String s) {
        statusText.setText(s);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_test_sunmi);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // statusText has to be found before connectLdmClient and bindPrinterService run, because
        // bindPrinterService calls setStatusText and would throw a NullPointerException on a null
        // view.
        statusText = findViewById(R.id.textSubTitle);

        connectLdmClient();
        bindPrinterService();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // close() unbinds connService and updates the status text; the LdmClient is disconnected
        // only if connectLdmClient created one.
        close();
        if (ldmClient != null)
            ldmClient.disconnect();
    }

    /**
     * Takes a View so it can serve as a layout click handler; the serial number is fetched with a
     * blocking remote call on the main thread, and a RemoteException is only printed.
     */
    public void onGetVersionTest(View view) {
        if (printerService == null) {
            setStatusText("Service not connected");
            return;
        }
        try {
            setStatusText("Printer serial: "+ printerService.getPrinterSerialNo());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onPrinterInit(View view) {

        if (printerService == null) {
            setStatusText("Service not connected");
            return;
        }
        try {
            // The call returns at once; the outcome comes later through printerCallback.
            printerService.printerInit(printerCallback);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printHello(View view) {
        if (printerService == null) {
            setStatusText("Service not connected");
            return;
        }
        try {
            // The text ends in "\n" so the line is complete; the outcome again arrives through
            // printerCallback.
            printerService.printText("HELLO\n", printerCallback);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printOriginal(View view) {
        if (printerService == null) {
            setStatusText("Service not connected");
            return;
        }
        try {
            printerService.printOriginalText("ABCDEFGH\n", printerCallback);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onTax(View view) {


    }

    public void onSendBowaInit(View view) {
        // The start time is taken on the main thread before subscribing, so the toast reports the
        // total round trip including thread switching.
        final long time = System.currentTimeMillis();
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Three CRLF-terminated commands are sent as one script string in a single
                // processFmScript call, which runs on an IO thread because of subscribeOn.
                return ldmClient.processFmScript("getVariable:E51\r\n" +
                        "setPrinterType:Pegas006;37;4\r\n" +
                        "setVAT:Pegas006;A;20;1\r\n");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        // The response string is not inspected; only the elapsed time is logged
                        // and shown, so any reply, even an error text, counts as done.
                        Timber.d("Init done in %dms", System.currentTimeMillis() - time);
                        Toast.makeText(PrintTestSunmiActivity.this,
                                String.format(Locale.ENGLISH, "Init in %dms", System.currentTimeMillis() - time),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error handler is required with forEach, which would otherwise
                        // rethrow the failure; here it is logged and shown in the status line.
                        Timber.e(throwable, "Init failed");
                        setStatusText("Init failed");
                    }
                });
    }

    public void onSendBowaData(View view) {
        final long time = System.currentTimeMillis();
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A four-command script sent as a single string, each command ending in CRLF;
                // success is again judged only by the call not throwing.
                return ldmClient.processFmScript("paragonBegin:0;0;0;0;0;0\r\n" +
                        "itemSale:0;Jahody;20.00;A;1.000;20.00;ks\r\n" +
                        "payment:2;16;0;0;0;Hotovos\u0165\r\n" +
                        "paragonEnd:3;0\r\n");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        Timber.d("Print done in %dms", System.currentTimeMillis() - time);
                        Toast.makeText(PrintTestSunmiActivity.this,
                                String.format(Locale.ENGLISH, "Print in %dms", System.currentTimeMillis() - time),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Print failed");
                        setStatusText("Print failed");
                    }
                });
    }

    public void onSendBowaResetParagon(View view) {
        final long time = System.currentTimeMillis();
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A single-command script; timing and error handling follow the same pattern as
                // the other two script buttons.
                return ldmClient.processFmScript("destroyParagon:0;Destroy\r\n");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        Timber.d("Destroy done in %dms", System.currentTimeMillis() - time);
                        Toast.makeText(PrintTestSunmiActivity.this,
                                String.format(Locale.ENGLISH, "Destroy in %dms", System.currentTimeMillis() - time),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Destroy failed");
                        setStatusText("Destroy failed");
                    }
                });
    }
}
