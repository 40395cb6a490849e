package com.valtebex.taolive.sdk.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * The live SDK's request base (BasePreStat, as its business classes name it): the same request and reply handling as
 * com.taobao.taolive.sdk.business.BaseDetailBusiness.
 */
public class BasePreStat extends com.taobao.taolive.sdk.business.BaseDetailBusiness {
    public BasePreStat(INetworkListener listener) {
        super(listener);
    }

    public BasePreStat(INetworkListener listener, boolean isPost) {
        super(listener, isPost);
    }
}
