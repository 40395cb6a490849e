/*
 * Wraps PK creation: the constructor passes the listener to the base class, and createPk starts
 * the request with type 0 and LinkLiveCreatePKResponse as the response class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LinkLiveCreatePKClient extends BasePreStat {
    public LinkLiveCreatePKClient(INetworkListener networkListener) {
        super(networkListener);
    }

    public void createPk(LinkLiveCreatePKRequest request) {
        startRequest(0, request, LinkLiveCreatePKResponse.class);
    }
}
