/*
 * Fetches the video commission notice: each getNotice call builds a new
 * VideoCommissionNoticeRequest and starts it through the base, and the listener receives a
 * VideoCommissionNoticeResponse.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class VideoCommissionNoticeBussiness extends BaseDetailBusiness {
    public VideoCommissionNoticeBussiness(INetworkListener listener) {
        super(listener, true);
    }

    public void getNotice() {
        VideoCommissionNoticeRequest request = new VideoCommissionNoticeRequest();
        this.startRequest(0, request, VideoCommissionNoticeResponse.class);
    }
}
