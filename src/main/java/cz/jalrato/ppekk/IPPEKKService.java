/*
 * Defines the Binder interface through which a client drives a service that configures a cash
 * register, checks connection and configuration state, prints text, raw bytes or images, reprints
 * receipts and runs fiscal requests. Every method is sent one-way and returns nothing. Anything
 * the service reports back must arrive through the callback binder passed in, as a call on
 * IPPEKKStatusCallback, IPPEKKPrintCallback or IPPEKKFiscalCallback. Proxy flattens each call into
 * a Parcel: interface token, then the arguments in declaration order, with each callback written
 * as its binder. Stub.onTransact reads them back in that same order and calls the implementation.
 * Both sides must therefore agree on the descriptor, the codes and every read and write.
 */
package cz.jalrato.ppekk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * IPPEKKService interface
 * 
 * Android Interface Definition Language (AIDL)
 * 
 * Provides access to fiscal data processing and printing.
 */
public interface IPPEKKService extends IInterface {
    
    /**
     * Sets the cash register ID
     * @param cashRegisterId - Cash register ID
     * @throws RemoteException
     */
    void setCashRegisterId(long cashRegisterId) throws RemoteException;

    /**
     * Checks the CHDU connection status
     * @param statusCallback - Callback
     * @throws RemoteException
     */
    void isChduConnected(IPPEKKStatusCallback statusCallback) throws RemoteException;

    /**
     * Checks whether PPEKK is configured
     * @param statusCallback - Callback
     * @throws RemoteException
     */
    void isPPEKKConfigured(IPPEKKStatusCallback statusCallback) throws RemoteException;

    /**
     * Checks whether a printer is connected
     * @param statusCallback - Callback
     * @throws RemoteException
     */
    void isPrinterConnected(IPPEKKStatusCallback statusCallback) throws RemoteException;

    /**
     * Prints text
     * @param text - Text for printing
     * @param printCallback - Callback
     * @throws RemoteException
     */
    void printText(String text, IPPEKKPrintCallback printCallback) throws RemoteException;

    /**
     * Prints raw ESC/POS data
     * @param escposData - ESC/POS print data
     * @param printCallback - Callback
     * @throws RemoteException
     */
    void printEscpos(byte[] escposData, IPPEKKPrintCallback printCallback) throws RemoteException;

    /**
     * Prints an image
     * @param bitmap - Graphics to print
     * @param printCallback - Callback
     * @throws RemoteException
     */
    void printBitmap(byte[] bitmap, IPPEKKPrintCallback printCallback) throws RemoteException;

    /**
     * Prints a copy of a receipt
     * @param businessTransactionDataId - Transaction ID
     * @param copyReceiptNumber - Receipt copy number
     * @throws RemoteException
     */
    void printReceiptCopy(long businessTransactionDataId, int copyReceiptNumber) throws RemoteException;

    /**
     * Fiscalizes a receipt
     * @param reqId - Request ID
     * @param type - Fiscal data type
     * @param addVuFtAbsRcList - Fiscal data
     * @param printCallback - Callback
     * @throws RemoteException
     */
    void fiscalize(long reqId, int type, String addVuFtAbsRcList, IPPEKKFiscalCallback printCallback) throws RemoteException;

    /**
     * Gets the fiscal status
     * @param reqId - Request ID
     * @param type - Fiscal data type
     * @param fiscalCallback - Callback
     * @throws RemoteException
     */
    void getFiscalStatus(long reqId, int type, IPPEKKFiscalCallback fiscalCallback) throws RemoteException;

    /**
     * Carries reqId, type, a string named card and a fiscal callback, with the same layout as
     * fiscalize. Being one-way, the call itself yields no reply.
     */
    void updateLocationData(long reqId, int type, String card, IPPEKKFiscalCallback fiscalCallback) throws RemoteException;

