/*
 * Sends the recent-lives query: queryRecentLives wraps the item id in a request and starts it with
 * request type 0 and the recent-lives response class; the constructor's INetworkListener goes to
 * the base class.
 */
package com.taobao.live4anchor.livevideo.upload.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class TimemoveQueryRecentLivesBusiness extends BaseDetailBusiness {

    public TimemoveQueryRecentLivesBusiness(INetworkListener handler) {
        super(handler);
    }

    public void queryRecentLives(String itemId){
        MtopTaobaoDreamwebTimemoveQueryRecentLivesRequest createLiveRequest = new MtopTaobaoDreamwebTimemoveQueryRecentLivesRequest();
        createLiveRequest.setItemId(itemId);
        startRequest(0, createLiveRequest, MtopTaobaoDreamwebTimemoveQueryRecentLivesResponse.class);
    }
}
