/*
 * Sends an invite check by passing the request to BasePreStat.startRequest with 0 as its first
 * argument and LiveMultiLinkageCheckResponse as the class to decode into; the constructor hands
 * its listener to the base class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveMultiLinkageCheckService extends BasePreStat {

    public LiveMultiLinkageCheckService(INetworkListener iNetWorkReult) {
        super(iNetWorkReult);
    }

    public void sendCheck(LiveMultiLinkageCheckRequest request) {
        startRequest(0, request, LiveMultiLinkageCheckResponse.class);
    }
}
