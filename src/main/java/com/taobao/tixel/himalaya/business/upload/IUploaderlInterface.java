/*
 * Lets clients drive the upload service over Binder: add a task, pause or continue it, recover
 * unfinished tasks of a biz code, and register or unregister an IUploadCallback. Clients get a
 * Proxy from Stub.asInterface, and each call is parceled under a numbered transaction that the
 * service's Stub.onTransact decodes and dispatches to its implementation. Tasks are written and
 * read with IUploadCallback.Stub's writeTask and readTask. Callbacks travel as binders and come
 * back out as IUploadCallback objects, through which the service later reports progress.
 */
package com.taobao.tixel.himalaya.business.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The upload process's service interface (the interface an AIDL file declares, with its Binder
 * stub and proxy): add, pause and resume upload tasks, and register the clients' callbacks.
 */
public interface IUploaderlInterface extends IInterface {

    void uploadtask(UploadTask task) throws RemoteException;

    void registerUploadCallback(IUploadCallback callback) throws RemoteException;

    void unregisterUploadCallback(IUploadCallback callback) throws RemoteException;

    void checkUnfinishedTasksAndRecover(String bizCode, Map map) throws RemoteException;

    void pauseTasks(UploadTask task) throws RemoteException;

    void continueTask(UploadTask task) throws RemoteException;

    /**
     * The service extends this and implements the six methods. Its binder is what clients wrap
     * with asInterface.
     */
    abstract class Stub extends Binder implements IUploaderlInterface {
        private static final String DESCRIPTOR = "com.taobao.tixel.himalaya.business.upload.IUploaderlInterface";
        /**
         * Codes run in declaration order from FIRST_CALL_TRANSACTION. The range check in
         * onTransact and the proxy calls depend on both sides using these numbers.
         */
        static final int TRANSACTION_uploadtask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerUploadCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterUploadCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkUnfinishedTasksAndRecover = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pauseTasks = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_continueTask = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process caller gets the service object itself and skips parceling. A remote
         * caller gets a Proxy, and null gives null.
         */
        public static IUploaderlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IUploaderlInterface) {
                return (IUploaderlInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION falls outside the six codes, so the descriptor query is
            // answered before the range check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code goes to Binder's own handling instead of the switch.
            if (code < TRANSACTION_uploadtask || code > TRANSACTION_continueTask) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose leading token is not this interface's descriptor, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_uploadtask:
                    // Uses the same flag-then-task framing as the callback interface, so a null
                    // task written by the proxy arrives as null.
                    uploadtask(IUploadCallback.Stub.readTask(data));
                    break;
                case TRANSACTION_registerUploadCallback:
                    // The callback comes back as a binder. asInterface turns it into the client's
                    // own stub object when the client runs in this process, into a Proxy
                    // otherwise, and into null for a null binder.
                    registerUploadCallback(IUploadCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterUploadCallback:
                    unregisterUploadCallback(IUploadCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_checkUnfinishedTasksAndRecover:
                    // readHashMap needs the class loader to rebuild the map's values.
                    checkUnfinishedTasksAndRecover(data.readString(), data.readHashMap(getClass().getClassLoader()));
                    break;
                case TRANSACTION_pauseTasks:
                    pauseTasks(IUploadCallback.Stub.readTask(data));
                    break;
                // After the range check only TRANSACTION_continueTask reaches here.
                default:
                    continueTask(IUploadCallback.Stub.readTask(data));
                    break;
            }
            // This lets the proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IUploaderlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every call starts with the interface token, which enforceInterface checks on the
             * other side.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Flag 0 blocks until the service replies, and readException rethrows an exception
             * reported from the service side. Both parcels are recycled afterwards, so data is
             * spent once passed in.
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
             * Shared by the three calls whose only argument is a task: the token, then the
             * flag-framed task.
             */
            private void callWithTask(int code, UploadTask task) throws RemoteException {
                Parcel data = start();
                IUploadCallback.Stub.writeTask(data, task);
                call(code, data);
            }

            @Override
            public void uploadtask(UploadTask task) throws RemoteException {
                callWithTask(TRANSACTION_uploadtask, task);
            }

            @Override
            public void registerUploadCallback(IUploadCallback callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder, which the stub turns back into a null
                // callback.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerUploadCallback, data);
            }

            @Override
            public void unregisterUploadCallback(IUploadCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterUploadCallback, data);
            }

            @Override
            public void checkUnfinishedTasksAndRecover(String bizCode, Map map) throws RemoteException {
                Parcel data = start();
                data.writeString(bizCode);
                // The map's contents must be parcelable types, read back with readHashMap on the
                // service side.
                data.writeMap(map);
                call(TRANSACTION_checkUnfinishedTasksAndRecover, data);
            }

            @Override
            public void pauseTasks(UploadTask task) throws RemoteException {
                callWithTask(TRANSACTION_pauseTasks, task);
            }

            @Override
            public void continueTask(UploadTask task) throws RemoteException {
                callWithTask(TRANSACTION_continueTask, task);
            }
        }
    }
}
