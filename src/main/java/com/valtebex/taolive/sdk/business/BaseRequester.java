package com.valtebex.taolive.sdk.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/** The live SDK's request base under the name its requesters use: see BaseDetailBusiness. */
public class BaseRequester extends BaseDetailBusiness {
    public BaseRequester(INetworkListener listener) {
        super(listener);
    }
}
