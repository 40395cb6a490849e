/*
 * Wraps the specific-user query: the constructor passes the listener to the base class, and
 * querySpecificUser starts the request with type 0 and LiveLinkageSpecificuserGetResponse as the
 * response class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveLinkageSpecificuserGetBusiness extends BasePreStat {

    public LiveLinkageSpecificuserGetBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void querySpecificUser(LiveLinkageSpecificuserGetRequest request) {
        startRequest(0, request, LiveLinkageSpecificuserGetResponse.class);
    }

}
