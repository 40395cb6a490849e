/*
 * Request client for error-guide data, whose response bodies are JSON objects with a "data" field.
 * On success, "data" is mapped onto ErrorGuideRspData. On error, "data" is returned as a raw
 * JSONObject for the callback's error path.
 */
package com.alibaba.triver.kit.error;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class ErrorGuideRequest extends AsyncRequestClient<ErrorGuideParams, ErrorGuideRspData, JSONObject> {

    @Override
    protected JSONObject parseErrorData(byte[] result) {
        return this.parseErrorGuideJson(result);
    }

    @Override
    protected ErrorGuideRspData parseData(byte[] result) {
        return this.parseErrorGuideData(result);
    }


    public ErrorGuideRequest(ErrorGuideParams errorGuideParams, RequestCallback<ErrorGuideRspData, JSONObject> callback) {
        super(errorGuideParams, callback);
    }


    protected ErrorGuideRspData parseErrorGuideData(byte[] result) {
        ErrorGuideRspData data = null;
        // The bytes are decoded with the platform default charset. For a body like {"data":{...}},
        // the "data" string is parsed again into the response type; a body that parses to null
        // gives null.
        JSONObject object = JSONObject.parseObject(new String(result));
        if (object != null) {
            data = JSONObject.parseObject(object.getString("data"), ErrorGuideRspData.class);
        }
        return data;
    }

    /**
     * Unlike the success path, this returns the "data" object unconverted, or null when the body
     * parses to null.
     */
    protected JSONObject parseErrorGuideJson(byte[] result) {
        JSONObject object = JSONObject.parseObject(new String(result));
        if (object != null) {
            return object.getJSONObject("data");
        }
        return null;
    }

}
