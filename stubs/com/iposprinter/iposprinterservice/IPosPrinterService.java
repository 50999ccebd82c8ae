// Stand-in for the M1 printer's AIDL service interface (device SDK, not served): a plain stand-in
// of the device interface with the members the app calls. Stub.asInterface hands back a service
// living in this process; a binder from another process is not spoken to.
package com.iposprinter.iposprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterService extends IInterface {
    String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterService";

    void printerInit(IPosPrinterCallback callback) throws RemoteException;

    void printRawData(byte[] data, IPosPrinterCallback callback) throws RemoteException;

    void printSpecifiedTypeText(String text, String typeface, int fontSize, IPosPrinterCallback callback) throws RemoteException;

    void printerPerformPrint(int feedLines, IPosPrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPosPrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosPrinterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPosPrinterService ? (IPosPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
