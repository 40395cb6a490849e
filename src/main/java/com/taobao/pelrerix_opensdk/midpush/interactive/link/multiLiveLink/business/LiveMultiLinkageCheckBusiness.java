/*
 * Sends the multi-link invite check request through the inherited startRequest, using request type
 * 0 and LiveMultiLinkageCheckResponse as the reply class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * 连麦权限校验接口
 */
public class LiveMultiLinkageCheckBusiness extends BasePreStat {
    public LiveMultiLinkageCheckBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void checkLinkage(LiveMultiLinkageCheckRequest request) {
        startRequest(0, request, LiveMultiLinkageCheckResponse.class);
    }
}
