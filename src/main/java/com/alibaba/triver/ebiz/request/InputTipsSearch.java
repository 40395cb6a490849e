/*
 * Binds the response's data member to InputTipsSearchRspData on success. On failure it returns the
 * same member raw as a JSONObject, matching the listener's success and failure types.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class InputTipsSearch extends AsyncRequestClient<InputTipsSearchReq, InputTipsSearchRspData, JSONObject> {


    public InputTipsSearch(InputTipsSearchReq reqData,  CommonListener<InputTipsSearchRspData, JSONObject> listener) {
        super(reqData, listener);
    }

    @Override
    protected InputTipsSearchRspData configSuccessResponse(byte[] data) {
        InputTipsSearchRspData result = null;
        // data must be non-null: new String(byte[]) throws on null and nothing here catches it.
        // Decoding uses the platform default charset.
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // Despite its name, status holds the data member's JSON text, not a status field; it
            // is then bound onto InputTipsSearchRspData.
            String status = jsonObject.getString("data");
            result = JSONObject.parseObject(status, InputTipsSearchRspData.class);
        }

        return result;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        JSONObject result = null;
        JSONObject jsonObject = JSONObject.parseObject(new String(data));
        if (null != jsonObject) {
            // Null when the envelope lacks a data member.
            result = jsonObject.getJSONObject("data");
        }

        return result;
    }
}
