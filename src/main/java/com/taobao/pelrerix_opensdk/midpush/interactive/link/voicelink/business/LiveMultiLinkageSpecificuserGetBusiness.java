/*
 * Sends a specific-user get request through the inherited network machinery, with the result
 * parsed into LiveMultiLinkageSpecificuserGetResponse and reported to the listener supplied at
 * construction.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * Function：specificuserget<br>
 */
public class LiveMultiLinkageSpecificuserGetBusiness extends BaseDetailBusiness {
    public LiveMultiLinkageSpecificuserGetBusiness(INetworkListener listener) {
        super(listener) ;
    }
    public void request(LiveMultiLinkageSpecificuserGetRequest request){

        // Request type 0 plus the response class tell the base class how to deserialize the reply.
        startRequest(0,request, LiveMultiLinkageSpecificuserGetResponse.class) ;
    }
}
