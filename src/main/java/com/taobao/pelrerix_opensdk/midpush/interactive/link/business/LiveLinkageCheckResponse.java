package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Typed wrapper for the linkage-check reply; getData returns LiveLinkageCheckResponseData
 * directly, with no cast.
 */
public class LiveLinkageCheckResponse extends NetBaseOutDo {

    private LiveLinkageCheckResponseData data;

    @Override
    public LiveLinkageCheckResponseData getData() {
        return data;
    }

    public void setData(LiveLinkageCheckResponseData data) {
        this.data = data;
    }
}
