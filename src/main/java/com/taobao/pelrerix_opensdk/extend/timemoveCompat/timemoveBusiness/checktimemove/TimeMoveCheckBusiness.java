/*
 * Sends the check call for a live session: request puts only liveId on a TimeMoveCheckRequest and
 * passes it to startRequest with type 0, naming TimeMoveCheckResponse as the result class.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class TimeMoveCheckBusiness extends BasePreStat {
    public TimeMoveCheckBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void request(String liveId) {
        TimeMoveCheckRequest request = new TimeMoveCheckRequest();
        request.liveId = liveId;
        startRequest(0, request, TimeMoveCheckResponse.class);
    }
}
