/*
 * Base for the favourite requests. Both the success path and the error path produce a Boolean, and
 * an error body is never read.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public abstract class FavorRequest extends AsyncRequestClient<RequestParams, Boolean, Boolean> {

    @Override
    protected Boolean parseErrorData(byte[] result) {
        return this.parseEmptyResult(result);
    }

    @Override
    protected Boolean parseData(byte[] result) {
        return this.parseBooleanResult(result);
    }

    public FavorRequest(RequestParams params, RequestCallback callback) {
        super(params, callback);
    }

    /**
     * A body of {"data":{"result":true}} returns true. An empty body, or a missing or empty "data"
     * object, gives null; a "data" object without "result" gives false from getBooleanValue.
     */
    protected Boolean parseBooleanResult(byte[] result) {
        if (result != null && result.length != 0){
            JSONObject json = JSON.parseObject(new String(result)).getJSONObject("data");
            if (json != null && !json.isEmpty()) {
                return json.getBooleanValue("result");
            }
        }
        return null;
    }

    /**
     * The error body is ignored, so parseErrorData always returns null.
     */
    protected Boolean parseEmptyResult(byte[] result) {
        return null;
    }
}
