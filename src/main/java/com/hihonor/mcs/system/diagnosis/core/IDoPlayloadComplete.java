/*
 * Binder contract with a single method, doPayloadComplete, that passes one binder to the receiving
 * side. Stub.asInterface returns the local object in the same process and wraps a remote binder in
 * a Proxy otherwise. The Proxy sends the binder under code 1 and blocks for the status reply,
 * while Stub.onTransact checks the token, reads the binder and dispatches to the implementation.
 * When the remote side does not handle the code, the call falls back to a process-wide default set
 * once through Stub.setDefaultImpl.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDoPlayloadComplete extends IInterface {
    String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete";

    void doPayloadComplete(IBinder iBinder) throws RemoteException;

    /**
     * A no-op implementation with a null binder, usable only in-process, for example as the
     * fallback passed to setDefaultImpl.
     */
    public static class Default implements IDoPlayloadComplete {
        @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete
        public void doPayloadComplete(IBinder payload) {
        }
    }

    public static abstract class Stub extends Binder implements IDoPlayloadComplete {
        public static final int TRANSACTION_doPayloadComplete = 1;

        public Stub() {
            attachInterface(this, IDoPlayloadComplete.DESCRIPTOR);
        }

        /**
         * A null binder gives null, a same-process binder of this type gives the object itself,
         * and anything else is wrapped in a new Proxy.
         */
        public static IDoPlayloadComplete asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IDoPlayloadComplete.DESCRIPTOR);
            if (iin == null || !(iin instanceof IDoPlayloadComplete)) {
                return new Proxy(obj);
            }
            return (IDoPlayloadComplete) iin;
        }

        @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == Stub.INTERFACE_TRANSACTION) {
                reply.writeString(IDoPlayloadComplete.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_doPayloadComplete) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(IDoPlayloadComplete.DESCRIPTOR);
                // The binder is handed over raw, with no asInterface conversion, so the
                // implementation receives a plain IBinder and null when the caller sent none.
                doPayloadComplete(data.readStrongBinder());
                // The success header lets Proxy.readException return normally.
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements IDoPlayloadComplete {
            /**
             * Shared by all Proxy instances of this interface and consulted only when transact
             * returns false.
             */
            public static IDoPlayloadComplete sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete
            public void doPayloadComplete(IBinder payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDoPlayloadComplete.DESCRIPTOR);
                    // The payload binder is written unchanged; null is allowed and arrives as
                    // null.
                    _data.writeStrongBinder(payload);
                    // The literal 1 equals TRANSACTION_doPayloadComplete. Flags 0 make this a
                    // blocking call that waits for the reply parcel.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().doPayloadComplete(payload);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Setting a second time throws, even with null; a null first value returns false and
         * leaves the field unset.
         */
        public static boolean setDefaultImpl(IDoPlayloadComplete impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IDoPlayloadComplete getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
