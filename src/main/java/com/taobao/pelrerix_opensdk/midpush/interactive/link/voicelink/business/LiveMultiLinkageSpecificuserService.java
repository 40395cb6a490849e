/*
 * Sends a specific-user lookup through BasePreStat.startRequest with 0 as its first argument and
 * LiveMultiLinkageSpecificuserGetResponse as the class to decode into; the constructor hands its
 * listener to the base class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveMultiLinkageSpecificuserService extends BasePreStat {

    public LiveMultiLinkageSpecificuserService(INetworkListener iNetWorkReult) {
        super(iNetWorkReult);
    }

    public void sendQuery(LiveMultiLinkageSpecificuserGetRequest request) {
        startRequest(0, request, LiveMultiLinkageSpecificuserGetResponse.class);
    }
}
