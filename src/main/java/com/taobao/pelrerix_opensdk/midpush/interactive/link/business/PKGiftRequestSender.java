/*
 * Wraps the PK gift start: the constructor passes the listener to the base class, and
 * startPkGiftReal starts the request with type 0 and PKGiftRealStartResponse as the response
 * class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PKGiftRequestSender extends BasePreStat {
    public PKGiftRequestSender(INetworkListener networkListener) {
        super(networkListener);
    }

    public void startPkGiftReal(PKGiftRealStartRequest realStartRequest) {
        startRequest(0, realStartRequest, PKGiftRealStartResponse.class);
    }
}
