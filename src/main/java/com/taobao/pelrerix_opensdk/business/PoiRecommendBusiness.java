/*
 * Builds a location-recommendation request from coordinates, keywords and paging, and starts it
 * with leading argument 0. The reply is parsed as PoiRecommendResponse for the constructor's
 * listener.
 */
package com.taobao.pelrerix_opensdk.business;

import com.valtebex.taolive.sdk.business.BaseNetworkBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PoiRecommendBusiness extends BaseNetworkBusiness {
    public PoiRecommendBusiness(INetworkListener listener) {
        super(listener);
    }

    public void queryPoiRecommend(double lat, double lon, String keywords, int pageNo, int pageSize) {
        PoiRecommendRequest request = new PoiRecommendRequest();
        request.setLat(lat);
        request.setLon(lon);
        request.setKeywords(keywords);
        // The int paging values widen to the request's long fields without loss.
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        startRequest(0, request, PoiRecommendResponse.class);
    }

}
