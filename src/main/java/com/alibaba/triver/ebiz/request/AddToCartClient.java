/*
 * Returns the response's data object as JSON text on success. Failure responses always yield null,
 * so the listener's failure side never receives a payload.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class AddToCartClient extends AsyncRequestClient<AddToCartParams, String, String> {

    public AddToCartClient(AddToCartParams requestParams, CommonListener<String, String> listener) {
        super(requestParams, listener);
    }

    @Override
    protected String configSuccessResponse(byte[] data) {
        try {
            // Null or zero-length bytes skip parsing and fall through to the final null. Any
            // exception while parsing, such as malformed JSON, is swallowed with the same null
            // result.
            if (data != null && data.length != 0) {
                String str = new String(data);
                JSONObject jsonObject = JSON.parseObject(str);
                JSONObject o = jsonObject.getJSONObject("data");
                if (o == null) {
                    return null;
                }
                // For example, a body of {"data":{"a":1}} yields the string {"a":1}.
                return o.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected String configFailureResponse(byte[] data) {
        return null;
    }

}
