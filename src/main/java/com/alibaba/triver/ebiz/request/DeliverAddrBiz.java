/*
 * Binds the response's data member to DeliverAddrListRspData on success. On failure it returns
 * that member raw as a JSONObject, matching the listener's two type arguments.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * 获取收货地址网络请求
 */
public class DeliverAddrBiz extends AsyncRequestClient<DeliverAddrListReq, DeliverAddrListRspData,JSONObject> {

    public DeliverAddrBiz(DeliverAddrListReq reqData, CommonListener<DeliverAddrListRspData, JSONObject> listener) {
        super(reqData, listener);
    }

    @Override
    protected DeliverAddrListRspData configSuccessResponse(byte[] data) {
        DeliverAddrListRspData result = null;
        // data must be non-null: new String(byte[]) throws on null, and no exception is caught
        // here. Decoding uses the platform default charset.
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // The data member is re-serialised to text and then mapped field by field onto
            // DeliverAddrListRspData.
            String dataString = jsonObject.getString("data");
            result = JSONObject.parseObject(dataString, DeliverAddrListRspData.class);
        }

        return result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        JSONObject result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (jsonObject != null) {
            // getJSONObject gives null when the envelope has no data member, so the failure result
            // can be null.
            result = jsonObject.getJSONObject("data");
        }

        return result;
    }
}
