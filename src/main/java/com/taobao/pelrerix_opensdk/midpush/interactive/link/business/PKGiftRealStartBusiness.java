/*
 * Sends one PK gift start request through the base business class to the listener given at
 * construction.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PKGiftRealStartBusiness extends BaseDetailBusiness {

    public PKGiftRealStartBusiness(INetworkListener mIRemoteListener) {
        super(mIRemoteListener);
    }

    public void request(PKGiftRealStartRequest request) {
        // 0 is the request type passed to startRequest, and PKGiftRealStartResponse.class names
        // the type the reply is read into.
        startRequest(0, request, PKGiftRealStartResponse.class);
    }
}
