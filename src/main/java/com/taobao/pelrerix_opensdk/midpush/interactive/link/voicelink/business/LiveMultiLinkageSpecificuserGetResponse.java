/*
 * Response type for the specific-user lookup; getData narrows the base accessor's return type to
 * LiveMultiLinkageSpecificuserGetResponseData, so no cast is needed.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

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
