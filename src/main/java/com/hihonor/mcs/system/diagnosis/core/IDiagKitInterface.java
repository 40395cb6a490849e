/*
 * Defines the Binder contract for a diagnosis service. Clients use it to register and unregister
 * callback binders for stability, performance, power-thermal and pressure categories, to push a
 * version string, to ask for the service version and to request power usage over a time range. A
 * caller turns a service IBinder into this interface with Stub.asInterface, which yields the local
 * object in the same process and a Proxy otherwise. Each Proxy method writes the interface token
 * and its arguments into a Parcel and sends them under a transaction code. Stub.onTransact on the
 * receiving side reads them back in the same order and calls the concrete implementation. When the
 * remote side does not handle a code, proxies fall back to one process-wide default implementation
 * set through Stub.setDefaultImpl.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.mcs.system.diagnosis.core.resource.IPowerUsageCallback;

import java.util.List;

public interface IDiagKitInterface extends IInterface {
    /**
     * Every request starts with this token, and the service checks it before reading any argument.
     * The same string keys the local object for queryLocalInterface and answers the
     * interface-description query, so a peer using a different value cannot talk to this one.
     */
    String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface";

    String getServiceVersion() throws RemoteException;

    void pushAarVersionToService(String version) throws RemoteException;

    /**
     * The two times travel as longs in argument order and the callback as a binder; the reply
     * carries only the exception status and no data.
     */
    void queryPowerUsage(long startTime, long endTime, IPowerUsageCallback iPowerUsageCallback) throws RemoteException;

    /**
     * The list is sent as a string list followed by the callback binder; the register methods for
     * stability and power-thermal use the same layout under their own codes.
     */
    void registerPerformancePayload(List<String> list, ICallbackPayload iCallbackPayload) throws RemoteException;

    void registerPowerThermalPayload(List<String> list, ICallbackPayload iCallbackPayload) throws RemoteException;

    void registerPressurePayload(List<String> list, IPressureCallbackPayload iPressureCallbackPayload) throws RemoteException;

    void registerStabilityPayload(List<String> list, ICallbackPayload iCallbackPayload) throws RemoteException;

    void unregisterPerformancePayload(ICallbackPayload iCallbackPayload) throws RemoteException;

    void unregisterPowerThermalPayload(ICallbackPayload iCallbackPayload) throws RemoteException;

    void unregisterPressurePayload(IPressureCallbackPayload iPressureCallbackPayload) throws RemoteException;

    void unregisterStabilityPayload(ICallbackPayload iCallbackPayload) throws RemoteException;

    /**
     * A no-op implementation: every method does nothing, and asBinder and getServiceVersion return
     * null. It has no binder of its own, so it only works in-process, for example as the fallback
     * passed to Stub.setDefaultImpl.
     */
    public static class Default implements IDiagKitInterface {
        @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void registerStabilityPayload(List<String> list, ICallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void unregisterStabilityPayload(ICallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void registerPerformancePayload(List<String> list, ICallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void unregisterPerformancePayload(ICallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void registerPowerThermalPayload(List<String> list, ICallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void unregisterPowerThermalPayload(ICallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void registerPressurePayload(List<String> list, IPressureCallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void unregisterPressurePayload(IPressureCallbackPayload callback) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public String getServiceVersion() {
            return null;
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void pushAarVersionToService(String aarVersion) {
        }

        @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public void queryPowerUsage(long startTime, long endTime, IPowerUsageCallback callback) {
        }
    }

    /**
     * The service-side base class: a concrete service extends it and implements the interface
     * methods, and incoming transactions reach those methods through onTransact.
     */
    public static abstract class Stub extends Binder implements IDiagKitInterface {
        /**
         * Each code names one method on the wire, and the Proxy and onTransact must use the same
         * numbers; renumbering one side alone would send calls to the wrong method. Codes run 1 to
         * 11, with each register/unregister pair adjacent, for example stability at 1 and 2 and
         * pressure at 7 and 8.
         */
        public static final int TRANSACTION_getServiceVersion = 9;
        public static final int TRANSACTION_pushAarVersionToService = 10;
        public static final int TRANSACTION_queryPowerUsage = 11;
        public static final int TRANSACTION_registerPerformancePayload = 3;
        public static final int TRANSACTION_registerPowerThermalPayload = 5;
        public static final int TRANSACTION_registerPressurePayload = 7;
        public static final int TRANSACTION_registerStabilityPayload = 1;
        public static final int TRANSACTION_unregisterPerformancePayload = 4;
        public static final int TRANSACTION_unregisterPowerThermalPayload = 6;
        public static final int TRANSACTION_unregisterPressurePayload = 8;
        public static final int TRANSACTION_unregisterStabilityPayload = 2;

        @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // This registers the object under the descriptor, so queryLocalInterface returns it
            // directly and asInterface can skip the Proxy when caller and service share a process.
            attachInterface(this, IDiagKitInterface.DESCRIPTOR);
        }

        /**
         * Converts a raw binder: null gives null, a binder whose local interface is of this type
         * gives that object itself, and any other binder is wrapped in a new Proxy. Each call on a
         * remote binder builds a fresh Proxy.
         */
        public static IDiagKitInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IDiagKitInterface.DESCRIPTOR);
            // A local interface stored under the same descriptor but of another type is wrapped
            // rather than cast, so the cast below cannot fail.
            if (iin == null || !(iin instanceof IDiagKitInterface)) {
                return new Proxy(obj);
            }
            return (IDiagKitInterface) iin;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface-description query is answered with the descriptor alone, with no token
            // check and no exception header.
            if (code == Stub.INTERFACE_TRANSACTION) {
                reply.writeString(IDiagKitInterface.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerStabilityPayload /* 1 */:
                    // enforceInterface rejects a request whose leading token differs from this
                    // descriptor before any argument is read; every case begins this way.
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them: the string list
                    // first, then the callback binder. A null binder becomes a null callback
                    // through asInterface.
                    List<String> stabilityTypes = data.createStringArrayList();
                    registerStabilityPayload(stabilityTypes, ICallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    // This writes the success header that Proxy.readException consumes before any
                    // result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterStabilityPayload /* 2 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    unregisterStabilityPayload(ICallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerPerformancePayload /* 3 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    List<String> performanceTypes = data.createStringArrayList();
                    registerPerformancePayload(performanceTypes, ICallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterPerformancePayload /* 4 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    unregisterPerformancePayload(ICallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerPowerThermalPayload /* 5 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    List<String> powerThermalTypes = data.createStringArrayList();
                    registerPowerThermalPayload(powerThermalTypes, ICallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterPowerThermalPayload /* 6 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    unregisterPowerThermalPayload(ICallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerPressurePayload /* 7 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    List<String> pressureTypes = data.createStringArrayList();
                    registerPressurePayload(pressureTypes, IPressureCallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterPressurePayload /* 8 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    unregisterPressurePayload(IPressureCallbackPayload.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getServiceVersion /* 9 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    // The result follows the success header, because the Proxy reads the exception
                    // status first and then the string.
                    String _result = getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_pushAarVersionToService /* 10 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    pushAarVersionToService(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryPowerUsage /* 11 */:
                    data.enforceInterface(IDiagKitInterface.DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readLong fills
                    // startTime and the second fills endTime, matching the Proxy's write order.
                    queryPowerUsage(data.readLong(), data.readLong(), IPowerUsageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder.onTransact. When it does not handle a
                    // code it returns false, which the Proxy sees as an unhandled call and may
                    // route to the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDiagKitInterface {
            /**
             * Every Proxy of this interface shares this field. It is set at most once through
             * Stub.setDefaultImpl and is consulted only when transact reports that a code was not
             * handled.
             */
            public static IDiagKitInterface sDefaultImpl;
            /**
             * The binder of the remote service; asBinder returns it, so passing this Proxy on
             * hands over the remote binder itself.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface, com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void registerStabilityPayload(List<String> callbackTypes, ICallbackPayload cb) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, so they are returned
                // even when transact or readException throws; neither may be used after the method
                // ends.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStringList(callbackTypes);
                    // A null callback is sent as a null binder, which the service decodes back to
                    // a null callback.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // transact returns true when the service handled the code. In that case, or
                    // when no default is set, readException rethrows any exception the service
                    // reported. Only a false result with a default present runs the call locally
                    // on that default, with the original arguments.
                    if (this.mRemote.transact(Stub.TRANSACTION_registerStabilityPayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerStabilityPayload(callbackTypes, cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void unregisterStabilityPayload(ICallbackPayload cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Unregistering sends only the callback binder; the service matches it against
                    // what was registered, so the same callback object should be passed as at
                    // registration.
                    if (this.mRemote.transact(Stub.TRANSACTION_unregisterStabilityPayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterStabilityPayload(cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as registerStabilityPayload but under code 3, so the service dispatches
             * to registerPerformancePayload.
             */
            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void registerPerformancePayload(List<String> callbackTypes, ICallbackPayload cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStringList(callbackTypes);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_registerPerformancePayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerPerformancePayload(callbackTypes, cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void unregisterPerformancePayload(ICallbackPayload cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_unregisterPerformancePayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterPerformancePayload(cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void registerPowerThermalPayload(List<String> callbackTypes, ICallbackPayload cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStringList(callbackTypes);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_registerPowerThermalPayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerPowerThermalPayload(callbackTypes, cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void unregisterPowerThermalPayload(ICallbackPayload cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_unregisterPowerThermalPayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterPowerThermalPayload(cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The pressure pair uses IPressureCallbackPayload, but the binder is written the same
             * way as the other callbacks.
             */
            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void registerPressurePayload(List<String> callbackTypes, IPressureCallbackPayload cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStringList(callbackTypes);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_registerPressurePayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerPressurePayload(callbackTypes, cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void unregisterPressurePayload(IPressureCallbackPayload cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_unregisterPressurePayload, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterPressurePayload(cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public String getServiceVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    // After a handled transaction the reply holds the status header and then the
                    // version string, read in that order; a null string written by the service
                    // comes back as null.
                    if (this.mRemote.transact(Stub.TRANSACTION_getServiceVersion, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    // This is reached only when transact returned false and a default exists; with
                    // Default installed it returns null.
                    return Stub.getDefaultImpl().getServiceVersion();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void pushAarVersionToService(String aarVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    // The version string is the only argument after the token, matching the single
                    // readString in onTransact.
                    _data.writeString(aarVersion);
                    if (this.mRemote.transact(Stub.TRANSACTION_pushAarVersionToService, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().pushAarVersionToService(aarVersion);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface
            public void queryPowerUsage(long startTime, long endTime, IPowerUsageCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IDiagKitInterface.DESCRIPTOR);
                    // The write order of startTime, endTime and then the callback must match the
                    // reads in onTransact; swapping the first two would silently reverse the
                    // range.
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_queryPowerUsage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().queryPowerUsage(startTime, endTime, cb);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the fallback shared by every Proxy of this interface. The check order matters:
         * a second call throws even when its argument is null, a first call with null returns
         * false and stores nothing, and only a non-null first call stores the value and returns
         * true. Nothing here clears or replaces it later.
         */
        public static boolean setDefaultImpl(IDiagKitInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the stored fallback, or null; each Proxy method checks it after transact.
         */
        public static IDiagKitInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
