/*
 * Response type for the invite check; getData overrides the base accessor with a narrower return
 * type, so callers read LiveMultiLinkageCheckResponseData without a cast.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class LiveMultiLinkageCheckResponse extends NetBaseOutDo {
    private LiveMultiLinkageCheckResponseData data;

    @Override
    public LiveMultiLinkageCheckResponseData getData() {
        return data;
    }

    public void setData(LiveMultiLinkageCheckResponseData data) {
        this.data = data;
    }
}
