package com.taobao.taolive.room.business.account.follow;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * The follow check's answer; getData may return null when the body had no data.
 */
public class FollowDetailResponse extends NetBaseOutDo {

    private FollowDetailResponseData data;

    @Override
    public FollowDetailResponseData getData() {
        return data;
    }

    public void setData(FollowDetailResponseData data) {
        this.data = data;
    }
}
