/*
 * Carries open-API calls across processes over Binder. A caller gets its instance from
 * Stub.asInterface, which gives a Proxy for a remote binder. The Proxy writes the interface token,
 * api, data string and observer binder into a parcel, and Stub.onTransact reads them back in that
 * same order before calling the service's call().
 */
package com.taobao.message.message_open_api_adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of {@link OpenAPIService}: calls an open API by name with its JSON data, the results
 * coming back through an {@link ICrossObserver}, in the form the AIDL compiler gives an interface.
 */
public interface ICallInterface extends IInterface {
    String DESCRIPTOR = "com.taobao.message.message_open_api_adapter.ICallInterface";

    void call(String api, String data, ICrossObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements ICallInterface {
        /**
         * The only call code; Proxy and Stub must use the same value.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip parceling entirely.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICallInterface) {
                return (ICallInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Lets binder ask which interface this object implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_call) {
                // Throws if the token written by writeInterfaceToken is a different descriptor;
                // the reads below must match the Proxy's write order.
                data.enforceInterface(DESCRIPTOR);
                call(data.readString(), data.readString(), ICrossObserver.Stub.asInterface(data.readStrongBinder()));
                // Without this, the Proxy's readException would fail on an empty reply.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void call(String api, String value, ICrossObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(api);
                    data.writeString(value);
                    // A null observer travels as a null binder and becomes null on the Stub side.
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Flags 0 make the transaction synchronous, so this blocks until the remote
                    // call() returns.
                    mRemote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally, so the parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
