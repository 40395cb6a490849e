/*
 * Runs a keyword POI search for PoiKeywordReq parameters. parseData passes success bodies to
 * parseResult, which binds the envelope's data member to PoiKeywordRspData. parseErrorData passes
 * error bodies to parseErrorResult, which returns that member as an untyped JSONObject.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class PoiKeywordTask extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseErrorResult(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public PoiKeywordTask(PoiKeywordReq params, RequestCallback<PoiKeywordRspData, JSONObject> callback) {
        super(params, callback);
    }

    protected PoiKeywordRspData parseResult(byte[] bytes){
        // Decoded with the platform default charset and not guarded by try, so a body that is not
        // JSON throws out of parseResult.
        String jsonStr = new String(bytes);
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (jsonObj != null) {
            // The second parse of data's text binds the status fields and the pois list to the
            // typed class.
            return JSONObject.parseObject(jsonObj.getString("data"), PoiKeywordRspData.class);
        }
        return null;
    }

    protected JSONObject parseErrorResult(byte[] bytes) {
        String jsonStr = new String(bytes);
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (jsonObj != null) {
            return jsonObj.getJSONObject("data");
        }
        return null;
    }
}
