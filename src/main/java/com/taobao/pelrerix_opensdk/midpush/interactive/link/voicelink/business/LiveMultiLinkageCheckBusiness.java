/*
 * Sends a multi-linkage check request through the inherited network machinery, with responses
 * parsed into LiveMultiLinkageCheckResponse and delivered to the listener given at construction.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * Function：checkbusiness<br>
 */
public class LiveMultiLinkageCheckBusiness extends BaseDetailBusiness {
    public LiveMultiLinkageCheckBusiness(INetworkListener listener) {
        super(listener) ;
    }
    public void request(LiveMultiLinkageCheckRequest request){

        // Uses request type 0 and names the response class, so the base class can map the returned
        // data onto it.
        startRequest(0,request, LiveMultiLinkageCheckResponse.class) ;
    }
}
