/*
 * Binds the response's data member to the DeliverAddrInfo model on success, rather than a
 * request-specific response type. On failure it returns that member raw as a JSONObject, matching
 * the listener's success and failure types.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class QueryNearbyDeliverAddr extends AsyncRequestClient<QueryNearbyDeliverAddrParams, DeliverAddrInfo, JSONObject> {

    public QueryNearbyDeliverAddr(QueryNearbyDeliverAddrParams requestParams, CommonListener<DeliverAddrInfo, JSONObject> listener) {
        super(requestParams, listener);
    }

    @Override
    protected DeliverAddrInfo configSuccessResponse(byte[] data) {
        DeliverAddrInfo result = null;
        // data must be non-null: new String(byte[]) throws on null, and nothing here catches it.
        // Decoding uses the platform default charset.
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (jsonObject != null) {
            // getString turns the data member back into JSON text, which the typed parseObject
            // then maps onto DeliverAddrInfo fields.
            String dataString = jsonObject.getString("data");
            result = JSONObject.parseObject(dataString, DeliverAddrInfo.class);
        }

        return result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        JSONObject result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (jsonObject != null) {
            // getJSONObject yields null when data is absent, so the failure result can be null.
            result = jsonObject.getJSONObject("data");
        }

        return result;
    }
}
