/*
 * Queries anchor live configuration through BaseDetailBusiness, and the listener given to the
 * constructor receives the result parsed as AnchorLiveConfigQueryResponse.
 */
package com.taobao.pelrerix_opensdk.business;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class AnchorLiveConfigQueryBusiness extends BaseDetailBusiness {

    public AnchorLiveConfigQueryBusiness(INetworkListener mINetworkListener) {
        super(mINetworkListener);
    }

    public void request(AnchorLiveConfigQueryRequest anchorLiveConfigQueryRequest) {
        // Passes 0 as the first startRequest argument, as AnchorLiveGoodsBusiness does; the caller
        // fills the request beforehand.
        this.startRequest(0, anchorLiveConfigQueryRequest, AnchorLiveConfigQueryResponse.class);
    }
}
