/*
 * Fetches the notice: each call to requestCommissionNotice builds a fresh
 * VideoCommissionNoticeRequest with default values and starts it with id 0, parsing the result as
 * VideoCommissionNoticeResponse.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class VideoCommissionNoticeBusiness extends BaseDetailBusiness {

    public VideoCommissionNoticeBusiness(INetworkListener listener) {
        super(listener, true);
    }

    public void requestCommissionNotice() {
        startRequest(0, new VideoCommissionNoticeRequest(), VideoCommissionNoticeResponse.class);
    }
}
