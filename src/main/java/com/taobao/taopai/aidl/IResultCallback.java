/*
 * Carries a single boolean result across processes over Binder, and is the callback type passed to
 * IFFmpegCmd.ffmpegCmdExe. The process that wants the result implements Stub, whose onTransact
 * decodes the value and calls onResultRemote. The process that holds the result calls through
 * Proxy, which encodes true as 1 and false as 0 and makes a blocking transact. Both sides must
 * keep DESCRIPTOR and the transaction code the same.
 */
package com.taobao.taopai.aidl;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Callbacks through taopai sdk
 */

public interface IResultCallback extends IInterface {
    public abstract void onResultRemote(boolean result) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IResultCallback {
        /**
         * Interface token both sides write and check; a mismatch makes enforceInterface throw.
         */
        private static final java.lang.String DESCRIPTOR = "com.taobao.taopai.aidl.IResultCallback";

        public Stub() {
            // Lets asInterface return this object directly when caller and receiver share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.taobao.taopai.aidl.IResultCallback interface,
         * generating a proxy if needed.
         */
        public static IResultCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local binder gives back the Stub itself, so onResultRemote runs as a plain call
            // with no Parcel; a remote one is wrapped in Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IResultCallback))) {
                return ((IResultCallback) iin);
            }
            return new IResultCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResultRemote: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Decodes the 1/0 written by the proxy; any nonzero int is taken as true.
                    _arg0 = (0 != data.readInt());
                    this.onResultRemote(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 数据返回接口
             *
             * @param result
             */
            @Override
            public void onResultRemote(boolean result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((result) ? (1) : (0)));
                    // Blocks until the receiving onResultRemote has returned, because flags 0
                    // means a two-way call.
                    mRemote.transact(TRANSACTION_onResultRemote, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Returns both parcels to the pool on every path, including when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Same code the Stub switches on in onTransact.
         */
        static final int TRANSACTION_onResultRemote = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
