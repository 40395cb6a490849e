/*
 * Sends one PK-creation request through the base business class to the listener given at
 * construction.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LinkLiveCreatePKBusiness extends BaseDetailBusiness {

    public LinkLiveCreatePKBusiness(INetworkListener mIRemoteListener) {
        super(mIRemoteListener);
    }

    public void request(LinkLiveCreatePKRequest request) {
        // 0 is the request type passed to startRequest, and LinkLiveCreatePKResponse.class names
        // the type the reply is read into.
        startRequest(0, request, LinkLiveCreatePKResponse.class);
    }
}
