// Stand-in for the built-in printer's AIDL service interface (device SDK, not served): a plain
// stand-in of the device interface with the members the app calls. Stub.asInterface hands back a
// service living in this process (as a test binds one); a binder from another process is not
// spoken to, since the device's transaction codes are not known here.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    void printerInit(ICallback callback) throws RemoteException;

    String getPrinterSerialNo() throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void printOriginalText(String text, ICallback callback) throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
