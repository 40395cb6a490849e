/*
 * Outcome of a like or cart publish: success flag, over-limit flag and played count.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKFavorModel implements INetDataObject {

    // 点赞/购物车 是否成功
    public boolean success;
    public boolean overLimit;
    public int playedTimes;
}
