/*
 * Builds a location recommendation request from coordinates, a keyword and paging values, then
 * starts it through BaseDetailBusiness, which receives the listener from the constructor.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.live4anchor.channel.BaseDetailBusiness;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;

public class PoiRecommendBusiness extends BaseDetailBusiness  {

    public PoiRecommendBusiness(IRemoteBaseListener businessLister) {
        super(businessLister);
    }

    public void execute(double latitude, double longitude, String keyword, int pageNo, int pageSize) {

        PoiRecommendRequest request = new PoiRecommendRequest();
        request.setLat(latitude);
        request.setLon(longitude);
        request.setKeywords(keyword);
        // pageNo and pageSize arrive as ints and widen to the request's long fields; for example,
        // 2 and 20 become 2L and 20L.
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);

        // 0 is passed as the request code, and PoiRecommendResponse names the expected reply type.
        startRequest(0, request, PoiRecommendResponse.class);
    }
}
