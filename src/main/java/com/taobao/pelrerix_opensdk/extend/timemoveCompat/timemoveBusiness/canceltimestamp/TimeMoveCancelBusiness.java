/*
 * Cancels an item time move by filling a TimeMoveCancelRequest with the item and live ids. It
 * passes the request to the inherited startRequest with TimeMoveCancelResponse as the reply class.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.canceltimestamp;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * 取消时移
 */
public class TimeMoveCancelBusiness extends BasePreStat {

    public TimeMoveCancelBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void request(String liveID, String itemID) {
        TimeMoveCancelRequest request = new TimeMoveCancelRequest();
        request.itemId = itemID;
        request.liveId = liveID;
        startRequest(0, request, TimeMoveCancelResponse.class);
    }
}
