/*
 * Carries three callbacks across a Binder. asInterface hands a caller either the receiving object
 * itself (same process) or a Proxy that packs each call into a Parcel, and the receiving Stub's
 * onTransact unpacks that Parcel and runs the subclass's method. Each call sends the interface
 * token first and then its strings in a fixed order: one for onNext, two for onError, none for
 * onComplete. Proxy and onTransact must keep the same codes and the same order.
 */
package com.taobao.message.message_open_api_adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of an open API call made through {@link OpenAPIService}: the call's results as JSON
 * text, its error (code and message) and its end, in the form the AIDL compiler gives an interface.
 */
public interface ICrossObserver extends IInterface {
    /**
     * Proxy writes this token ahead of each call's arguments, and enforceInterface checks it on
     * arrival, so a transaction addressed to another interface is rejected; asInterface also finds
     * the local object by it.
     */
    String DESCRIPTOR = "com.taobao.message.message_open_api_adapter.ICrossObserver";

    void onNext(String data) throws RemoteException;

    void onError(String errCode, String errMsg) throws RemoteException;

    void onComplete() throws RemoteException;

    abstract class Stub extends Binder implements ICrossObserver {
        /**
         * The codes start at FIRST_CALL_TRANSACTION because Binder reserves lower values; Proxy
         * sends these codes and onTransact switches on them.
         */
        static final int TRANSACTION_onNext = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICrossObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local hit means the caller and the Stub share a process, so calls go straight to
            // the Java object with no parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICrossObserver) {
                return (ICrossObserver) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onNext:
                    data.enforceInterface(DESCRIPTOR);
                    onNext(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first string read becomes
                    // errCode and the second errMsg, matching the order Proxy writes them.
                    onError(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    onComplete();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICrossObserver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onNext(String value) throws RemoteException {
                transact(TRANSACTION_onNext, value, null, false);
            }

            @Override
            public void onError(String errCode, String errMsg) throws RemoteException {
                transact(TRANSACTION_onError, errCode, errMsg, true);
            }

            @Override
            public void onComplete() throws RemoteException {
                transact(TRANSACTION_onComplete, null, null, false);
            }

            /**
             * Packs one call: the token, then first unless this is onComplete, then second only
             * when two is set. For example, onError("E1","m") writes token, "E1", "m", and
             * onComplete writes only the token.
             */
            private void transact(int code, String first, String second, boolean two) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != TRANSACTION_onComplete) {
                        data.writeString(first);
                    }
                    if (two) {
                        data.writeString(second);
                    }
                    // Flags 0 make the call synchronous: it blocks until the remote onTransact
                    // returns, and readException then rethrows any exception recorded remotely.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
