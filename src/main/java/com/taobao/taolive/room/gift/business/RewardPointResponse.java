/*
 * Typed wrapper of the balance query, read as data.result.point. Both data and result stay null
 * unless the parsed body filled them, so check each level before reading the balance.
 */
package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * 查询淘金币余额 返回值: data.result.point is the account's point balance.
 */
public class RewardPointResponse extends NetBaseOutDo {
    private RewardPointObject data;

    @Override
    public RewardPointObject getData() {
        return data;
    }

    public void setData(RewardPointObject data) {
        this.data = data;
    }

    public static class RewardPointObject {
        public RewardPoint result;
    }

    public static class RewardPoint {
        public long point;
    }
}
