/*
 * Carries each upload task's progress to its clients over Binder. The upload side holds an
 * IUploadCallback, which is the local object or a Proxy from Stub.asInterface, and calls
 * onUploadStart, onUploadProgress and the rest. Each proxy call writes the interface token, the
 * task and its other arguments into a Parcel and sends a numbered transaction. On the client,
 * Stub.onTransact reads them back in the same order and calls the client's implementation. Tasks
 * are framed by writeTask and readTask, which IUploaderlInterface's stub and proxy reuse, so both
 * interfaces depend on that one framing.
 */
package com.taobao.tixel.himalaya.business.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * The upload process's callback to its clients (the interface an AIDL file declares, with its
 * Binder stub and proxy): how each upload task goes.
 */
public interface IUploadCallback extends IInterface {

    void onUploadStart(UploadTask task) throws RemoteException;

    void onUploadSuccess(UploadTask task, String bizResult, String fileUrl, Map resultMap) throws RemoteException;

    void onUploadFail(UploadTask task, String errorCode, String subCode, String errorInfo) throws RemoteException;

    void onUploadProgress(UploadTask task, int progress) throws RemoteException;

    void onUploadPaused(UploadTask task) throws RemoteException;

    void onGetUnfinishResult(String bizCode, List<UploadTask> tasks) throws RemoteException;

    /**
     * Clients extend this and implement the six methods. Its binder, handed to
     * registerUploadCallback, is what the upload side calls back through.
     */
    abstract class Stub extends Binder implements IUploadCallback {
        private static final String DESCRIPTOR = "com.taobao.tixel.himalaya.business.upload.IUploadCallback";
        /**
         * The six codes follow the declaration order from FIRST_CALL_TRANSACTION up. onTransact's
         * range check and the proxy's calls rely on both sides using these same numbers.
         */
        static final int TRANSACTION_onUploadStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUploadSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUploadFail = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUploadProgress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onUploadPaused = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onGetUnfinishResult = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface finds the stub itself, and calls then go
         * straight to it without parceling. Otherwise a Proxy wraps the remote binder. A null
         * binder gives null.
         */
        public static IUploadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IUploadCallback) {
                return (IUploadCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the range check, because
            // INTERFACE_TRANSACTION lies outside the six codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the six are left to Binder's own handling.
            if (code < TRANSACTION_onUploadStart || code > TRANSACTION_onGetUnfinishResult) {
                return super.onTransact(code, data, reply, flags);
            }
            // This checks the token the proxy wrote first. A parcel meant for another interface is
            // refused here before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // The class loader is used by readHashMap to rebuild the map's values in
            // onUploadSuccess.
            ClassLoader cl = getClass().getClassLoader();
            switch (code) {
                case TRANSACTION_onUploadStart:
                    onUploadStart(readTask(data));
                    break;
                case TRANSACTION_onUploadSuccess:
                    // Reads must follow the proxy's write order exactly: task, bizResult, fileUrl,
                    // then the map. Swapping two readString calls would silently swap bizResult
                    // and fileUrl.
                    onUploadSuccess(readTask(data), data.readString(), data.readString(), data.readHashMap(cl));
                    break;
                case TRANSACTION_onUploadFail:
                    onUploadFail(readTask(data), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_onUploadProgress:
                    onUploadProgress(readTask(data), data.readInt());
                    break;
                case TRANSACTION_onUploadPaused:
                    onUploadPaused(readTask(data));
                    break;
                // After the range check only TRANSACTION_onGetUnfinishResult can reach here.
                default:
                    onGetUnfinishResult(data.readString(), data.createTypedArrayList(UploadTask.CREATOR));
                    break;
            }
            // The proxy's readException finds this marker and returns normally.
            reply.writeNoException();
            return true;
        }

        /**
         * A leading int of 0 means a null task. Any other value means the task's own parcel data
         * follows, as writeTask wrote it.
         */
        static UploadTask readTask(Parcel data) {
            return data.readInt() != 0 ? UploadTask.CREATOR.createFromParcel(data) : null;
        }

        /**
         * Writes 1 and then the task, or 0 alone for null, so readTask always knows whether a task
         * follows.
         */
        static void writeTask(Parcel data, UploadTask task) {
            if (task != null) {
                data.writeInt(1);
                task.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        /**
         * Used on the calling side when the callback lives in another process. Every method sends
         * one transaction and waits for the reply.
         */
        private static class Proxy implements IUploadCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flag 0 makes a two-way call that blocks until the stub answers, and readException
             * rethrows any exception the other side reported. Both parcels are recycled here, so
             * callers must not touch data after passing it in.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the interface token and then the task. Callers append their remaining
             * arguments after this header.
             */
            private Parcel start(UploadTask task) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                writeTask(data, task);
                return data;
            }

            @Override
            public void onUploadStart(UploadTask task) throws RemoteException {
                call(TRANSACTION_onUploadStart, start(task));
            }

            @Override
            public void onUploadSuccess(UploadTask task, String bizResult, String fileUrl, Map resultMap) throws RemoteException {
                Parcel data = start(task);
                data.writeString(bizResult);
                data.writeString(fileUrl);
                // The map's keys and values must be types a Parcel can write. The stub reads it
                // back with readHashMap.
                data.writeMap(resultMap);
                call(TRANSACTION_onUploadSuccess, data);
            }

            @Override
            public void onUploadFail(UploadTask task, String errorCode, String subCode, String errorInfo) throws RemoteException {
                Parcel data = start(task);
                data.writeString(errorCode);
                data.writeString(subCode);
                data.writeString(errorInfo);
                call(TRANSACTION_onUploadFail, data);
            }

            @Override
            public void onUploadProgress(UploadTask task, int progress) throws RemoteException {
                Parcel data = start(task);
                data.writeInt(progress);
                call(TRANSACTION_onUploadProgress, data);
            }

            @Override
            public void onUploadPaused(UploadTask task) throws RemoteException {
                call(TRANSACTION_onUploadPaused, start(task));
            }

            @Override
            public void onGetUnfinishResult(String bizCode, List<UploadTask> tasks) throws RemoteException {
                // No task leads this call, so it builds its own header. writeTypedList pairs with
                // createTypedArrayList and UploadTask.CREATOR on the stub side.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(bizCode);
                data.writeTypedList(tasks);
                call(TRANSACTION_onGetUnfinishResult, data);
            }
        }
    }
}
