/*
 * Wraps the linkage check: the constructor passes the listener to the base class, and
 * checkLiveLinkage starts the request with type 0 and LiveLinkageCheckResponse as the response
 * class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveLinkageCheckBusiness extends BasePreStat {
    public LiveLinkageCheckBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void checkLiveLinkage(LiveLinkageCheckRequest request) {
        startRequest(0, request, LiveLinkageCheckResponse.class);
    }
}
