/*
 * Drives a printer through the IPosPrinterService AIDL service. initService binds to that service
 * and registers a receiver for its status broadcasts, and open, print and printBuffer need
 * printerService to have been stored by onServiceConnected first. Each status broadcast becomes a
 * message code posted to handler, which forwards it through a soft reference to handlerIntent;
 * only the out-of-paper and motor-overheat codes change state, setting it to zero. Print calls go
 * straight to the service with printerCallback, whose results are only logged. unregisterReceiver
 * reverses initService and must get the same activity.
 */
package com.valnedex.android.print;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AppCompatActivity;

import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;

import java.lang.ref.SoftReference;

import timber.log.Timber;

public class M1PrintDriver implements IPrinterDriver{
    /**
     * Wraps a Handler that keeps only a soft reference to its target, so queued messages do not by
     * themselves keep the target reachable.
     */
    public static class HandlerUtils{

        public static final class MyHandler extends Handler {
            public SoftReference<IHandlerIntent> reference;

            /**
             * Uses the Handler constructor without a Looper, which binds to the calling thread's
             * Looper and throws on a thread that has none.
             */
            public MyHandler(IHandlerIntent handlerIntent){
                reference=new SoftReference<>(handlerIntent);
            }

            @Override
            public void handleMessage(Message msg) {
                // If the garbage collector has cleared the target, the message is dropped without
                // notice.
                IHandlerIntent intent=reference.get();
                if(intent!=null){
                    intent.handlerIntent(msg);
                }
            }

            /**
             * Variant that handles messages on the given looper instead of the calling thread's.
             */
            public MyHandler(Looper looper, IHandlerIntent handlerIntent){
                super(looper);
                reference=new SoftReference<>(handlerIntent);
            }
        }
    }

    public interface IHandlerIntent {
        void handlerIntent(Message msg);
    }


    //action
    public final String normalAction = "com.iposprinter.iposprinterservice.NORMAL_ACTION";
    public final String paperlessAction = "com.iposprinter.iposprinterservice.PAPERLESS_ACTION";
    public final String paperExistsAction = "com.iposprinter.iposprinterservice.PAPEREXISTS_ACTION";
    public final String thpHighTempAction = "com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION";
    public final String thpNormalTempAction = "com.iposprinter.iposprinterservice.THP_NORMALTEMP_ACTION";
    public final String motorHighTempAction = "com.iposprinter.iposprinterservice.MOTOR_HIGHTEMP_ACTION";
    public final String busyAction = "com.iposprinter.iposprinterservice.BUSY_ACTION";
    public final String printCompleteAction = "com.iposprinter.iposprinterservice.CURRENT_TASK_PRINT_COMPLETE_ACTION";

    //msg
    public final int msgDefault = 1;
    public final int msgNormal = 2;
    public final int msgBusy = 3;
    public final int msgPaperless = 4;
    public final int msgPaperExists = 5;
    public final int msgThpHighTemp = 6;
    public final int msgThpNormalTemp = 7;
    public final int msgMotorHighTemp = 8;
    public final int msgReserved9 = 9;
    public final int msgPrintComplete = 10;

    //status
    public final int status1 = 0x01;
    public final int status2 = 0x02;
    public final int status3 = 0x03;
    public final int status4 = 0x04;
    public final int statusZero = 0x00;

    /**
     * In this class state is only ever set to statusZero.
     */
    public int state = statusZero;
    public byte flag = 0x00;
    public int count = 0;

    public IPosPrinterService printerService;

    @Override
    public void close() {
        // Drops queued status messages only; the service binding and the receiver stay until
        // unregisterReceiver is called.
        handler.removeCallbacksAndMessages(null);
    }

