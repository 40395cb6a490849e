// Stand-in for the network SDK's client interface (anetwork.channel.Network): sends a request in
// the background (the future answers the response once it has finished) or on the calling thread.
package anetwork.channel;

import android.os.Handler;

import anetwork.channel.aidl.Connection;

import java.util.concurrent.Future;

public interface Network {
    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);

    Response syncSend(Request request, Object context);

    Connection getConnection(Request request, Object context);
}
