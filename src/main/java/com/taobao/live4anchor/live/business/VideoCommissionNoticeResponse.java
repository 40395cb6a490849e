/*
 * Response wrapper for the notice fetch; the overridden getData returns
 * VideoCommissionNoticeResponseData instead of the base type.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class VideoCommissionNoticeResponse extends NetBaseOutDo {

    private VideoCommissionNoticeResponseData data;

    @Override
    public VideoCommissionNoticeResponseData getData() {
        return data;
    }

    public void setData(VideoCommissionNoticeResponseData data) {
        this.data = data;
    }
}
