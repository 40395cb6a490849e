// Stand-in for the network SDK's cross-process body stream (anetwork.channel.aidl.ParcelableInputStream):
// reads the response body the stand-in HttpNetwork fetched.
package anetwork.channel.aidl;

import android.os.RemoteException;

public interface ParcelableInputStream {
    int length() throws RemoteException;

    int read(byte[] buffer) throws RemoteException;

    void close() throws RemoteException;
}
