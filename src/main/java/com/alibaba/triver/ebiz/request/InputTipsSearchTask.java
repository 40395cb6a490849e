/*
 * Runs an input-tip search for InputTipsSearchReq parameters. parseData passes success bodies to
 * parseResult, which binds the envelope's data member to InputTipsSearchRspData. parseErrorData
 * passes error bodies to parseErrorResult, which returns that member as a plain JSONObject.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

public class InputTipsSearchTask extends AsyncRequestClient {

    @Override
    protected Object parseErrorData(byte[] bytes) {
        return parseErrorResult(bytes);
    }

    @Override
    protected Object parseData(byte[] bytes) {
        return parseResult(bytes);
    }

    public InputTipsSearchTask(InputTipsSearchReq params, RequestCallback<InputTipsSearchRspData, JSONObject> callback) {
        super(params, callback);
    }

    protected InputTipsSearchRspData parseResult(byte[] bytes){
        // Decoded with the platform default charset; there is no try block, so a parse failure
        // propagates out of this method.
        String jsonStr = new String(bytes);
        JSONObject jsonObj = JSONObject.parseObject(jsonStr);
        if (jsonObj != null) {
            // data is read as text and parsed a second time so that fastjson can bind its tips
            // array to SearchTipsData objects.
            return JSONObject.parseObject(jsonObj.getString("data"), InputTipsSearchRspData.class);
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
