/*
 * Checks whether a public account is followed and reduces the reply to a Boolean. parseData reads
 * the follow value from the data object. parseErrorData ignores the body and always returns null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class CheckShopFavoredRequest extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseFallback(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public CheckShopFavoredRequest(CheckShopFavoredStatusParam params, RequestCallback<Boolean, Boolean> callback) {
        super(params, callback);
    }

    protected Boolean parseResult(byte[] result) {

        try {
            if (result == null || result.length == 0) {
                return null;
            }

            JSONObject obj = JSON.parseObject(new String(result)).getJSONObject("data");
            // A null or empty data object gives null, not false, which keeps "no answer" apart
            // from "not followed".
            if (obj == null || obj.isEmpty()) {
                return null;
            }

            // Boolean.valueOf gives true only for "true" in any letter case; if follow is absent,
            // getString returns null and the result is false.
            return Boolean.valueOf (obj.getString("follow"));
        } catch (Exception e) {
        }
        return null;
    }

    protected Boolean parseFallback(byte[] result) {
        return null;
    }
}
