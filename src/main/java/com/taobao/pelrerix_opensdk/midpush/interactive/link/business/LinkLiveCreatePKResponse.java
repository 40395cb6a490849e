package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Typed wrapper for the create-PK reply; the covariant getData override returns
 * LinkLiveCreatePKResponseData, so callers need no cast.
 */
public class LinkLiveCreatePKResponse extends NetBaseOutDo {

    private LinkLiveCreatePKResponseData data;

    @Override
    public LinkLiveCreatePKResponseData getData() {
        return data;
    }

    public void setData(LinkLiveCreatePKResponseData data) {
        this.data = data;
    }
}
