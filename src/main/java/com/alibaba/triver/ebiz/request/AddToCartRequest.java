/*
 * Adds items to the cart and reduces the reply to text. A success body becomes its data object,
 * serialized again as a JSON string. Error bodies are never read and always yield null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

/**
 * 加购物车请求
 */
public class AddToCartRequest extends AsyncRequestClient {
    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseFallback(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public AddToCartRequest(AddToCartParams params, RequestCallback<String, String> callback) {
        super(params, callback);
    }

    protected String parseResult(byte[] result) {
        try {
            if (result == null || result.length == 0) {
                return null;
            }
            // A body that is not JSON throws here, or a parse that yields null throws on
            // getJSONObject; the catch below then makes the method return null.
            JSONObject obj = JSON.parseObject(new String(result)).getJSONObject("data");
            if (obj == null){
                return null;
            }
            // Returns the whole data object as a compact JSON string, so callers get every key the
            // server sent.
            return obj.toString();
        } catch (Exception e) {
        }
        return null;
    }

    protected String parseFallback(byte[] result) {
        return null;
    }
}
