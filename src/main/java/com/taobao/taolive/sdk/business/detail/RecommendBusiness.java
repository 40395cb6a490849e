/*
 * Sends a recommendation request with a count and topic through the inherited startRequest, and
 * delivers results to the listener given at construction.
 */
package com.taobao.taolive.sdk.business.detail;

import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;

public class RecommendBusiness extends BaseDetailBusiness {

	public RecommendBusiness(IRemoteBaseListener listener) {
		super(listener);
	}

	public void recommend(long count, String topic) {
        RecommendRequest request = new RecommendRequest();
        request.count = count;
        request.topic = topic;
        startRequest(1, request, RecommendResponse.class);
    }

}
