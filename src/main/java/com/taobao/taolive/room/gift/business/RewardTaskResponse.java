package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * 打赏任务 返回值: data.result holds the activity id of the task and the point balance left after it.
 */
public class RewardTaskResponse extends NetBaseOutDo {
    private RewardResultObject data;

    @Override
    public RewardResultObject getData() {
        return data;
    }

    public void setData(RewardResultObject data) {
        this.data = data;
    }

    public static class RewardResultObject {
        public RewardResult result;
    }

    public static class RewardResult {
        public String activityId;
        public String point;
    }
}
