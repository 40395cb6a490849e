/*
 * Fetches the delivery address list for a DeliverAddrListReq. parseData passes success bodies to
 * parseResult, which binds the envelope's data member to DeliverAddrListRspData. parseErrorData
 * passes error bodies to parseErrorResult, which returns that data member as an untyped
 * JSONObject.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class DeliverAddrListTask extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseErrorResult(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public DeliverAddrListTask(DeliverAddrListReq params, RequestCallback<DeliverAddrListRspData, JSONObject> callback) {
        super(params, callback);
    }

    protected DeliverAddrListRspData parseResult(byte[] bytes){
        // Uses the platform default charset; a null bytes array would throw here, because nothing
        // is caught.
        String jsonStr = new String(bytes);
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (jsonObj != null) {
            // data is turned back into text and parsed again, so the nested result array can bind
            // to the typed list of DeliverAddrInfo.
            return JSONObject.parseObject(jsonObj.getString("data"), DeliverAddrListRspData.class);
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