    abstract class Stub extends Binder implements IPPEKKService {
        private static final String DESCRIPTOR = "cz.jalrato.ppekk.IPPEKKService";
        /**
         * The codes run from 1 for setCashRegisterId to 11 for updateLocationData, following
         * declaration order. Inserting a method in the middle would shift every later code and
         * misroute calls from a peer built against the old numbers, so new methods belong after
         * code 11.
         */
        static final int TRANSACTION_setCashRegisterId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isChduConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isPPEKKConfigured = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isPrinterConnected = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_printText = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_printEscpos = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_printBitmap = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_printReceiptCopy = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_fiscalize = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getFiscalStatus = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_updateLocationData = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface return this object unwrapped to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPPEKKService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process callers get the implementation back and call it directly without
            // Parcels. Remote binders get a fresh Proxy on each call to asInterface.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPPEKKService) {
                return (IPPEKKService) iin;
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
                case TRANSACTION_setCashRegisterId: {
                    // Each case checks the token first and rejects callers that wrote a different
                    // descriptor, before reading any argument.
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    this.setCashRegisterId(_arg0);
                    return true;
                }
                case TRANSACTION_isChduConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives null when the caller passed no callback, and
                    // asInterface then returns null. The implementation therefore receives a null
                    // statusCallback in that case. Otherwise it receives the caller's own object
                    // when in-process, or a Proxy across processes.
                    IPPEKKStatusCallback _arg0 = IPPEKKStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.isChduConnected(_arg0);
                    return true;
                }
                case TRANSACTION_isPPEKKConfigured: {
                    data.enforceInterface(DESCRIPTOR);
                    // The decoding is identical to isChduConnected; only the transaction code
                    // decides which status check runs.
                    IPPEKKStatusCallback _arg0 = IPPEKKStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.isPPEKKConfigured(_arg0);
                    return true;
                }
                case TRANSACTION_isPrinterConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    IPPEKKStatusCallback _arg0 = IPPEKKStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.isPrinterConnected(_arg0);
                    return true;
                }
                case TRANSACTION_printText: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null if the sender wrote a null string, so text may
                    // arrive as null.
                    String _arg0 = data.readString();
                    IPPEKKPrintCallback _arg1 = IPPEKKPrintCallback.Stub.asInterface(data.readStrongBinder());
                    this.printText(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_printEscpos: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray builds a new array from the length-prefixed bytes that
                    // writeByteArray produced, and yields null when the sender wrote a null array.
                    byte[] _arg0 = data.createByteArray();
                    IPPEKKPrintCallback _arg1 = IPPEKKPrintCallback.Stub.asInterface(data.readStrongBinder());
                    this.printEscpos(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_printBitmap: {
                    data.enforceInterface(DESCRIPTOR);
                    // Bitmap bytes travel in exactly the same form as ESC/POS bytes, so only code
                    // 7 versus code 6 tells the two requests apart.
                    byte[] _arg0 = data.createByteArray();
                    IPPEKKPrintCallback _arg1 = IPPEKKPrintCallback.Stub.asInterface(data.readStrongBinder());
                    this.printBitmap(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_printReceiptCopy: {
                    data.enforceInterface(DESCRIPTOR);
                    // The order is long then int, as Proxy.printReceiptCopy writes them. No
                    // callback is read, so this request has no channel for reporting back.
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    this.printReceiptCopy(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_fiscalize: {
                    data.enforceInterface(DESCRIPTOR);
                    // Trace fiscalize(7, 2, s, cb): the parcel holds the token, 7L, 2, s, and then
                    // cb's binder. These reads consume them in that order before the callback is
                    // rebuilt.
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    IPPEKKFiscalCallback _arg3 = IPPEKKFiscalCallback.Stub.asInterface(data.readStrongBinder());
                    this.fiscalize(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_getFiscalStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // getFiscalStatus has the fiscalize layout minus the string: a long, an int,
                    // then the callback binder.
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    IPPEKKFiscalCallback _arg2 = IPPEKKFiscalCallback.Stub.asInterface(data.readStrongBinder());
                    this.getFiscalStatus(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_updateLocationData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The layout matches fiscalize exactly, so only code 11 distinguishes an
                    // updateLocationData request from a fiscalize request with code 9.
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    IPPEKKFiscalCallback _arg3 = IPPEKKFiscalCallback.Stub.asInterface(data.readStrongBinder());
                    this.updateLocationData(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
            }
            // Codes outside 1 to 11 and INTERFACE_TRANSACTION fall through to Binder's default
            // handling.
            return super.onTransact(code, data, _reply, flags);
        }

        public static class Proxy implements IPPEKKService {
            /**
             * The fallback service shared by every Proxy instance, consulted only after transact
             * returns false.
             */
            public static IPPEKKService sDefaultImpl;
            /**
             * The remote binder this proxy sends to, and what asBinder returns.
             */
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setCashRegisterId(long cashRegisterId) throws RemoteException {
                // Parcels come from a pool, and the finally block returns this one whether
                // transact succeeds, returns false or throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(cashRegisterId);
                    // FLAG_ONEWAY makes transact return as soon as the call is queued, so no reply
                    // parcel is used and the caller cannot learn here whether the service accepted
                    // the register id.
                    boolean _success = mRemote.transact(TRANSACTION_setCashRegisterId, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // The same argument goes to the local default implementation only when the
                    // remote transaction reported failure and a default is installed.
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().setCashRegisterId(cashRegisterId);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void isChduConnected(IPPEKKStatusCallback statusCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, which the receiving side turns
                    // back into a null callback.
                    _data.writeStrongBinder((statusCallback != null) ? statusCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_isChduConnected, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().isChduConnected(statusCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void isPPEKKConfigured(IPPEKKStatusCallback statusCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A one-way call returns before the service has checked anything. The answer,
                    // if any, comes later as an onStatus call on statusCallback.
                    _data.writeStrongBinder((statusCallback != null) ? statusCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_isPPEKKConfigured, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().isPPEKKConfigured(statusCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void isPrinterConnected(IPPEKKStatusCallback statusCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((statusCallback != null) ? statusCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_isPrinterConnected, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().isPrinterConnected(statusCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void printText(String text, IPPEKKPrintCallback printCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string is written before the callback binder, matching the
                    // readString-then-readStrongBinder order in onTransact.
                    _data.writeString(text);
                    _data.writeStrongBinder((printCallback != null) ? printCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_printText, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().printText(text, printCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void printEscpos(byte[] escposData, IPPEKKPrintCallback printCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray stores a length followed by the bytes, and createByteArray on
                    // the other side relies on that prefix.
                    _data.writeByteArray(escposData);
                    _data.writeStrongBinder((printCallback != null) ? printCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_printEscpos, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().printEscpos(escposData, printCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void printBitmap(byte[] bitmap, IPPEKKPrintCallback printCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The same encoding as printEscpos; changing it here without changing the
                    // TRANSACTION_printBitmap case would misread the parcel.
                    _data.writeByteArray(bitmap);
                    _data.writeStrongBinder((printCallback != null) ? printCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_printBitmap, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().printBitmap(bitmap, printCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void printReceiptCopy(long businessTransactionDataId, int copyReceiptNumber) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The long must be written before the int, because onTransact reads readLong
                    // then readInt for this code.
                    _data.writeLong(businessTransactionDataId);
                    _data.writeInt(copyReceiptNumber);
                    boolean _success = mRemote.transact(TRANSACTION_printReceiptCopy, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().printReceiptCopy(businessTransactionDataId, copyReceiptNumber);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void fiscalize(long reqId, int type, String addVuFtAbsRcList, IPPEKKFiscalCallback printCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // reqId is written as a long, taking 8 bytes where type takes 4. Writing it as
                    // an int would shift every following field the receiver reads.
                    _data.writeLong(reqId);
                    _data.writeInt(type);
                    _data.writeString(addVuFtAbsRcList);
                    _data.writeStrongBinder((printCallback != null) ? printCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_fiscalize, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().fiscalize(reqId, type, addVuFtAbsRcList, printCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getFiscalStatus(long reqId, int type, IPPEKKFiscalCallback fiscalCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No string is written here, unlike fiscalize, and the
                    // TRANSACTION_getFiscalStatus case reads no string either.
                    _data.writeLong(reqId);
                    _data.writeInt(type);
                    _data.writeStrongBinder((fiscalCallback != null) ? fiscalCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_getFiscalStatus, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().getFiscalStatus(reqId, type, fiscalCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateLocationData(long reqId, int type, String card, IPPEKKFiscalCallback fiscalCallback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The field order is long, int, string, binder, the same as fiscalize and the
                    // same as the TRANSACTION_updateLocationData reads.
                    _data.writeLong(reqId);
                    _data.writeInt(type);
                    _data.writeString(card);
                    _data.writeStrongBinder((fiscalCallback != null) ? fiscalCallback.asBinder() : null);
                    boolean _success = mRemote.transact(TRANSACTION_updateLocationData, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_success && getDefaultImpl() != null) {
                        getDefaultImpl().updateLocationData(reqId, type, card, fiscalCallback);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the fallback for all service proxies. A second successful call throws
         * IllegalStateException, while a null impl stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IPPEKKService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded, which is why every proxy method checks
         * for null before using it.
         */
        public static IPPEKKService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method is a no-op and asBinder returns null, so it can serve as a fallback for
     * setDefaultImpl or as a base that overrides only some methods.
     */
    class Default implements IPPEKKService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setCashRegisterId(long cashRegisterId) throws RemoteException {}

        @Override
        public void isChduConnected(IPPEKKStatusCallback statusCallback) throws RemoteException {}

        @Override
        public void isPPEKKConfigured(IPPEKKStatusCallback statusCallback) throws RemoteException {}

        @Override
        public void isPrinterConnected(IPPEKKStatusCallback statusCallback) throws RemoteException {}

        @Override
        public void printText(String text, IPPEKKPrintCallback printCallback) throws RemoteException {}

        @Override
        public void printEscpos(byte[] escposData, IPPEKKPrintCallback printCallback) throws RemoteException {}

        @Override
        public void printBitmap(byte[] bitmap, IPPEKKPrintCallback printCallback) throws RemoteException {}

        @Override
        public void printReceiptCopy(long businessTransactionDataId, int copyReceiptNumber) throws RemoteException {}

        @Override
        public void fiscalize(long reqId, int type, String addVuFtAbsRcList, IPPEKKFiscalCallback printCallback) throws RemoteException {}

        @Override
        public void getFiscalStatus(long reqId, int type, IPPEKKFiscalCallback fiscalCallback) throws RemoteException {}

        @Override
        public void updateLocationData(long reqId, int type, String card, IPPEKKFiscalCallback fiscalCallback) throws RemoteException {}
    }
}
