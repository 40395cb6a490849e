/*
 * Adds an item to the favorites and reports the outcome as a Boolean. parseData yields true
 * whenever the reply carries a data object. parseErrorData never reads the body and always yields
 * null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class CollectGoodsRequest extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseFallback(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public CollectGoodsRequest(CollectGoodsParam params, RequestCallback<Boolean, Boolean> callback) {
        super(params, callback);
    }

    protected Boolean parseResult(byte[] result){
        try {
            if (result == null || result.length == 0) {
                return null;
            }
            JSONObject obj = JSON.parseObject(new String(result)).getJSONObject("data");
            if (obj == null) {
                return null;
            }
            // The contents of data are not checked, so even an empty object {} counts as success.
            return true;
        } catch (Exception e) {
            // Malformed JSON, or a top-level parse that yields null, ends here and gives null
            // instead of false.
            return null;
        }
    }

    protected Boolean parseFallback(byte[] result) {
        return null;
    }
}
