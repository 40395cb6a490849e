// Stand-in for the UGC SDK's network answer listener (com.taobao.android.ugc.adapter.network.IRemoteListener, outside code).
package com.taobao.android.ugc.adapter.network;

public interface IRemoteListener {
    void onSuccess(Response response);

    void onError(Response response);
}
