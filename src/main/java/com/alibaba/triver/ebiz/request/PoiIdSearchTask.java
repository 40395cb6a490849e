/*
 * Runs a POI id search for PoiIdSearchReq parameters. parseData passes success bodies to
 * parseResult, which binds the envelope's data member to PoiIdSearchRspData. parseErrorData passes
 * error bodies to parseErrorResult, which returns that member untyped as a JSONObject.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class PoiIdSearchTask extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseErrorResult(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public PoiIdSearchTask(PoiIdSearchReq params, RequestCallback<PoiIdSearchRspData, JSONObject> callback) {
        super(params, callback);
    }

    protected PoiIdSearchRspData parseResult(byte[] bytes){
        // Decoded with the platform default charset, and with no try block, so malformed JSON
        // propagates to the caller.
        String jsonStr = new String(bytes);
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (jsonObj != null) {
            // Parsing data a second time from its text form lets fastjson bind the nested pois
            // array to typed objects.
            return JSONObject.parseObject(jsonObj.getString("data"), PoiIdSearchRspData.class);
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
