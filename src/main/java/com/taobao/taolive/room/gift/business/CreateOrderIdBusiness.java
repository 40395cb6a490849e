package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

/**
 * Asks the reward service for a new out-order id; the listener gets a CreateOrderIdResponse.
 */
public class CreateOrderIdBusiness extends BaseDetailBusiness {

    public CreateOrderIdBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void createId() {
        startRequest(1, new CreateOrderIdRequest(), CreateOrderIdResponse.class);
    }
}
