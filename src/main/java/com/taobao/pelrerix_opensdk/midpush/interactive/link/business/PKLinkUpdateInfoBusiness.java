/*
 * Wraps the PK info update: the constructor passes the listener to the base class, and
 * updatePkLinkInfo starts the request with type 0 and PKLinkUpdateInfoResponse as the response
 * class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PKLinkUpdateInfoBusiness extends BasePreStat {


    public PKLinkUpdateInfoBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void updatePkLinkInfo(PKLinkUpdateInfoRequest request) {
        startRequest(0, request, PKLinkUpdateInfoResponse.class);
    }
}
