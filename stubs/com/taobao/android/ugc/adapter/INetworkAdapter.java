// Stand-in for the UGC SDK's network hook (com.taobao.android.ugc.adapter.INetworkAdapter, outside code): the host sends a request and answers the listener.
package com.taobao.android.ugc.adapter;

import com.taobao.android.ugc.adapter.network.IRemoteListener;
import com.taobao.android.ugc.adapter.network.Request;

public interface INetworkAdapter {
    void sendRequest(Request request, IRemoteListener listener);
}
