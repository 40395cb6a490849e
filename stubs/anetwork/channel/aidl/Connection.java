// Stand-in for the network SDK's connection handle (anetwork.channel.aidl.Connection): the fetched
// response body as a stream.
package anetwork.channel.aidl;

import android.os.RemoteException;

public interface Connection {
    ParcelableInputStream getInputStream() throws RemoteException;
}
