/*
 * Asks for the item currently spoken in a live session: request wraps liveId in a
 * TimeMoveSpeakingRequest and starts it with type 0, naming TimeMoveSpeakingResponse as the result
 * class; the constructor passes its listener to BasePreStat.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class TimeMoveSpeakingBusiness extends BasePreStat {
    public TimeMoveSpeakingBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void request(String liveId) {
        TimeMoveSpeakingRequest request = new TimeMoveSpeakingRequest();
        request.liveId = liveId;
        startRequest(0, request, TimeMoveSpeakingResponse.class);
    }
}
