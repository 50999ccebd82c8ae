/*
 * Defines a cross-process callback, over Android Binder, that carries fiscal results and fiscal
 * print status back to a client. A receiver subclasses Stub. Its onTransact unpacks each incoming
 * Parcel and calls onFiscal or onFisalPrintStatus. A sender gets an IPPEKKFiscalCallback from
 * asInterface and calls methods on it. If the binder lives in the same process, those calls go
 * straight to the object. Otherwise they go through Proxy, which writes the arguments into a
 * Parcel and sends it one-way. Both sides must share the descriptor, the transaction codes and the
 * argument order.
 */
package cz.jalrato.ppekk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface for fiscal operations
 */
public interface IPPEKKFiscalCallback extends IInterface {
    /**
     * Called with the result of a fiscal operation
     * @param reqId Request ID
     * @param dataType Type of fiscal data
     * @param uctId UCT ID
     * @param btd Business transaction data
     * @param frv Fiscal record
     * @param cashRegisterId Cash register ID
     */
    void onFiscal(int reqId, int dataType, int uctId, String btd, String frv, long cashRegisterId) throws RemoteException;

    /**
     * Called when fiscal print status changes
     * @param reqId Request ID
     * @param fpPrint Fiscal print status
     */
    void onFisalPrintStatus(int reqId, int fpPrint) throws RemoteException;

    abstract class Stub extends Binder implements IPPEKKFiscalCallback {
        /**
         * Proxy writes this as the interface token and enforceInterface in onTransact checks it,
         * so a peer using a different string has its calls rejected.
         */
        private static final String DESCRIPTOR = "cz.jalrato.ppekk.IPPEKKFiscalCallback";
        /**
         * The sender and receiver use these codes to pick the method, so both must agree on them.
         * FIRST_CALL_TRANSACTION is 1, which makes onFiscal 1 and onFisalPrintStatus 2.
         * Renumbering would route calls to the wrong method on a peer built with the old values.
         */
        static final int TRANSACTION_onFiscal = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFisalPrintStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return the object itself inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPPEKKFiscalCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is non-null only when obj is a local Stub attached under the same descriptor,
            // and then calls skip parcelling entirely. A null obj has already returned null above,
            // and any other binder is wrapped in a new Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPPEKKFiscalCallback) {
                return (IPPEKKFiscalCallback) iin;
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
                case TRANSACTION_onFiscal: {
                    // The token is checked first. The reads below must then follow exactly what
                    // Proxy.onFiscal wrote: three ints, two strings, one long. Reordering either
                    // side would hand, say, uctId's bytes to dataType.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();  // reqId
                    int _arg1 = data.readInt();  // dataType
                    int _arg2 = data.readInt();  // uctId
                    String _arg3 = data.readString();  // btd
                    String _arg4 = data.readString();  // frv
                    long _arg5 = data.readLong();  // cashRegisterId
                    this.onFiscal(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                case TRANSACTION_onFisalPrintStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();  // reqId
                    int _arg1 = data.readInt();  // fpPrint
                    this.onFisalPrintStatus(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, _reply, flags);
        }

        public static class Proxy implements IPPEKKFiscalCallback {
            /**
             * One static slot shared by every Proxy of this interface, filled at most once through
             * Stub.setDefaultImpl.
             */
            public static IPPEKKFiscalCallback sDefaultImpl;
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFiscal(int reqId, int dataType, int uctId, String btd, String frv, long cashRegisterId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reqId);
                    _data.writeInt(dataType);
                    _data.writeInt(uctId);
                    _data.writeString(btd);
                    _data.writeString(frv);
                    _data.writeLong(cashRegisterId);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver to run
                    // onFiscal, so no reply parcel is passed. A RemoteException from transact
                    // propagates once finally has recycled the parcel.
                    boolean _success = mRemote.transact(TRANSACTION_onFiscal, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // Only when transact returns false and a default implementation is installed
                    // are the same arguments handed to that local object.
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().onFiscal(reqId, dataType, uctId, btd, frv, cashRegisterId);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFisalPrintStatus(int reqId, int fpPrint) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reqId);
                    _data.writeInt(fpPrint);
                    boolean _success = mRemote.transact(TRANSACTION_onFisalPrintStatus, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().onFisalPrintStatus(reqId, fpPrint);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * A second call after a successful one throws IllegalStateException. A null impl leaves
         * the slot empty and returns false, so a later call can still fill it.
         */
        public static boolean setDefaultImpl(IPPEKKFiscalCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPPEKKFiscalCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation whose asBinder returns null, usable as the fallback for
     * setDefaultImpl.
     */
    class Default implements IPPEKKFiscalCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onFiscal(int reqId, int dataType, int uctId, String btd, String frv, long cashRegisterId) throws RemoteException {}

        @Override
        public void onFisalPrintStatus(int reqId, int fpPrint) throws RemoteException {}
    }
}
