/*
 * Cancels a content-based time move by filling a TimeMoveCancelContentRequest and passing it to
 * the inherited startRequest, with 0 and TimeMoveCancelContentResponse as the reply class. The
 * listener given at construction goes to BasePreStat.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.cancelContenttimestamp;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * 取消内容时移
 */
public class TimeMoveCancelContentBusiness extends BasePreStat {

    public TimeMoveCancelContentBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void request(String liveID, String timeID) {
        TimeMoveCancelContentRequest request = new TimeMoveCancelContentRequest();
        request.liveId = liveID;
        request.timeMovingId = timeID;
        startRequest(0, request, TimeMoveCancelContentResponse.class);
    }
}
