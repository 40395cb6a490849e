/*
 * Builds an AnchorLiveGoodsRequest from a live id, n and groupNum, then starts it through
 * BaseDetailBusiness. The listener given to the constructor receives the result parsed as
 * AnchorLiveGoodsResponse.
 */
package com.taobao.pelrerix_opensdk.business.goods;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsRequest;
import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsResponse;

public class AnchorLiveGoodsBusiness extends BaseDetailBusiness {

    public AnchorLiveGoodsBusiness(INetworkListener mINetworkListener) {
        super(mINetworkListener);
    }

    public void request(String liveId,int n,int groupNum) {
        AnchorLiveGoodsRequest req = new AnchorLiveGoodsRequest();
        req.liveId = liveId;
        req.n = n;
        req.groupNum = groupNum;

        // Uses 0 as the first argument, the same as AnchorLiveConfigQueryBusiness, and each call
        // starts a new request.
        this.startRequest(0, req, AnchorLiveGoodsResponse.class);
    }
}
