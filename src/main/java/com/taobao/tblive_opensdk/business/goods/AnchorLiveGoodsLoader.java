/*
 * Requests one page of a live session's goods list: loadGoods copies the live id, page size and
 * page-group number into a new AnchorLiveGoodsRequest and starts it through the base class with
 * AnchorLiveGoodsResponse as the reply type.
 */
package com.taobao.tblive_opensdk.business.goods;

import com.valtebex.taolive.sdk.business.BaseNetworkBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class AnchorLiveGoodsLoader extends BaseNetworkBusiness {

    public AnchorLiveGoodsLoader(INetworkListener networkListener) {
        super(networkListener);
    }

    public void loadGoods(String liveId, int pageSize, int groupNum) {
        AnchorLiveGoodsRequest request = new AnchorLiveGoodsRequest();
        request.liveId = liveId;
        // The request's page-size field is named n.
        request.n = pageSize;
        request.groupNum = groupNum;
        startRequest(0, request, AnchorLiveGoodsResponse.class);
    }

}
