/*
 * Reports true whenever the response holds a data object, ignoring its contents. Null or empty
 * bytes, parse errors, a missing data object and every failure response all yield null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class UnCollectGoodsClient extends AsyncRequestClient<UnCollectGoodsParam, Boolean, Boolean> {

    public UnCollectGoodsClient(UnCollectGoodsParam requestParams, CommonListener<Boolean, Boolean> listener) {
        super(requestParams, listener);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] data) {
        try {
            // Null or zero-length bytes skip parsing, and any exception while parsing is
            // swallowed; both end at the final null.
            if (data != null && data.length != 0) {
                String str = new String(data);
                JSONObject jsonObject = JSON.parseObject(str);
                JSONObject o = jsonObject.getJSONObject("data");
                // An empty data object still counts as success, so the result is only ever true or
                // null, never false.
                if (o == null) {
                    return null;
                }
                return true;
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
