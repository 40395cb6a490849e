package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class GiftListBusiness extends BaseDetailBusiness {

    public GiftListBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    /**
     * Queries the gifts the given account can receive; the result is parsed as GiftListResponse.
     */
    public void queryGiftList(String userId) {
        GiftListRequest request = new GiftListRequest();
        request.userId = userId;
        startRequest(1, request, GiftListResponse.class);
    }
}
