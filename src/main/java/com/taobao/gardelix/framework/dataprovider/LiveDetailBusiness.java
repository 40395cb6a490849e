/*
 * Builds a live-room detail request from its arguments and starts it through the base business
 * class, which is given the network listener.
 */
package com.taobao.gardelix.framework.dataprovider;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveDetailBusiness extends BaseDetailBusiness {
    /**
     * 构造函数
     */
    public LiveDetailBusiness(INetworkListener networkListener) {
        super(networkListener);
    }


    public void getDetail(String liveId, String creatorId, String extendJson, String userId3) {
        LiveDetailRequest mtopRequest = new LiveDetailRequest();
        mtopRequest.liveId = liveId;
        mtopRequest.creatorId = creatorId;
        mtopRequest.extendJson = extendJson;
        // Hands the filled request to the base class with 1 as the first argument and
        // LiveDetailResponse as the type to read the reply into.
        startRequest(1, mtopRequest, LiveDetailResponse.class);
    }
}
