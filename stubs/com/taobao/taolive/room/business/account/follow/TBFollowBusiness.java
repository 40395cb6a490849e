// Stand-in for the room's default follow business (com.taobao.taolive.room.business.account.follow.TBFollowBusiness),
// whose follow server calls no file in the tree names. No follow server stands behind it: every call
// answers as the network layer does without network (onSystemError with a NETWORK_ERROR response).
package com.taobao.taolive.room.business.account.follow;

import com.gardelix.adapter.follow.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

public class TBFollowBusiness extends BasePreStat {

    public TBFollowBusiness(INetworkListener listener) {
        super(listener);
    }

    @Override
    public void follow(String accountId, int accountType, String originPage, String originFlag) {
        fail(10);
    }

    @Override
    public void unFollow(String accountId, int accountType, String originPage, String originFlag) {
        fail(20);
    }

    @Override
    public void isFollow(String accountId) {
        fail(30);
    }

    private void fail(int requestType) {
        if (mListener != null) {
            NetResponse response = new NetResponse();
            response.setRetCode("NETWORK_ERROR");
            response.setRetMsg("network error: no response");
            mListener.onSystemError(requestType, response, this);
        }
    }
}
