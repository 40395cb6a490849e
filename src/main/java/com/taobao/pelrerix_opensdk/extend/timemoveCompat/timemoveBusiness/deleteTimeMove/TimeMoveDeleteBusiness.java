/*
 * Deletes an entry for a live session: request fills liveId and itemId on a TimeMoveDeleteRequest
 * and starts it with type 0, naming TimeMoveDeleteResponse as the result class.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.deleteTimeMove;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class TimeMoveDeleteBusiness extends BasePreStat {
    public TimeMoveDeleteBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener);
    }

    public void request(String liveId, String itemId) {
        // Only liveId and itemId are set, so timeMovingId and timeMovingType stay null on every
        // request built here.
        TimeMoveDeleteRequest request = new TimeMoveDeleteRequest();
        request.liveId = liveId;
        request.itemId = itemId;
        startRequest(0, request, TimeMoveDeleteResponse.class);
    }
}
