/*
 * Defines a plugin's remote interface over Android Binder, with three getters (name, version code,
 * version name) and one registration callback. On the service side, Stub.onTransact reads each
 * incoming Parcel by its transaction code, calls the implementation and writes the result back. On
 * the client side, asInterface hands back either the in-process object or a Proxy, which writes
 * arguments in the same order the Stub reads them. The descriptor string and the transaction
 * numbering must match on both sides for calls to be routed and checked.
 */
package cz.jalrato.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * PPEKK plugin interface exposed over Binder
 */
public interface IJalraToPlugin extends IInterface {

    /** get displayed name of this plugin */
    String getPluginName() throws RemoteException;

    /** get versionCode of this plugin */
    long getPluginVersionCode() throws RemoteException;

    /** get versionName of this plugin */
    String getPluginVersionName() throws RemoteException;

    /**
     * Callback received when the client app registers
     */
    public void onAppRegister(long permissionLevel, String clientVersionName, long clientVersionCode,
                              long protocolVersion, long hacks) throws RemoteException;

    /** Default implementation does nothing */
    class Default implements IJalraToPlugin {
        /**
         * Each method does nothing and returns null or 0, including asBinder, so an instance can
         * serve as the fallback given to setDefaultImpl.
         */
        @Override public void onAppRegister(final long permissionLevel, final String clientVersionName, final long clientVersionCode, final long protocolVersion, final long hacks) throws RemoteException { }
        @Override public String getPluginName() throws RemoteException { return null; }
        @Override public long getPluginVersionCode() throws RemoteException { return 0; }
        @Override public String getPluginVersionName() throws RemoteException { return null; }
        @Override public IBinder asBinder() { return null; }
    }

    /** Binder stub */
    abstract class Stub extends Binder implements IJalraToPlugin {

        /** Interface descriptor for IJalraToPlugin is "cz.jalrato.android.IJalraToPlugin" */
        @Override public IBinder asBinder() { return this; }
        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when the caller is in the same process.
         */
        public Stub() { attachInterface(this, "cz.jalrato.android.IJalraToPlugin"); }


        /**
         * A null binder gives null; a local binder of this type is cast and called directly,
         * without parceling; any other binder is wrapped in a Proxy.
         */
        public static IJalraToPlugin asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iface = obj.queryLocalInterface("cz.jalrato.android.IJalraToPlugin");
            if ((iface != null) && (iface instanceof IJalraToPlugin)) return (IJalraToPlugin) iface;
            return new Proxy(obj);
        }

        /**
         * Each call case first checks the caller's interface token with enforceInterface, then
         * calls the implementation. It writes writeNoException before the result, so the Proxy's
         * readException sees success. Codes not handled here go to the Binder base class.
         */
        @Override public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Descriptor queries are answered without enforceInterface, because the caller has
                // not identified itself yet.
                case INTERFACE_TRANSACTION:                      { reply.writeString("cz.jalrato.android.IJalraToPlugin"); return true; }
                case TRANSACTION_getPluginName:                  { data.enforceInterface("cz.jalrato.android.IJalraToPlugin"); String _r = getPluginName(); reply.writeNoException(); reply.writeString(_r); return true; }
                case TRANSACTION_getPluginVersionCode:           { data.enforceInterface("cz.jalrato.android.IJalraToPlugin"); long _r = getPluginVersionCode(); reply.writeNoException(); reply.writeLong(_r); return true; }
                case TRANSACTION_getPluginVersionName:           { data.enforceInterface("cz.jalrato.android.IJalraToPlugin"); String _r = getPluginVersionName(); reply.writeNoException(); reply.writeString(_r); return true; }
                // Arguments are read in the exact order Proxy.onAppRegister writes them (long,
                // String, long, long, long). Reordering either side mismatches values without any
                // error.
                case TRANSACTION_onAppRegister:                  { data.enforceInterface("cz.jalrato.android.IJalraToPlugin"); this.onAppRegister(data.readLong(), data.readString(), data.readLong(), data.readLong(), data.readLong()); reply.writeNoException(); return true; }
                default:                                         { return super.onTransact(code, data, reply, flags); }
            }
        }


        public static class Proxy implements IJalraToPlugin {
            /**
             * Static, so one fallback is shared by every Proxy; setDefaultImpl writes it and
             * getDefaultImpl reads it.
             */
            public static IJalraToPlugin defaultImpl;
            public IBinder remote;

            public Proxy(final IBinder obj) { remote = obj; }
            @Override public IBinder asBinder() { return remote; }

            /**
             * Every Proxy method follows the same pattern. It obtains two parcels, writes the
             * token and makes a synchronous transact (flags 0). If transact returns false and a
             * default implementation is set, it delegates to that. The finally block recycles both
             * parcels on both the normal and the exception path.
             */
            @Override public String getPluginName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cz.jalrato.android.IJalraToPlugin");
                    if (!remote.transact(TRANSACTION_getPluginName, data, reply, 0)) { if (Stub.getDefaultImpl() != null) return Stub.getDefaultImpl().getPluginName(); }
                    // Rethrows any exception that the Stub side wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override public long getPluginVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cz.jalrato.android.IJalraToPlugin");
                    if (!remote.transact(TRANSACTION_getPluginVersionCode, data, reply, 0)) { if (Stub.getDefaultImpl() != null) return Stub.getDefaultImpl().getPluginVersionCode(); }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override public String getPluginVersionName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cz.jalrato.android.IJalraToPlugin");
                    if (!remote.transact(TRANSACTION_getPluginVersionName, data, reply, 0)) { if (Stub.getDefaultImpl() != null) return Stub.getDefaultImpl().getPluginVersionName(); }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Has no return value, so the reply carries only the exception status.
             */
            @Override public void onAppRegister(final long permissionLevel, final String clientVersionName, final long clientVersionCode, final long protocolVersion, final long hacks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cz.jalrato.android.IJalraToPlugin");
                    data.writeLong(permissionLevel);
                    data.writeString(clientVersionName);
                    data.writeLong(clientVersionCode);
                    data.writeLong(protocolVersion);
                    data.writeLong(hacks);
                    if (!remote.transact(TRANSACTION_onAppRegister, data, reply, 0)) { if (Stub.getDefaultImpl() != null) { Stub.getDefaultImpl().onAppRegister(permissionLevel, clientVersionName, clientVersionCode, protocolVersion, hacks); return; } }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Throws once a fallback is already stored. A null impl returns false and stores nothing,
         * so a later non-null call can still succeed.
         */
        public static boolean setDefaultImpl(IJalraToPlugin impl) {
            if (Stub.Proxy.defaultImpl != null) { throw new IllegalStateException("setDefaultImpl() called twice"); }
            if (impl != null) { Stub.Proxy.defaultImpl = impl; return true; }
            return false;
        }
        public static IJalraToPlugin getDefaultImpl() {
            return Stub.Proxy.defaultImpl;
        }

        /**
         * Codes are offsets 0 to 3 from FIRST_CALL_TRANSACTION; for example, onAppRegister is
         * FIRST_CALL_TRANSACTION + 3. Inserting a method shifts every later code, so both
         * processes must use the same numbering.
         */
        static final int TRANSACTION_getPluginName =                 (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPluginVersionCode =          (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getPluginVersionName =          (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onAppRegister =                 (IBinder.FIRST_CALL_TRANSACTION + 3);

    }
}
