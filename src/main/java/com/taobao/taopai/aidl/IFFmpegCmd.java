/*
 * Lets one process ask another, over Binder, to run a media job that reads a source path and
 * writes a destination path, with a boolean and two long values, and get success back through an
 * IResultCallback. Stub is the receiving side: onTransact reads the arguments from the Parcel and
 * calls ffmpegCmdExe. Proxy is the calling side: it writes the same arguments in the same order
 * and sends them with one transact call. Both sides must keep the transaction code and the
 * write/read order in step. The fourth and fifth arguments are matched only by position: the
 * interface calls them beginTime and endTime, the proxy startAt and duration.
 */
package com.taobao.taopai.aidl;

/**
 * TaopaiSdk ffmpeg provider
 */

public interface IFFmpegCmd extends android.os.IInterface {

    public abstract void ffmpegCmdExe(java.lang.String source, java.lang.String dest, boolean isChange, long beginTime, long endTime, IResultCallback callback) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IFFmpegCmd {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both processes must use the identical string or the call fails with a
         * SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.taobao.taopai.aidl.IFFmpegCmd";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it, which lets asInterface skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.taobao.taopai.aidl.IFFmpegCmd interface,
         * generating a proxy if needed.
         */
        public static IFFmpegCmd asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the owning process this yields the Stub itself and calls are direct Java calls; a
            // binder from another process yields null here and is wrapped in a Proxy below.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFFmpegCmd))) {
                return ((IFFmpegCmd) iin);
            }
            return new IFFmpegCmd.Stub.Proxy(obj);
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
                case TRANSACTION_ffmpegCmdExe: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    // The boolean travels as an int, so any nonzero value reads as true.
                    _arg2 = (0 != data.readInt());
                    long _arg3;
                    _arg3 = data.readLong();
                    long _arg4;
                    _arg4 = data.readLong();
                    IResultCallback _arg5;
                    // A null callback binder sent by the proxy comes back as null here, because
                    // asInterface returns null for a null binder.
                    _arg5 = IResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.ffmpegCmdExe(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Marks a normal return, which the proxy's readException then consumes.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the Binder default, which returns false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFFmpegCmd {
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
             * ffmpeg cmd excute
             *
             * @param src            源视频路径
             * @param tar            输出视频路径
             * @param callback       数据返回接口
             */
            @Override
            public void ffmpegCmdExe(java.lang.String src, java.lang.String tar, boolean isTransMusic, long startAt, long duration, IResultCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(src);
                    _data.writeString(tar);
                    _data.writeInt(((isTransMusic) ? (1) : (0)));
                    _data.writeLong(startAt);
                    _data.writeLong(duration);
                    // A null callback is sent as a null binder rather than failing.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes this a blocking two-way call that returns when the remote
                    // onTransact has finished; the job's outcome comes back only through the
                    // callback.
                    mRemote.transact(TRANSACTION_ffmpegCmdExe, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally hands both parcels back to the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Must have the same value on both sides; FIRST_CALL_TRANSACTION is the first code free
         * for user methods.
         */
        static final int TRANSACTION_ffmpegCmdExe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
