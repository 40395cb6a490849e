/*
 * Creates an entry for a live session and picks the mode from whether an item id is given. With no
 * item, the request is content-based with genFrom 101 and no itemId. Otherwise it is item-based,
 * with genFrom 1 and the item id set. Either way, liveId is always set and the request starts with
 * type 0.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.gentimemove;

import android.text.TextUtils;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * @desc: 生成时光
 */
public class TimeMoveGenBusiness extends BasePreStat {
    public TimeMoveGenBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void request(String liveId, String itemId) {
        TimeMoveGenRequest request = new TimeMoveGenRequest();
        request.liveId = liveId;
        // Null and "" both count as empty, so a null itemId takes the content-based path.
        if (TextUtils.isEmpty(itemId)) { //如果当前没有商品就使用基于内容产生时光
            request.timeMovingType = "contentBased";
            request.genFrom = "101";
        } else {
            // On this path timeMovingType stays null.
            request.genFrom = "1";
            request.itemId = itemId;
        }
        startRequest(0, request, TimeMoveGenResponse.class);
    }
}
