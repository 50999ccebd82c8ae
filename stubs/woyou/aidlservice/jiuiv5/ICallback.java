// Stand-in for the callback of the built-in printer's AIDL service (device SDK, not served): the
// results the service reports back.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;

    /** A callback object that is its own binder, so it reaches the service. */
    abstract class Stub extends Binder implements ICallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
