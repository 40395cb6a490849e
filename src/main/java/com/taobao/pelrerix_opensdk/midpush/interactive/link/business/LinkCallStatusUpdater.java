/*
 * Wraps the call-status update: the constructor passes the listener to the base class, and
 * updateCallStatus starts the request with type 0 and UpdateLinkCallStatusResponse as the response
 * class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LinkCallStatusUpdater extends BasePreStat {

    public LinkCallStatusUpdater(INetworkListener networkListener) {
        super(networkListener);
    }

    public void updateCallStatus(UpdateLinkCallStatusRequest request) {
        startRequest(0, request, UpdateLinkCallStatusResponse.class);
    }
}
