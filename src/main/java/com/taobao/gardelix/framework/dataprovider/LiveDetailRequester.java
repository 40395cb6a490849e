/*
 * Wraps the live-detail call: it copies the caller's identifiers into a LiveDetailRequest and
 * starts it through BaseRequester, with the reply typed as LiveDetailResponse and reported to the
 * listener passed at construction.
 */
package com.taobao.gardelix.framework.dataprovider;

import com.valtebex.taolive.sdk.business.BaseRequester;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveDetailRequester extends BaseRequester {

    public LiveDetailRequester(INetworkListener networkListener) {
        super(networkListener);
    }

    // the type argument is not sent with the request
    public void requestLiveDetail(String liveId, String creatorId, String extendJson, String type){
        
        LiveDetailRequest request=new LiveDetailRequest();
        request.liveId=liveId;
        request.creatorId=creatorId;
        request.extendJson=extendJson;
        startRequest(1, request, LiveDetailResponse.class);
    }
}
