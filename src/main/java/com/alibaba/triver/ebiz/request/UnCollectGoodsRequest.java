/*
 * Sends the un-collect goods request and reduces the reply to a Boolean. The success path gives
 * true when the body carries a "data" object and null otherwise, and the error path always gives
 * null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class UnCollectGoodsRequest extends AsyncRequestClient<UnCollectGoodsParam, Boolean, Boolean> {

    @Override
    protected Boolean parseErrorData(byte[] bytes) {
        return parseEmptyResult(bytes);
    }

    @Override
    protected Boolean parseData(byte[] bytes) {
        return parseUnCollectResult(bytes);
    }


    public UnCollectGoodsRequest(UnCollectGoodsParam param, RequestCallback<Boolean, Boolean> callback) {
        super(param, callback);
    }

    /**
     * Success is judged only by whether a "data" object is present; its contents are ignored. An
     * empty body, a missing object or any exception while parsing returns null rather than false.
     */
    protected Boolean parseUnCollectResult(byte[] bytes) {
        try{
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            String data = new String(bytes);
            JSONObject rsp = JSON.parseObject(data);
            Object result = rsp.getJSONObject("data");
            if (result == null) {
                return null;
            }
        } catch (Exception e) {
            // malformed response
            return null;
        }

        return true;
    }

    protected Boolean parseEmptyResult(byte[] bytes) {
        return null;
    }
}
