package com.valnedex.android.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Prints on the built-in printer through the IWoyouService bound in open(). The ESC/POS bytes go
 * to the service as raw data. open() waits up to 3 s for the binding, so it must not run on the
 * main thread.
 */
public class SunmiPrinterDriver implements IPrinterDriver {
    public static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    public static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    public final Context context;
    public boolean kitchenOrder = false;
    public IWoyouService printerService;
    public CountDownLatch connected = new CountDownLatch(1);
    private boolean bound = false;

    public ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerService = IWoyouService.Stub.asInterface(service);
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }
    };

    public ICallback printerCallback = new ICallback.Stub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
            Timber.d("onRunResult %s", isSuccess);
        }

        @Override
        public void onReturnString(String result) throws RemoteException {
            Timber.d("onReturnString %s", result);
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            Timber.e("onRaiseException %d %s", code, msg);
        }
    };

    public SunmiPrinterDriver(Context context) {
        this.context = context;
    }

    @Override
    public boolean isOpen() {
        return printerService != null;
    }

    @Override
    public void open() throws PrintException {
        if (printerService != null) {
            return;
        }

        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);

        if (!context.bindService(intent, connService, Context.BIND_AUTO_CREATE)) {
            throw new PrintException(PrintException.DEVICE_NOT_FOUND, SERVICE_PACKAGE);
        }
        bound = true;

        try {
            connected.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.e(e, "Waiting for printer service");
        }

        if (printerService == null) {
            throw new PrintException(PrintException.IO_NOT_CONNECTED, SERVICE_PACKAGE);
        }

        try {
            printerService.printerInit(printerCallback);
        } catch (RemoteException e) {
            throw new PrintException(PrintException.REMOTE_EXCEPTION, e.getMessage());
        }
    }

    @Override
    public void close() {
        if (bound) {
            bound = false;
            try {
                context.unbindService(connService);
            } catch (IllegalArgumentException e) {
                Timber.e(e, "Unbinding printer service");
            }
        }
        printerService = null;
        connected = new CountDownLatch(1);
    }

    @Override
    public void print(PrintStringBuilder printStringBuilder, int copies, int delay) throws PrintException {
        byte[] buffer = printStringBuilder.buildAndGetData();

        for (int i = 0; i < copies; i++) {
            printBuffer(buffer);
            try {
                Thread.sleep(1000 * delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void printBuffer(byte[] buffer) throws PrintException {
        if (printerService == null) {
            throw new PrintException(PrintException.IO_NOT_CONNECTED, SERVICE_PACKAGE);
        }
        try {
            printerService.sendRAWData(buffer, printerCallback);
        } catch (RemoteException e) {
            throw new PrintException(PrintException.REMOTE_EXCEPTION, e.getMessage());
        }
    }

    @Override
    public void printBuffer(String buffer) throws PrintException {
        if (printerService == null) {
            throw new PrintException(PrintException.IO_NOT_CONNECTED, SERVICE_PACKAGE);
        }
        try {
            printerService.printText(buffer, printerCallback);
        } catch (RemoteException e) {
            throw new PrintException(PrintException.REMOTE_EXCEPTION, e.getMessage());
        }
    }

    @Override
    public boolean useAscii() {
        return false;
    }

    @Override
    public void setKitchenOrder(boolean kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }
}
