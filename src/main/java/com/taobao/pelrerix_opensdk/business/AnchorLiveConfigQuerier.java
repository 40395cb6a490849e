/*
 * Sends an AnchorLiveConfigQueryRequest through BaseNetworkBusiness with leading argument 0, and
 * parses the reply as AnchorLiveConfigQueryResponse for the listener given to the constructor.
 */
package com.taobao.pelrerix_opensdk.business;

import com.valtebex.taolive.sdk.business.BaseNetworkBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class AnchorLiveConfigQuerier extends BaseNetworkBusiness {
    public AnchorLiveConfigQuerier(INetworkListener listener) {
        super(listener);
    }

    public void query(AnchorLiveConfigQueryRequest request) {
        startRequest(0, request, AnchorLiveConfigQueryResponse.class);
    }

}
