/*
 * Defines a one-method Binder interface through which one process hands a PressureCallbackPayload
 * and an IDoPlayloadComplete callback to a listener in another. A caller wraps a received IBinder
 * with Stub.asInterface, which yields the local object for a same-process binder or a Proxy
 * otherwise. The Proxy writes an interface token, a presence flag with the payload, and the
 * callback binder into a Parcel and transacts. On the receiving side Stub.onTransact checks the
 * token, reads the fields back in the same order and calls receivePayloadData on the concrete
 * subclass. A static default implementation, settable once, takes the call when the transaction is
 * not handled.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPressureCallbackPayload extends IInterface
{
    String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.IPressureCallbackPayload";

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPressureCallbackPayload {
        /**
         * Code the Proxy sends and onTransact switches on; both sides must use the same value.
         */
        public static final int TRANSACTION_receivePayloadData = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPressureCallbackPayload interface,
         * generating a proxy if needed.
         */
        public static IPressureCallbackPayload asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a binder living in this process this returns the Stub itself, so calls skip
            // parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPressureCallbackPayload))) {
                return ((IPressureCallbackPayload) iin);
            }
            return new IPressureCallbackPayload.Stub.Proxy(obj);
        }

        /**
         * Retrieve the system default implementation of the IPressureCallbackPayload interface.
         */
        public static IPressureCallbackPayload getDefaultImpl() {
            return IPressureCallbackPayload.Stub.Proxy.defaultImpl;
        }

        /**
         * Set the default implementation of the IPressureCallbackPayload interface.
         */
        public static boolean setDefaultImpl(IPressureCallbackPayload impl) {
            // Once a default is installed, any further call throws, whatever its argument; passing
            // null before that just returns false.
            if ((IPressureCallbackPayload.Stub.Proxy.defaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if ((impl != null)) {
                IPressureCallbackPayload.Stub.Proxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a client ask which descriptor this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_receivePayloadData:
                    // Rejects parcels whose token is not DESCRIPTOR, as written by the Proxy's
                    // writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    PressureCallbackPayload _arg0;
                    // Mirrors the Proxy's flag: 0 means a null payload was sent, any other int
                    // means the payload's fields follow.
                    if ((0 != data.readInt())) {
                        _arg0 = PressureCallbackPayload.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IDoPlayloadComplete _arg1;

                    // Yields null when the sender passed no completion callback.
                    _arg1 = IDoPlayloadComplete.Stub.asInterface(data.readStrongBinder());

                    this.receivePayloadData(_arg0, _arg1);
                    // Marks the reply as successful so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IPressureCallbackPayload {
            private IBinder binder;

            public Proxy(IBinder remote) {
                this.binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void receivePayloadData(PressureCallbackPayload payload, IDoPlayloadComplete iDoPlayloadComplete) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Only the callback's binder travels, letting the receiver call back into the
                    // sending process.
                    _data.writeStrongBinder((iDoPlayloadComplete != null) ? iDoPlayloadComplete.asBinder() : null);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    boolean _status = binder.transact(TRANSACTION_receivePayloadData, _data, _reply, 0);
                    // A false result means the remote side did not handle the code; the installed
                    // default then takes the call and the reply is not read.
                    if (!_status && IPressureCallbackPayload.Stub.getDefaultImpl() != null) {
                        IPressureCallbackPayload.Stub.getDefaultImpl().receivePayloadData(payload, iDoPlayloadComplete);

                        return;
                    }
                    // Rethrows here any exception the remote side recorded in the reply.
                    _reply.readException();

                } finally {
                    // Both parcels are recycled on every path, including the early return and
                    // thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback set through Stub.setDefaultImpl and read by every Proxy.
             */
            public static IPressureCallbackPayload defaultImpl;

        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it has no binder to send.
     */
    class Default implements IPressureCallbackPayload {
        @Override
        public void receivePayloadData(PressureCallbackPayload payload, IDoPlayloadComplete iDoPlayloadComplete){
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void receivePayloadData(PressureCallbackPayload payload, IDoPlayloadComplete iDoPlayloadComplete) throws RemoteException;

}
