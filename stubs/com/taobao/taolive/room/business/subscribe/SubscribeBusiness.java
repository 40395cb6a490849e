// Stand-in for the room's subscribe business (com.taobao.taolive.room.business.subscribe.SubscribeBusiness),
// whose server call no file in the tree names. No subscribe server stands behind it: a subscribe
// answers as the network layer does without network (onSystemError with a NETWORK_ERROR response).
package com.taobao.taolive.room.business.subscribe;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

public class SubscribeBusiness {
    private final INetworkListener mListener;

    public SubscribeBusiness(INetworkListener listener) {
        mListener = listener;
    }

    public void subscribe(long userId) {
        if (mListener != null) {
            NetResponse response = new NetResponse();
            response.setRetCode("NETWORK_ERROR");
            response.setRetMsg("network error: no response");
            mListener.onSystemError(0, response, this);
        }
    }
}
