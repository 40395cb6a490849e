/*
 * Runs a nearby POI search for PoiNearbyReq parameters. parseData passes success bodies to
 * parseResult, which binds the envelope's data member to PoiNearbyRspData. parseErrorData passes
 * error bodies to parseErrorResult, which returns that member as an untyped JSONObject.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class PoiNearbySearch extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseErrorResult(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public PoiNearbySearch(PoiNearbyReq params, RequestCallback<PoiNearbyRspData, JSONObject> callback) {
        super(params, callback);
    }

    protected PoiNearbyRspData parseResult(byte[] bytes){
        // Decoded with the platform default charset, and with no try block, so malformed JSON
        // throws out of this method.
        String jsonStr = new String(bytes);
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (jsonObj != null) {
            // data is turned back into text and parsed again so that its pois array binds to
            // WlcPoiNearbyInfo objects.
            return JSONObject.parseObject(jsonObj.getString("data"), PoiNearbyRspData.class);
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
