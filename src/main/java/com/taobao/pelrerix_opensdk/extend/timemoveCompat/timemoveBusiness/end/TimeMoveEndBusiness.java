/*
 * Ends an entry for a live session and picks an item-based or a content-based form of the end
 * request from the ids it is given. request checks both ids first, logs and returns without
 * starting any request when both are empty, and otherwise fills a TimeMoveEndRequest and starts it
 * with type 0.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.end;

import android.text.TextUtils;
import android.util.Log;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove.TimeMoveCheckBusiness;

public class TimeMoveEndBusiness extends BasePreStat {

    private final String TAG = TimeMoveCheckBusiness.class.getSimpleName();

    public TimeMoveEndBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void request(String liveId, String itemId, String timeMovingId) {
        TimeMoveEndRequest request = new TimeMoveEndRequest();
        // TextUtils.isEmpty treats null and "" alike, so any mix of the two for both ids stops
        // here and this method starts no request.
        if (TextUtils.isEmpty(itemId) && TextUtils.isEmpty(timeMovingId)) {
            Log.e(TAG, "error check接口返回数据异常，itemId和timeMvingId均为空");
            return;
        }
        // itemId wins when both ids are set: with itemId "i1" and timeMovingId "t1", only liveId
        // and itemId are sent and "t1" is dropped.
        if (!TextUtils.isEmpty(itemId)) {
            request.itemId = itemId;
            request.liveId = liveId;
        } else if (!TextUtils.isEmpty(timeMovingId)) {
            request.liveId = liveId;
            request.timeMovingId = timeMovingId;
            request.timeMovingType = "contentBased";
        }
        startRequest(0, request, TimeMoveEndResponse.class);
    }

}
