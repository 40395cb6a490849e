/*
 * Binder interface for pushing a CallbackPayload and an optional completion handle to another
 * object. Callers wrap a binder with Stub.asInterface, which gives the local object when one is
 * registered under DESCRIPTOR and a Proxy otherwise. The Proxy marshals the arguments into a
 * transaction. The receiving Stub's onTransact reads them back in the same order and calls
 * receivePayloadData. A process-wide default implementation can be installed once to take calls
 * that the remote side reports as unhandled.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ICallbackPayload API
 *
 */
public interface ICallbackPayload extends IInterface {
    public static final String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.ICallbackPayload";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ICallbackPayload {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.mcs.system.diagnosis.core.ICallbackPayload interface,
         * generating a proxy if needed.
         */
        public static ICallbackPayload asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A local object registered under DESCRIPTOR is returned directly, so calls skip
            // marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallbackPayload))) {
                return ((ICallbackPayload) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_receivePayloadData: {
                    // Rejects data whose interface token does not match DESCRIPTOR, so a
                    // mismatched caller fails before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    CallbackPayload _arg0;
                    // The leading int is the presence flag written by Proxy: 0 means the payload
                    // was null, and any other value means a CallbackPayload follows.
                    if ((0 != data.readInt())) {
                        _arg0 = CallbackPayload.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IDoPlayloadComplete _arg1;
                    // Completion is read after the payload, mirroring the Proxy's write order; a
                    // null binder gives a null completion.
                    _arg1 = IDoPlayloadComplete.Stub.asInterface(data.readStrongBinder());
                    this.receivePayloadData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ICallbackPayload {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Obtain a data stream from the server
             */
            @Override
            public void receivePayloadData(CallbackPayload fd, IDoPlayloadComplete completion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 then the payload, or only 0 for null, matching the flag check in
                    // onTransact.
                    if ((fd != null)) {
                        _data.writeInt(1);
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(((completion != null) ? (completion.asBinder()) : (null)));
                    // Flag 0 makes this a two-way call, so the caller waits for the reply, and
                    // readException rethrows any exception the remote side wrote.
                    boolean _status = mRemote.transact(TRANSACTION_receivePayloadData, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default is installed, the call is forwarded to the default.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().receivePayloadData(fd, completion);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even if
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ICallbackPayload sDefaultImpl;
        }

        public static final int TRANSACTION_receivePayloadData = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * After one successful set, any further call throws, even with null. Passing null while
         * nothing is set returns false and changes nothing.
         */
        public static boolean setDefaultImpl(ICallbackPayload impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICallbackPayload getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Obtain a data stream from the server
     */
    public void receivePayloadData(CallbackPayload fd, IDoPlayloadComplete completion) throws RemoteException;

    /**
     * No-op implementation: asBinder is null and receivePayloadData discards its arguments.
     */
    static class Default implements ICallbackPayload {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void receivePayloadData(CallbackPayload fd, IDoPlayloadComplete completion) {}
    }
}
