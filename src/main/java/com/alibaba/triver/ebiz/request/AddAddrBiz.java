/*
 * Turns raw response bytes into the listener's two types. On success the top-level data member is
 * bound to AddAddrRspData. On failure that member is returned as a raw JSONObject.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class AddAddrBiz extends AsyncRequestClient<AddAddrParams, AddAddrRspData, JSONObject> {

    public AddAddrBiz(AddAddrParams requestParams, CommonListener<AddAddrRspData, JSONObject> listener) {
        super(requestParams, listener);
    }

    @Override
    protected AddAddrRspData configSuccessResponse(byte[] data) {
        AddAddrRspData result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (jsonObject != null) {
            // getString re-serialises the data member to JSON text, which the typed parseObject
            // then maps onto AddAddrRspData fields.
            String dataString = jsonObject.getString("data");
            result = JSONObject.parseObject(dataString, AddAddrRspData.class);
        }

        return result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        JSONObject result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (jsonObject != null) {
            result = jsonObject.getJSONObject("data");
        }

        return result;
    }
}
