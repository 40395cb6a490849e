/*
 * Binds the response's data member to PoiNearbyRspData on success. On failure it returns that
 * member raw as a JSONObject, matching the listener's type arguments.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * get poi list around poi
 */
public class PoiNearby extends AsyncRequestClient<PoiNearbyReq, PoiNearbyRspData,JSONObject> {

    public PoiNearby(PoiNearbyReq reqData, CommonListener<PoiNearbyRspData, JSONObject> listener) {
        super(reqData, listener);
    }

    @Override
    protected PoiNearbyRspData configSuccessResponse(byte[] data) {
        PoiNearbyRspData result = null;
        // data must be non-null: new String(byte[]) throws on null and no exception is caught
        // here. Decoding uses the platform default charset.
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // The data member is re-serialised to text and then mapped field by field onto
            // PoiNearbyRspData.
            String dataString = jsonObject.getString("data");
            result = JSONObject.parseObject(dataString, PoiNearbyRspData.class);
        }

        return result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        JSONObject result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // If the envelope has no data member, the failure result is null.
            result = jsonObject.getJSONObject("data");
        }

        return result;
    }
}
