/*
 * Wraps the message-list response and exposes its payload as MtopQueryMessageListResponseData
 * through the overridden getData.
 */
package com.taobao.live4anchor.push.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MtopQueryMessageListResponse extends NetBaseOutDo {
    private MtopQueryMessageListResponseData data;

    @Override
    public MtopQueryMessageListResponseData getData() {
        return data;
    }

    public void setData(MtopQueryMessageListResponseData data) {
        this.data = data;
    }
}
