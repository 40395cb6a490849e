/*
 * Reply for the invite check call; it narrows getData to the typed payload.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class LiveMultiLinkageCheckResponse extends NetBaseOutDo {
    private LiveMultiLinkageCheckResponseData data;

    /**
     * Returns the typed payload, which is null until setData is called.
     */
    @Override
    public LiveMultiLinkageCheckResponseData getData() {
        return data;
    }

    public void setData(LiveMultiLinkageCheckResponseData data) {
        this.data = data;
    }
}
