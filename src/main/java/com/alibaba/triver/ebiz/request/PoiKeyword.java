/*
 * Binds the response's data member to PoiKeywordRspData on success. On failure it returns that
 * member raw as a JSONObject, matching the listener's success and failure types.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * get poi keyword search
 */
public class PoiKeyword extends AsyncRequestClient<PoiKeywordReq, PoiKeywordRspData,JSONObject> {


    public PoiKeyword(PoiKeywordReq reqData, CommonListener<PoiKeywordRspData, JSONObject> listener) {
        super(reqData, listener);
    }

    @Override
    protected PoiKeywordRspData configSuccessResponse(byte[] data) {
        PoiKeywordRspData result = null;
        // data must be non-null: new String(byte[]) throws on null, and nothing here catches the
        // exception. Decoding uses the platform default charset.
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // getString re-serialises the data member, and the typed parseObject binds that text
            // onto PoiKeywordRspData.
            String dataString = jsonObject.getString("data");
            result = JSONObject.parseObject(dataString, PoiKeywordRspData.class);
        }

        return result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        JSONObject result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // A missing data member gives a null failure result.
            result = jsonObject.getJSONObject("data");
        }

        return result;
    }
}
