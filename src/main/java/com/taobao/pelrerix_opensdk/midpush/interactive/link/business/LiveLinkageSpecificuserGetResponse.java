package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Typed wrapper for the specific-user reply; the covariant getData returns
 * LiveLinkageSpecificuserGetResponseData, so callers read result without casting.
 */
public class LiveLinkageSpecificuserGetResponse extends NetBaseOutDo {

    private LiveLinkageSpecificuserGetResponseData data;

    @Override
    public LiveLinkageSpecificuserGetResponseData getData() {
        return data;
    }

    public void setData(LiveLinkageSpecificuserGetResponseData data) {
        this.data = data;
    }
}
