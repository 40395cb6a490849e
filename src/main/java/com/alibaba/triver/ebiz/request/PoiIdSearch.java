/*
 * Binds the response's data member to PoiIdSearchRspData on success. On failure it returns that
 * member raw as a JSONObject, matching the listener's two type arguments.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * get poi data by poi ids
 */
public class PoiIdSearch extends AsyncRequestClient<PoiIdSearchReq, PoiIdSearchRspData,JSONObject> {


    public PoiIdSearch(PoiIdSearchReq reqData, CommonListener<PoiIdSearchRspData, JSONObject> listener) {
        super(reqData, listener);
    }

    @Override
    protected PoiIdSearchRspData configSuccessResponse(byte[] data) {
        PoiIdSearchRspData result = null;
        // data must be non-null: new String(byte[]) throws on null and no exception is caught
        // here. Decoding uses the platform default charset.
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // The data member is turned back into JSON text so the typed parseObject can map it
            // onto PoiIdSearchRspData fields.
            String dataString = jsonObject.getString("data");
            result = JSONObject.parseObject(dataString, PoiIdSearchRspData.class);
        }

        return result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        JSONObject result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // getJSONObject returns null when data is absent, so the failure result may be null.
            result = jsonObject.getJSONObject("data");
        }

        return result;
    }
}
