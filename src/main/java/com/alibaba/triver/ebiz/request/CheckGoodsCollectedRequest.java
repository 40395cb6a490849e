/*
 * Asks whether an item is in the favorites and reduces the reply to a Boolean. parseData reads the
 * isFav value from the data object. parseErrorData ignores the body and always yields null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class CheckGoodsCollectedRequest extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseFallback(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public CheckGoodsCollectedRequest(CheckGoodsCollectedStatusParam params, RequestCallback<Boolean, Boolean> callback) {
        super(params, callback);
    }

    protected Boolean parseResult(byte[] result) {
        try {
            if (result == null || result.length == 0) {
                return null;
            }

            JSONObject obj = JSON.parseObject(new String(result)).getJSONObject("data");
            // An empty data object gives null rather than false, so null marks a missing answer
            // and false marks a negative one.
            if (obj == null || obj.isEmpty()) {
                return null;
            }

            // Boolean.valueOf is true only for the text "true" in any letter case; a missing key
            // or a value such as "1" gives false.
            return Boolean.valueOf (obj.getString("isFav"));
        } catch (Exception e) {
        }
        return null;
    }

    protected Boolean parseFallback(byte[] result) {
        return null;
    }
}
