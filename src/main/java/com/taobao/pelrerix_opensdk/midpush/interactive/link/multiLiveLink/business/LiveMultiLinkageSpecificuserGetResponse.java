/*
 * Reply for the single-user support query; it narrows getData to the typed payload.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class LiveMultiLinkageSpecificuserGetResponse extends NetBaseOutDo {
    private LiveMultiLinkageSpecificuserGetResponseData data;

    @Override
    public LiveMultiLinkageSpecificuserGetResponseData getData() {
        return data;
    }

    public void setData(LiveMultiLinkageSpecificuserGetResponseData data) {
        this.data = data;
    }
}
