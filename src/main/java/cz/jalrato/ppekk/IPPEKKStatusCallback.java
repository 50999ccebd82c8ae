/*
 * Defines a Binder callback that returns the outcome of a status query: a request id, a result
 * code, a text comment and an int named transfer. Stub decodes incoming parcels and calls
 * onStatus. Proxy encodes calls and sends them one-way, and a shared default implementation is
 * used when transact returns false. asInterface chooses between the local object and a new Proxy.
 */
package cz.jalrato.ppekk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface for status queries
 */
public interface IPPEKKStatusCallback extends IInterface {
    /**
     * Called when a status query completes
     * @param reqId Request ID
     * @param resultStatus Result status code
     * @param comment Additional information about the status
     * @param transfer Transfer value
     */
    void onStatus(long reqId, int resultStatus, String comment, int transfer) throws RemoteException;

    abstract class Stub extends Binder implements IPPEKKStatusCallback {
        private static final String DESCRIPTOR = "cz.jalrato.ppekk.IPPEKKStatusCallback";
        /**
         * This is the only method code, equal to 1, and the sender and receiver must use the same
         * value.
         */
        static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPPEKKStatusCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null when the binder is a Stub in this process, letting calls skip parcelling.
            // Other binders are wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPPEKKStatusCallback) {
                return (IPPEKKStatusCallback) iin;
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
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must mirror Proxy.onStatus exactly: long, int, string, int. The
                    // comment string can arrive as null if null was written.
                    long _arg0 = data.readLong();  // reqId
                    int _arg1 = data.readInt();  // resultStatus
                    String _arg2 = data.readString();  // comment
                    int _arg3 = data.readInt();  // transfer
                    this.onStatus(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
            }
            // Unrecognised codes are left to Binder's default handling.
            return super.onTransact(code, data, _reply, flags);
        }

        public static class Proxy implements IPPEKKStatusCallback {
            public static IPPEKKStatusCallback sDefaultImpl;
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStatus(long reqId, int resultStatus, String comment, int transfer) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(reqId);
                    _data.writeInt(resultStatus);
                    _data.writeString(comment);
                    _data.writeInt(transfer);
                    // Being one-way, transact returns before onStatus has run on the receiver, and
                    // no reply parcel is requested.
                    boolean _success = mRemote.transact(TRANSACTION_onStatus, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // On a false result the same four values go to the installed default
                    // implementation, if any.
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().onStatus(reqId, resultStatus, comment, transfer);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Stores the shared fallback only once. A repeat call after success throws, and null
         * returns false without storing anything.
         */
        public static boolean setDefaultImpl(IPPEKKStatusCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPPEKKStatusCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Ignores every status and has no binder, so it can act as a safe default for setDefaultImpl.
     */
    class Default implements IPPEKKStatusCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onStatus(long reqId, int resultStatus, String comment, int transfer) throws RemoteException {}
    }
}
