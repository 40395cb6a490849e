/*
 * Sends an AddAddrParams request and turns the response bytes into typed results. parseData passes
 * success bodies to parseResult, which binds the envelope's data member to AddAddrRspData.
 * parseErrorData passes error bodies to parseErrorResult, which returns that same data member as a
 * raw JSONObject.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class AddAddressRequest extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseErrorResult(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public AddAddressRequest(AddAddrParams params, RequestCallback<AddAddrRspData, JSONObject> callback) {
        super(params, callback);
    }

    protected AddAddrRspData parseResult(byte[] bytes){
        // Decodes with the platform default charset, as the matching step in parseErrorResult also
        // does.
        String jsonStr = new String(bytes);
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (jsonObj != null) {
            // The data member is read back as text and parsed a second time so that fastjson can
            // bind it to the typed class.
            return JSONObject.parseObject(jsonObj.getString("data"), AddAddrRspData.class);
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
