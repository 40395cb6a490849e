/*
 * Network response wrapper whose typed payload is the live share config, returned by the
 * overriding getData and stored through setData.
 */
package com.taobao.taolive.room.business.share;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class GetLiveShareConfigResponse extends NetBaseOutDo {
    private GetLiveShareConfigResponseData data;

    @Override
    public GetLiveShareConfigResponseData getData() {
        return data;
    }

    public void setData(GetLiveShareConfigResponseData data) {
        this.data = data;
    }
}
