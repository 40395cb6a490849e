/*
 * Typed wrapper the network layer fills through setData; data and its result stay null unless the
 * parsed body supplied them.
 */
package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * 生成外部订单号 返回值: data.result is the new out-order id.
 */
public class CreateOrderIdResponse extends NetBaseOutDo {
    private CreateOrderIdObject data;

    @Override
    public CreateOrderIdObject getData() {
        return data;
    }

    public void setData(CreateOrderIdObject data) {
        this.data = data;
    }

    public static class CreateOrderIdObject {
        public String result;
    }
}
