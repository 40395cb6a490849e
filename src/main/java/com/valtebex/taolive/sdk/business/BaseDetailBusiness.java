package com.valtebex.taolive.sdk.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * The live SDK's request base under this package's name: the same request and reply handling as
 * com.taobao.taolive.sdk.business.BaseDetailBusiness.
 */
public class BaseDetailBusiness extends com.taobao.taolive.sdk.business.BaseDetailBusiness {
    public BaseDetailBusiness(INetworkListener listener) {
        super(listener);
    }

    public BaseDetailBusiness(INetworkListener listener, boolean isPost) {
        super(listener, isPost);
    }
}
