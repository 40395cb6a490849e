/*
 * Typed response shared by the publishThumb and publishCart calls; getData narrows the base data
 * to PKFavorCartResponseData.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * 直播PK 点赞/购物车 返回值
 */
public class PKFavorCartResponse extends NetBaseOutDo {
    private PKFavorCartResponseData data;

    @Override
    public PKFavorCartResponseData getData() {
        return data;
    }

    public void setData(PKFavorCartResponseData data) {
        this.data = data;
    }
}
