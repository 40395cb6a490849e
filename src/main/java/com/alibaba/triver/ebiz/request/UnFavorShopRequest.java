/*
 * Sends the unfavor-shop request and returns the reply's "data" object as JSON text. Error
 * responses are always reported as null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class UnFavorShopRequest extends AsyncRequestClient<UnFavorShopParam, String, String> {

    @Override
    protected String parseErrorData(byte[] bytes) {
        return parseEmptyResult(bytes);
    }

    @Override
    protected String parseData(byte[] bytes) {
        return parseUnFavorResult(bytes);
    }


    public UnFavorShopRequest(UnFavorShopParam param, RequestCallback<String, String> callback) {
        super(param, callback);
    }

    /**
     * Yields the serialised "data" object, so a data of {"ok":1} comes back as the string
     * {"ok":1}. A null or empty body, a missing data object or any exception while parsing gives
     * null.
     */
    protected String parseUnFavorResult(byte[] bytes) {
        try{
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            String data = new String(bytes);
            JSONObject rsp = JSON.parseObject(data);
            JSONObject result = rsp.getJSONObject("data");
            if (result == null) {
                return null;
            }

            return result.toString();

        } catch (Exception e) {
            // malformed response
            return null;
        }
    }

    /**
     * The error body is ignored entirely.
     */
    protected String parseEmptyResult(byte[] bytes) {
        return null;
    }
}
