/*
 * Thin requester that hands its listener to BasePreStat and sends the level-resources request with
 * id 0, asking for a FansLevelResourcesResponse reply.
 */
package com.taobao.pelrerix_opensdk.widget.fanslevel;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class FansLevelResourcesRequester extends BasePreStat {

    public FansLevelResourcesRequester(INetworkListener networkListener) {
        super(networkListener);
    }

    public void requestResources() {
        startRequest(0, new FansLevelResourcesRequest(), FansLevelResourcesResponse.class);
    }
}
