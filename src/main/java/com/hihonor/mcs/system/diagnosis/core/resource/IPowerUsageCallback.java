/*
 * Defines a Binder interface that delivers PowerUsageStats and a completion handle across
 * processes. Proxy, on the calling side, packs the arguments into a parcel and sends transaction 1
 * as a one-way call. Stub, on the receiving side, unpacks them in onTransact and calls its own
 * receiveQueryData. Both sides must agree on the descriptor and on the layout: interface token, a
 * presence int, the stats if present, then the completion binder. Default does nothing.
 */
package com.hihonor.mcs.system.diagnosis.core.resource;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete;

public interface IPowerUsageCallback extends IInterface {
    String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.resource.IPowerUsageCallback";

    void receiveQueryData(PowerUsageStats powerUsageStats, IDoQueryComplete completion) throws RemoteException;

    abstract class Stub extends Binder implements IPowerUsageCallback {
        /**
         * Transaction code shared by Proxy.receiveQueryData and Stub.onTransact; both must use the
         * same value.
         */
        public static final int TRANSACTION_receiveQueryData = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process
            // returns it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPowerUsageCallback
         * interface, generating a proxy if needed.
         */
        public static IPowerUsageCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local object is returned as it is; only a remote binder is wrapped in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPowerUsageCallback))) {
                return ((IPowerUsageCallback) iin);
            }
            return new Proxy(obj);
        }

        public static IPowerUsageCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once: a second call throws, and passing null leaves it
         * unset and returns false.
         */
        public static boolean setDefaultImpl(IPowerUsageCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PowerUsageStats powerUsageStats;
            IDoQueryComplete complete;
            // INTERFACE_TRANSACTION answers with the descriptor, and any unknown code goes to
            // Binder's default handling.
            if (code != INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_receiveQueryData) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Rejects the call if the caller's interface token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                // A nonzero int means the proxy wrote stats after it; zero means the caller passed
                // null.
                if (0 != data.readInt()) {
                    powerUsageStats = com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats.CREATOR
                            .createFromParcel(data);
                } else {
                    powerUsageStats = null;
                }
                complete = com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete.Stub
                        .asInterface(data.readStrongBinder());
                this.receiveQueryData(powerUsageStats, complete);
                // Nothing is written to reply, because the proxy sends this call one-way without a
                // reply parcel.
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy implements IPowerUsageCallback {
            /**
             * Fallback used by every Proxy when transact returns false; it is set through
             * Stub.setDefaultImpl.
             */
            public static IPowerUsageCallback sDefaultImpl;
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void receiveQueryData(PowerUsageStats stats, IDoQueryComplete completion) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((stats != null)) {
                        data.writeInt(1);
                        stats.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((((completion != null)) ? (completion.asBinder()) : (null)));
                    // Flag 1 is FLAG_ONEWAY, so this returns without waiting for the receiver; if
                    // transact reports failure and a default implementation is set, the call goes
                    // to that implementation instead.
                    if (!this.remote.transact(TRANSACTION_receiveQueryData, data, (Parcel) null, 1)) {
                        IPowerUsageCallback ref = com.hihonor.mcs.system.diagnosis.core.resource.IPowerUsageCallback.Stub
                                .getDefaultImpl();
                        if (((ref != null))) {
                            ref.receiveQueryData(stats, completion);
                            return;
                        }
                    }
                } finally {
                    // The parcel is recycled on every path, including the early return and
                    // exceptions.
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does nothing and whose asBinder returns null.
     */
    class Default implements IPowerUsageCallback {
        @Override
        public void receiveQueryData(
                PowerUsageStats powerUsageStats, IDoQueryComplete completion) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
