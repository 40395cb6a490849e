/*
 * Sends a link-call status update through the base business class, using request type 0, and reads
 * the reply into UpdateLinkCallStatusResponse for the construction-time listener.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class UpdateLinkCallStatusBusiness extends BaseDetailBusiness {

    public UpdateLinkCallStatusBusiness(INetworkListener mIRemoteListener) {
        super(mIRemoteListener);
    }

    public void request(UpdateLinkCallStatusRequest request) {
        startRequest(0, request, UpdateLinkCallStatusResponse.class);
    }
}
