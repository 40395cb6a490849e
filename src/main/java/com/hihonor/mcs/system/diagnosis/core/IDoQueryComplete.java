/*
 * Binder contract with a single method, doQueryComplete, that passes one binder to the receiver as
 * a one-way call. The Proxy sends with no reply parcel, so the caller does not wait and never sees
 * an exception from the receiver, and onTransact writes no reply. Conversion through
 * Stub.asInterface and the process-wide default fallback work as in the other Binder interfaces of
 * this package.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDoQueryComplete extends IInterface {
    String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete";

    void doQueryComplete(IBinder iBinder) throws RemoteException;

    public static class Default implements IDoQueryComplete {
        @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete
        public void doQueryComplete(IBinder result) {
        }
    }

    public static abstract class Stub extends Binder implements IDoQueryComplete {
        public static final int TRANSACTION_doQueryComplete = 1;

        public Stub() {
            attachInterface(this, IDoQueryComplete.DESCRIPTOR);
        }

        /**
         * A null binder gives null, a same-process binder of this type gives the object itself,
         * and any other binder is wrapped in a new Proxy.
         */
        public static IDoQueryComplete asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IDoQueryComplete.DESCRIPTOR);
            if (iin == null || !(iin instanceof IDoQueryComplete)) {
                return new Proxy(obj);
            }
            return (IDoQueryComplete) iin;
        }

        @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == Stub.INTERFACE_TRANSACTION) {
                reply.writeString(IDoQueryComplete.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_doQueryComplete) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(IDoQueryComplete.DESCRIPTOR);
                // There is no writeNoException here, because a one-way caller never reads a reply;
                // the binder reaches the implementation raw and may be null.
                doQueryComplete(data.readStrongBinder());
                return true;
            }
        }

        public static class Proxy implements IDoQueryComplete {
            /**
             * Shared by every Proxy of this interface; it is set once through setDefaultImpl.
             */
            public static IDoQueryComplete sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete
            public void doQueryComplete(IBinder result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDoQueryComplete.DESCRIPTOR);
                    _data.writeStrongBinder(result);
                    // one-way call: no reply parcel
                    boolean _status = this.mRemote.transact(1, _data, null, 1);
                    // The default runs only when transact returns false and a default is set. With
                    // no reply there is no readException, so remote failures are not reported to
                    // this caller.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().doQueryComplete(result);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * A second call throws even with null, and a null first value returns false and stores
         * nothing.
         */
        public static boolean setDefaultImpl(IDoQueryComplete impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IDoQueryComplete getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
