/*
 * Registers a handler under "goodsAPI.goods.getGoodsInfo" typed to deliver a Goods object; its
 * call body is empty, so nothing is sent to the observer.
 */
package com.taobao.message.message_open_api.api.data.goods;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.bean.goods.Goods;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "goodsAPI.goods.getGoodsInfo")
public class GetGoodsInfoCall implements ICall<Goods> {

    private static final String TAG = "GetGoodsInfoCall";

    @Override
    public void call(String api, JSONObject params, Map<String, Object> nameSpace, IObserver<Goods> observer) {
    }
}