    public HandlerUtils.MyHandler handler;
    /**
     * Passed to every service call; the results arrive on binder threads and are only logged.
     */
    public IPosPrinterCallback.Stub printerCallback = new IPosPrinterCallback.Stub() {

        @Override
        public void onReturnString(String result) throws RemoteException {
            Timber.d("result: %s", result);
        }

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
            Timber.d("result is success: %s", isSuccess);
        }
    };

    public boolean opened = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here on, print calls can reach the service.
            printerService = IPosPrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Calls made before the next onServiceConnected will find printerService null.
            printerService = null;
        }
    };

    // kept as a field so the handler's soft reference stays reachable
    public IHandlerIntent handlerIntent = new IHandlerIntent() {
        @Override
        public void handlerIntent(Message msg) {
            // Runs on the handler's thread; every code other than the two below is ignored.
            switch (msg.what) {
                case msgPaperless: // out of paper
                    state = statusZero;
                    break;
                case msgMotorHighTemp: // motor overheats
                    state = statusZero;
                    break;
            }
        }
    };

    public final void initHandler() {
        handler = new HandlerUtils.MyHandler(handlerIntent);
    }


    public M1PrintDriver(Context context, PrinterSettingsObject settings) {
        // context and settings are not kept; the service is bound later by initService.
        initHandler();
    }

    public void initService(AppCompatActivity context) {
        Intent intent = new Intent();
        intent.setPackage("com.iposprinter.iposprinterservice");
        intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
        // BIND_AUTO_CREATE starts the service if needed; binding completes asynchronously, so
        // printerService is still null when this method returns.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        //start to get status
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(normalAction);
        intentFilter.addAction(paperlessAction);
        intentFilter.addAction(paperExistsAction);
        intentFilter.addAction(thpHighTempAction);
        intentFilter.addAction(thpNormalTempAction);
        intentFilter.addAction(motorHighTempAction);
        intentFilter.addAction(busyAction);
        // The receiver is registered on the activity passed in, so unregisterReceiver must be
        // given that same activity.
        context.registerReceiver(statusReceiver, intentFilter);
    }

    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                Timber.d("IPosPrinterStatusListener onReceive action = null");
                return;
            }
            Timber.d("IPosPrinterStatusListener action = %s", action);

            if (action.equals(normalAction)) {
                // A delay of 0 still queues the message, so the state change happens when the
                // handler's looper processes it, after onReceive returns.
                handler.sendEmptyMessageDelayed(msgNormal, 0);
            } else if (action.equals(paperlessAction)) {
                handler.sendEmptyMessageDelayed(msgPaperless, 0);
            } else if (action.equals(busyAction)) {
                handler.sendEmptyMessageDelayed(msgBusy, 0);
            } else if (action.equals(paperExistsAction)) {
                handler.sendEmptyMessageDelayed(msgPaperExists, 0);
            } else if (action.equals(thpHighTempAction)) {
                handler.sendEmptyMessageDelayed(msgThpHighTemp, 0);
            } else if (action.equals(thpNormalTempAction)) {
                handler.sendEmptyMessageDelayed(msgThpNormalTemp, 0);
            } else if (action.equals(motorHighTempAction)) {
                handler.sendEmptyMessageDelayed(msgMotorHighTemp, 0);
            } else if (action.equals(printCompleteAction)) {
                handler.sendEmptyMessageDelayed(msgPrintComplete, 0);
            } else {
                handler.sendEmptyMessageDelayed(msgDefault, 0);
            }
        }
    };

    public void unregisterReceiver(AppCompatActivity activity) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must follow initService.
        activity.unregisterReceiver(statusReceiver);
        activity.unbindService(serviceConnection);
    }


    @Override
    public boolean isOpen() {
        return opened;
    }

    @Override
    public void open() throws PrintException {
        try {
            // opened becomes true only if printerInit returns; a RemoteException leaves it false
            // and is rethrown as REMOTE_EXCEPTION.
            printerInit();
            opened = true;
        } catch (RemoteException e) {
            throw new PrintException(PrintException.REMOTE_EXCEPTION, e.getMessage());
        }
    }

    @Override
    public void print(PrintStringBuilder printStringBuilder, int copies, int delay) throws PrintException {
        Timber.d("print A()");
        for (int i = 0; i < copies; i++) {
            // There is no delay between copies here, and the data is rebuilt for every copy.
            printBuffer(printStringBuilder.buildAndGetData());
        }
    }

    @Override
    public void printBuffer(byte[] buffer) throws PrintException {
        Timber.d("printBuffer C()");
        try {
            printerService.printRawData(buffer, printerCallback);
        } catch (RemoteException e) {
            throw new PrintException(PrintException.REMOTE_EXCEPTION, e.getMessage());
        }
    }

    @Override
    public void printBuffer(String output) throws PrintException {
        Timber.d("printBuffer D()");

        try {
            // The text is sent with font name "ST" and size 24, then printerPerformPrint(160)
            // follows; both calls share printerCallback.
            printerService.printSpecifiedTypeText(output, "ST", 24, printerCallback);
            printerService.printerPerformPrint(160, printerCallback);
        } catch (RemoteException e) {
            throw new PrintException(PrintException.REMOTE_EXCEPTION, e.getMessage());
        }
    }

    @Override
    public void setKitchenOrder(boolean kitchenOrder) {
        // Do Nothing
    }

    @WorkerThread
    public void printerInit() throws RemoteException {
        printerService.printerInit(printerCallback);
    }

    @Override
    public boolean useAscii() {
        return false;
    }
}
