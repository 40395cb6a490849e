package com.valtebex.taolive.sdk.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/** The live SDK's request base under the name its businesses use: see BaseDetailBusiness. */
public class BaseNetworkBusiness extends BaseDetailBusiness {
    public BaseNetworkBusiness(INetworkListener listener) {
        super(listener);
    }

    public BaseNetworkBusiness(INetworkListener listener, boolean isPost) {
        super(listener, isPost);
    }
}
