/*
 * Defines a one-method Binder callback that reports a print status integer back to the client that
 * requested printing. Stub receives and dispatches it, and Proxy sends it one-way, following the
 * same descriptor, code and fallback scheme as the other callbacks.
 */
package cz.jalrato.ppekk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface for print operations
 */
public interface IPPEKKPrintCallback extends IInterface {
    /**
     * Called when print status changes
     * @param printStatus Print status
     */
    void onPrintStatus(int printStatus) throws RemoteException;

    abstract class Stub extends Binder implements IPPEKKPrintCallback {
        private static final String DESCRIPTOR = "cz.jalrato.ppekk.IPPEKKPrintCallback";
        /**
         * This is the only method code, equal to 1, and Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_onPrintStatus = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPPEKKPrintCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Returns the in-process object directly when it was attached under this descriptor,
            // and otherwise wraps the binder in a Proxy.
            if (iin != null && iin instanceof IPPEKKPrintCallback) {
                return (IPPEKKPrintCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel _reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    _reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPrintStatus: {
                    // Fails the call when the token written by Proxy does not match DESCRIPTOR.
                    // One int then follows.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();  // printStatus
                    this.onPrintStatus(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, _reply, flags);
        }

        public static class Proxy implements IPPEKKPrintCallback {
            public static IPPEKKPrintCallback sDefaultImpl;
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPrintStatus(int printStatus) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(printStatus);
                    // This is a one-way call, so the sender does not wait for onPrintStatus to
                    // run. A false result from transact falls back to the shared default
                    // implementation only if one is installed.
                    boolean _success = mRemote.transact(TRANSACTION_onPrintStatus, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().onPrintStatus(printStatus);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Fills the slot shared by all print-callback proxies at most once, throws when called
         * again after success, and returns false without storing anything for null.
         */
        public static boolean setDefaultImpl(IPPEKKPrintCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPPEKKPrintCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing and returns a null binder, so it can serve as a harmless fallback.
     */
    class Default implements IPPEKKPrintCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPrintStatus(int printStatus) throws RemoteException {}
    }
}
