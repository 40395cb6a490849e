/*
 * Reads the follow field from the response's data object and reports it as a Boolean, with null
 * meaning no usable answer. Failure responses always yield null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class CheckShopFavoredStatusClient extends AsyncRequestClient<CheckShopFavoredStatusParam, Boolean, Boolean> {

    public CheckShopFavoredStatusClient(CheckShopFavoredStatusParam requestParams, CommonListener<Boolean, Boolean> listener) {
        super(requestParams, listener);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] data) {
        try {
            // Empty or null bytes return null, and a parse exception, such as malformed JSON, is
            // swallowed into null too.
            if (data != null && data.length != 0) {
                String str = new String(data);
                JSONObject jsonObject = JSON.parseObject(str);
                JSONObject o = jsonObject.getJSONObject("data");
                // A missing or empty data object gives null rather than false, so an unknown state
                // stays distinct from not following.
                if (o == null || o.isEmpty()) {
                    return null;
                }
                // Only the text true, in any case, gives true: "follow":"TRUE" is true, while "1"
                // or an absent field is false.
                return Boolean.valueOf(o.getString("follow"));
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected Boolean configFailureResponse(byte[] data) {
        return null;
    }

}
